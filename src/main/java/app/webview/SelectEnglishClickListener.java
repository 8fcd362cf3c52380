/*
 * Click handler that passes the activity it keeps to MainActivity.selectEnglish; which view was
 * clicked does not matter.
 */
package app.webview;

import android.view.View;

import com.dalnenex.xfinityprepaid.MainActivity;

/**
 * More panel: English.
 */
public class SelectEnglishClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SelectEnglishClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.selectEnglish(activity);
    }
}
