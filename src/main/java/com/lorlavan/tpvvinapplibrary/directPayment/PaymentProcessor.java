package com.lorlavan.tpvvinapplibrary.directPayment;

import app.result.CallbackDispatcher;

import payment.PaymentRequest;
import payment.lorlavan.LorlavanRequestHandler;
import payment.lorlavan.LorlavanRequestParams;

import views.PaymentView;

/**
 * Processes the payment
 */
public final class PaymentProcessor {

    private final CallbackDispatcher dispatcher;

    private final LorlavanRequestHandler requestHandler;
    /**
     * Must be a DirectPaymentActivity, because submitPayment, PaymentCallback and
     * CancelClickListener cast it back.
     */
    final PaymentView view;

    public PaymentProcessor(CallbackDispatcher dispatcher, PaymentView view, LorlavanRequestHandler requestHandler) {
        this.dispatcher = dispatcher;
        this.view = view;
        this.requestHandler = requestHandler;
    }

    /**
     * Starts creating the operation
     *
     * @param cardNumber  the cards number
     * @param cardCvv    the cards cvv
     * @param cardExpiry the cards expiry date
     */
    public final void submitPayment(String cardNumber, String cardCvv, String cardExpiry) {
        ((DirectPaymentActivity) view).showLoading();
        final LorlavanRequestParams params = new LorlavanRequestParams(new PaymentRequest(cardNumber, cardCvv, cardExpiry));
        // The callback holds this processor so it can reach the view and finish the activity when
        // the result arrives.
        dispatcher.dispatch(requestHandler, params, new PaymentCallback(this));
    }
}
