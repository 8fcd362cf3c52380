/*
 * Click handler that passes the activity captured at construction to
 * MainActivity.enrollInAutoRefill; the clicked view is not read.
 */
package app.webview;

import android.view.View;

import com.dalnenex.xfinityprepaid.MainActivity;

/**
 * More panel: Enroll in auto refill.
 */
public class EnrollAutoRefillClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public EnrollAutoRefillClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.enrollInAutoRefill(activity);
    }
}
