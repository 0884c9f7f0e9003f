package com.lorlavan.tpvvinapplibrary.directPayment;

import android.view.View;

import app.result.ErrorResponse;
import app.result.PaymentLauncher;

/**
 * Custom implementation of {@link View.OnClickListener}
 * Goes back, reports that the user canceled the operation and closes the activity
 */
final class CancelClickListener implements View.OnClickListener {
    final DirectPaymentActivity activity;

    CancelClickListener(DirectPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The default back action runs first, then cancellation is reported with code "5548". A
        // handler exception is swallowed, so finish() still runs.
        activity.superOnBackPressed();
        PaymentProcessor processor = activity.paymentProcessor;
        try {
            PaymentLauncher.handler.onError(new ErrorResponse("5548", "OPERATION_CANCELED_BY_USER"));
        } catch (Exception e) {
            e.getMessage();
        }
        ((DirectPaymentActivity) processor.view).finish();
    }
}
