package com.lorlavan.tpvvinapplibrary.webviewPayment;


import request.PaymentFormRequest;

import app.result.CallbackDispatcher;
import app.result.ErrorResponse;
import app.result.PaymentConfig;
import app.result.PaymentTransaction;

import views.PaymentView;

import request.PaymentResultRequest;
import request.RedirectUrlRequest;
import request.SignedPaymentRequest;

/**
 * Objeto encargado de manejar el flujo del proceso de pago en la pantalla {@link WebViewPaymentActivity}.
 * Usa las peticiones de pago para solicitar el formulario de pago y el resultado. Este controlador es usado por
 * {@link WebViewPaymentActivity} y {@link PaymentWebViewClient}, y lo implementa como {@link PaymentFlow}.
 */
public final class PaymentController implements PaymentFlow {

    /**
     * Built in WebViewPaymentActivity; resultRequest fetches the result, signedRequest fetches the
     * form.
     */
    private final PaymentResultRequest resultRequest;
    private final SignedPaymentRequest signedRequest;
    private final CallbackDispatcher service;

    /**
     * Always cast to WebViewPaymentActivity, so any other PaymentView throws ClassCastException.
     */
    final PaymentView activity;
    ErrorResponse lastError = null;
    PaymentTransaction transaction = null;
    /**
     * Written by the callbacks and read by onBackPressed to decide what to send.
     */
    Boolean formError = false;

    // Recuperamos de PaymentConfig las URLs elegidas por el Comercio.
    private final String okRedirectUrl = PaymentConfig.getOkRedirectUrl() != null?PaymentConfig.getOkRedirectUrl():"REDIR_URL_OK";
    /**
     * Fixed when the controller is built, like the copies in PaymentWebViewClient.
     */
    private final String koRedirectUrl = PaymentConfig.getKoRedirectUrl() != null?PaymentConfig.getKoRedirectUrl():"REDIR_URL_KO";

    /**
     * Crea un nuevo objeto {@link PaymentController}.
     *
     * @param activity La vista usada para presentar al usuario el formulario de pago y la pantalla de carga.
     * @param resultRequest Petición que obtiene el resultado del pago.
     * @param signedRequest Petición que obtiene el formulario de pago.
     * @param service Despachador de las peticiones.
     */
    public PaymentController(PaymentView activity,
                             PaymentResultRequest resultRequest,
                             SignedPaymentRequest signedRequest,
                             CallbackDispatcher service) {
        this.activity = activity;
        this.resultRequest = resultRequest;
        this.signedRequest = signedRequest;
        this.service = service;
    }

    // Presentación de resultados
    public void showResult() {

        // Does nothing until the configuration reports the result as ready. A transaction takes
        // precedence over an error.
        if (PaymentConfig.getResultReady()) {

            // Resultado con éxito
            if (transaction != null) {
                ((WebViewPaymentActivity) activity).showSnackbar(
                        PaymentConfig.getOkLabel(),
                        PaymentConfig.getSuccessMessage(),
                        PaymentConfig.snackTextColor);

            } else if (lastError != null) { // Resultado con error
                ((WebViewPaymentActivity) activity).showSnackbar(
                        PaymentConfig.getKoLabel(),
                        PaymentConfig.getErrorMessage(),
                        PaymentConfig.snackTextColor);
            }
        }
    }

    // Trampilla de salida
    public void handleUrl(String url) {

        // Built for every URL but dispatched only for redirect URLs.
        RedirectUrlRequest redirectUrlRequest = new RedirectUrlRequest(url);

        // Si la URL es una de las URLs de redireccionamiento
        if (url.contains(okRedirectUrl) || url.contains(koRedirectUrl)) {

            // The callback keeps the URL so the redirect page can be loaded once the result is
            // known.
            service.dispatch(resultRequest, redirectUrlRequest, new PaymentResultCallback(this, url));
        }
    }

    // Inicialización de la pantalla de carga de pago.
    public void startPayment(String url) {

        // Set before the form is requested, so the first navigation is passed to handleUrl.
        PaymentFormRequest.interceptNavigation = true;
        ((WebViewPaymentActivity) activity).showProgress();

        PaymentFormRequest request = new PaymentFormRequest();
        // The new PaymentFormRequest instance is the request argument; the URL is kept for posting the form.
        service.dispatch(signedRequest, request, new PaymentFormCallback(this, url));
    }
}
