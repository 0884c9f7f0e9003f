/*
 * OK-button handler for the SSL error dialog. It closes the payment screen, then reports the
 * dialog's message to the launcher as an error with a fixed code, swallowing any exception from
 * sending.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment;

import android.content.DialogInterface;

import app.result.ErrorResponse;
import app.result.PaymentLauncher;

final class SslErrorClickListener implements DialogInterface.OnClickListener {

    final PaymentWebViewClient paymentWebViewClient;
    final String message;

    SslErrorClickListener(PaymentWebViewClient paymentWebViewClient, String message) {
        this.paymentWebViewClient = paymentWebViewClient;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((WebViewPaymentActivity) ((PaymentController) paymentWebViewClient.flow).activity).finish();
        try {
            PaymentLauncher.INSTANCE.sendError(
                    new ErrorResponse(
                            "5548",
                            message));
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
