/*
 * Click handler that passes its stored activity to MainActivity.showPaymentHistory; the clicked
 * view is ignored.
 */
package app.webview;

import android.view.View;

import com.dalnenex.xfinityprepaid.MainActivity;

/**
 * More panel: Payment history.
 */
public class PaymentHistoryClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public PaymentHistoryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.showPaymentHistory(activity);
    }
}
