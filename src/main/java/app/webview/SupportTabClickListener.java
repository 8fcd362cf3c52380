/*
 * Unlike the dashboard and refills tabs, it calls showTab with index 2 but not highlightTab, so
 * the previously highlighted tab stays marked.
 */
package app.webview;

import android.view.View;

import com.dalnenex.xfinityprepaid.MainActivity;

/**
 * Tab bar: Support, in the browser; the highlight stays.
 */
public class SupportTabClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SupportTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.showTab(activity, 2);
    }
}
