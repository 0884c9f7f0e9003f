/*
 * Handles the signed-form request that startPayment dispatches. On success it posts the returned
 * form bytes to the stored URL in the activity's web view. On failure it reports an error to the
 * launcher and closes the screen.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment;

import app.result.ErrorResponse;
import app.result.PaymentLauncher;
import app.result.ResultListener;

import request.PaymentFormResponse;

final class PaymentFormCallback implements ResultListener<PaymentFormResponse> {

    final PaymentController controller;
    final String url;

    PaymentFormCallback(PaymentController controller, String url) {
        this.controller = controller;
        this.url = url;
    }

    @Override
    public void onSuccess(PaymentFormResponse paymentFormResponse) {

        ((WebViewPaymentActivity) controller.activity)
                .postPaymentForm(controller, url, paymentFormResponse.formData);
    }

    /**
     * A response without an error is sent as a mapping error. The error is sent before the screen
     * closes.
     */
    @Override
    public void onFailure(PaymentFormResponse paymentFormResponse) {

        // Any exception from sending the error is swallowed, so the progress bar is still hidden
        // and the screen still closed below.
        try {
            PaymentLauncher.INSTANCE.sendError(paymentFormResponse.error == null ? new ErrorResponse("5548", "MAPPING_ERROR") : new ErrorResponse(
                    paymentFormResponse.error.getCode(),
                    paymentFormResponse.error.getDescription()));
        } catch (Exception e) {
            e.getMessage();
        }

        ((WebViewPaymentActivity) controller.activity).hideProgress();
        ((WebViewPaymentActivity) controller.activity).finish();
    }
}
