/*
 * Handles the result request that handleUrl dispatches when the web view reaches an OK or KO
 * redirect URL. Success copies the response fields into a PaymentTransaction stored on the
 * controller, and failure stores the response error as lastError. In either case, if the merchant
 * set the matching redirect URL and PaymentConfig.isFinished() holds, navigation interception is
 * switched off and the redirect page is loaded. Otherwise the screen closes and the transaction or
 * error goes straight to the launcher.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment;

import request.PaymentFormRequest;

import app.result.PaymentConfig;
import app.result.PaymentLauncher;
import app.result.PaymentTransaction;
import app.result.ResultListener;

import converter.PaymentFieldConverter;

import model.PaymentResponseData;

import request.PaymentOperationResult;

final class PaymentResultCallback implements ResultListener<PaymentOperationResult> {

    private final PaymentController controller;
    /**
     * The redirect URL that triggered the request; it is loaded again when the merchant's redirect
     * page should be shown.
     */
    private final String url;

    PaymentResultCallback(PaymentController controller, String url) {
        this.controller = controller;
        this.url = url;
    }

    @Override
    public void onSuccess(PaymentOperationResult paymentOperationResult) {

        PaymentResponseData data = paymentOperationResult.data;
        PaymentTransaction transaction = new PaymentTransaction();
        transaction.setDate(data.date);
        transaction.setHour(data.hour);
        transaction.setSecurePayment(data.securePayment);
        transaction.setAmount(data.amount);
        transaction.setCurrency(data.currency);
        transaction.setOrder(data.order);
        transaction.setMerchantCode(data.merchantCode);
        transaction.setTerminal(data.terminal);
        transaction.setResponseCode(data.responseCode);
        transaction.setTransactionType(data.transactionType);
        transaction.setMerchantData(data.merchantData);
        transaction.setAuthorisationCode(data.authorisationCode);
        transaction.setCardNumber(data.cardNumber);
        transaction.setExpiryDate(data.expiryDate);
        transaction.setIdentifier(data.identifier);
        transaction.setLanguage(data.language);
        transaction.setCardCountry(data.cardCountry);
        transaction.setCardBrand(data.cardBrand);
        transaction.setSignature(data.signature);
        // Extra parameters are the only field converted rather than copied as they are.
        transaction.setExtraParams(PaymentFieldConverter.convert(data.extraParams));
       // The stored transaction is what lets onPageFinished, showResult and onBackPressed pick the
       // success case later.
       controller.transaction= transaction;
        PaymentFormRequest.interceptNavigation = true;

        // Si el comercio ha elegido redireccionar tras terminar el pago.
        if (controller.transaction != null &&
                PaymentConfig.getOkRedirectUrl() != null &&
                PaymentConfig.isFinished()) {

            // With interception off, the next shouldOverrideUrlLoading call lets the page load,
            // shows the result snackbar and turns interception back on.
            PaymentFormRequest.interceptNavigation = false;
            ((WebViewPaymentActivity) controller.activity).loadPage(url);
        } else {

            PaymentFormRequest.interceptNavigation = true;
            ((WebViewPaymentActivity) controller.activity).finish();
            // Exceptions from the launcher are swallowed; finish has already been requested above.
            try {
                PaymentLauncher.INSTANCE
                        .sendResult(controller.transaction);
            } catch (Exception e) {
                e.getMessage();
            }
        }

    }

    @Override
    public void onFailure(PaymentOperationResult paymentOperationResult) {

        // lastError is what onPageFinished, showResult and onBackPressed read to choose the error
        // case.
        controller.lastError = paymentOperationResult.error;
        PaymentFormRequest.interceptNavigation = true;
        // Si el comercio ha elegido redireccionar tras terminar el pago.
        if (controller.lastError != null &&
                PaymentConfig.getKoRedirectUrl() != null &&
                PaymentConfig.isFinished()) {

            PaymentFormRequest.interceptNavigation = false;
            ((WebViewPaymentActivity) controller.activity).loadPage(url);
        } else {

            PaymentFormRequest.interceptNavigation = true;
            ((WebViewPaymentActivity) controller.activity).finish();
            try {
                PaymentLauncher.INSTANCE
                        .sendError(paymentOperationResult.error);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }
}
