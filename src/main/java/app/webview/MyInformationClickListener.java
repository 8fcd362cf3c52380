/*
 * Click handler that passes the activity it keeps to MainActivity.showAccount; which view was
 * tapped is never read.
 */
package app.webview;

import android.view.View;

import com.dalnenex.xfinityprepaid.MainActivity;

/**
 * More panel: My information.
 */
public class MyInformationClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MyInformationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.showAccount(activity);
    }
}
