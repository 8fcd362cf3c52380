/*
 * Click handler for tab index 3 that uses the panel's own visibility as its toggle state, with no
 * flag of its own.
 */
package app.webview;

import android.view.View;

import com.dalnenex.xfinityprepaid.MainActivity;

/**
 * Tab bar: More. A second tap hides the panel.
 */
public class MoreTabClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MoreTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (MainActivity.getMoreItemsPanel(activity).getVisibility() == View.VISIBLE) {
            // INVISIBLE rather than GONE keeps the panel's space in the layout; the tab highlight
            // is not changed when hiding.
            MainActivity.getMoreItemsPanel(activity).setVisibility(View.INVISIBLE);
        } else {
            MainActivity.showTab(activity, 3);
            MainActivity.highlightTab(activity, 3);
        }
    }
}
