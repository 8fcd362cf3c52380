/*
 * Click handler that passes its stored activity to MainActivity.managePayments; the clicked view
 * plays no part.
 */
package app.webview;

import android.view.View;

import com.dalnenex.xfinityprepaid.MainActivity;

/**
 * More panel: Manage payments.
 */
public class ManagePaymentsClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ManagePaymentsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.managePayments(activity);
    }
}
