/*
 * Passes a click, such as the result snackbar's action, to the activity's back-press handling,
 * which may report the outcome and close.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment;

import android.view.View;

final class BackPressClickListener implements View.OnClickListener {

    final WebViewPaymentActivity activity;

    BackPressClickListener(WebViewPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
