/*
 * Click handler that hands the activity it keeps to MainActivity.openFindRetailer; which view was
 * clicked makes no difference.
 */
package app.webview;

import android.view.View;

import com.dalnenex.xfinityprepaid.MainActivity;

/**
 * More panel: Find a retailer, in the browser.
 */
public class FindRetailerClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public FindRetailerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.openFindRetailer(activity);
    }
}
