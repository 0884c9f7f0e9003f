package com.lorlavan.tpvvinapplibrary.directPayment;

import app.result.ErrorResponse;
import app.result.PaymentLauncher;
import app.result.PaymentTransaction;
import app.result.ResultListener;

import payment.lorlavan.LorlavanResponse;

import app.recarga.callbacks.PaymentResultHandler;

import sisresponse.OperationData;

/**
 * Processes the result after creating the direct payment operation
 */
final class PaymentCallback implements ResultListener {
    final PaymentProcessor processor;

    PaymentCallback(PaymentProcessor processor) {
        this.processor = processor;
    }

    /**
     * Tasks to be done in case of success
     *
     * @param result more specific param about the response
     */
    @Override
    public final void onSuccess(Object result) {
        // The result must be a LorlavanResponse. Any other type throws ClassCastException before the
        // try block.
        LorlavanResponse lorlavanResponse = (LorlavanResponse) result;
        // A result without its operation data takes the failure path, so the handler is told.
        // Other exceptions while delivering are swallowed, so the activity is still finished
        // after a handler failure.
        try {
            PaymentResultHandler handler = PaymentLauncher.handler;
            OperationData info = lorlavanResponse.transaction;
            // Copies the operation data into the result given to the caller
            PaymentTransaction transaction = new PaymentTransaction();
            transaction.setResponseCode(info.responseCode);
            transaction.setAmount(info.amount);
            transaction.setCurrency(info.currency);
            transaction.setOrder(info.order);
            transaction.setSignature(info.signature);
            transaction.setMerchantCode(info.merchantCode);
            transaction.setTerminal(info.terminal);
            transaction.setAuthorisationCode(info.authorizationCode);
            transaction.setTransactionType(info.transactionType);
            transaction.setSecurePayment(info.securePayment);
            transaction.setLanguage(info.language);
            transaction.setCardNumber(info.cardNumber);
            transaction.setCardType(info.cardType);
            transaction.setCardCountry(info.cardCountry);
            transaction.setDate(info.date);
            transaction.setHour(info.hour);
            transaction.setIdentifier(info.identifier);
            transaction.setMerchantData(info.merchantData);
            transaction.setExpiryDate(info.expiryDate);
            transaction.setCardBrand(info.cardBrand);
            // Extra parameters are always null for direct payments.
            transaction.setExtraParams(null);
            handler.onSuccess(transaction);
        } catch (Exception e) {
            e.getMessage();
            if (lorlavanResponse.transaction == null) {
                onFailure(new LorlavanResponse(new ErrorResponse("5548", "MAPPING_ERROR")));
                return;
            }
        }
        ((DirectPaymentActivity) processor.view).finish();
    }

    /**
     * Tasks to be done in case of failure
     *
     * @param result more specific param about the response
     */
    @Override
    public final void onFailure(Object result) {
        // Forwards the response's error info unchanged, with the same swallow-then-finish order as
        // onSuccess.
        LorlavanResponse lorlavanResponse = (LorlavanResponse) result;
        try {
            PaymentLauncher.handler.onError(lorlavanResponse.errorInfo);
        } catch (Exception e) {
            e.getMessage();
        }
        ((DirectPaymentActivity) processor.view).finish();
    }
}
