/*
 * Click handler for tab index 0: it shows that tab, then highlights the same index, so the content
 * and the tab bar stay in step.
 */
package app.webview;

import android.view.View;

import com.dalnenex.xfinityprepaid.MainActivity;

/**
 * Tab bar: Dashboard.
 */
public class DashboardTabClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public DashboardTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.showTab(activity, 0);
        MainActivity.highlightTab(activity, 0);
    }
}
