/*
 * Click listener that hands the activity it was built with to MainActivity.showMoreTab; which view
 * was clicked never matters.
 */
package app.webview;

import android.view.View;

import com.dalnenex.xfinityprepaid.MainActivity;

/**
 * More panel: Activate service.
 */
public class ActivateServiceClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ActivateServiceClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.showMoreTab(activity);
    }
}
