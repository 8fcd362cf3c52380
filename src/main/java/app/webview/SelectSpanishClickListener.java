/*
 * Click handler that passes the activity it keeps to MainActivity.selectSpanish; which view was
 * clicked is not read.
 */
package app.webview;

import android.view.View;

import com.dalnenex.xfinityprepaid.MainActivity;

/**
 * More panel: Spanish.
 */
public class SelectSpanishClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SelectSpanishClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.selectSpanish(activity);
    }
}
