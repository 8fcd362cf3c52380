/*
 * Click handler for tab index 1: it shows that tab, then highlights the same index, so the content
 * and the tab bar agree.
 */
package app.webview;

import android.view.View;

import com.dalnenex.xfinityprepaid.MainActivity;

/**
 * Tab bar: Refills.
 */
public class RefillsTabClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RefillsTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.showTab(activity, 1);
        MainActivity.highlightTab(activity, 1);
    }
}
