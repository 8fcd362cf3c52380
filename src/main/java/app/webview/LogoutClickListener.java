/*
 * Click handler that forwards every click, whatever the view, to MainActivity.logout with the
 * activity it was built with.
 */
package app.webview;

import android.view.View;

import com.dalnenex.xfinityprepaid.MainActivity;

/**
 * More panel: Logout.
 */
public class LogoutClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public LogoutClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.logout(activity);
    }
}
