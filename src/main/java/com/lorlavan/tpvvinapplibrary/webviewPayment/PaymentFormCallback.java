package com.lorlavan.tpvvinapplibrary.webviewPayment;

import app.result.ErrorResponse;
import app.result.PaymentLauncher;
import app.result.ResultListener;

import request.PaymentFormResponse;

/**
 * Receives the signed payment form; the URL is the one passed to startPayment.
 */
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
     * The response's error must be present, as its code and description are read without a check.
     * The error is sent before the screen closes.
     */
    @Override
    public void onFailure(PaymentFormResponse paymentFormResponse) {

        try {
            PaymentLauncher.INSTANCE.sendError(new ErrorResponse(
                    paymentFormResponse.error.getCode(),
                    paymentFormResponse.error.getDescription()));
        } catch (Exception e) {
            e.getMessage();
        }

        ((WebViewPaymentActivity) controller.activity).hideProgress();
        ((WebViewPaymentActivity) controller.activity).finish();
    }
}
