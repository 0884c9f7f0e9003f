package com.lorlavan.tpvvinapplibrary.webviewPayment;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import request.PaymentFormRequest;

import app.result.PaymentConfig;

/**
 *
 * <p>
 * Implementación de {@link WebViewClient} para la activación del proceso de pago.
 * </p>
 * <p>Ofrecemos una implementación propia de {@link WebViewClient} para poder capturar
 * eventos como los cambios de estado de carga de URLs y recepción de errores de la app, y
 * conducir el flujo con nuestro propio controlador.
 */
public final class PaymentWebViewClient extends WebViewClient {

    // Recuperamos de PaymentConfig las URLs elegidas por el Comercio.
    private String okRedirectUrl = PaymentConfig.getOkRedirectUrl() != null?PaymentConfig.getOkRedirectUrl():"REDIR_URL_OK";
    /**
     * Read once when the client is built. With no configured URL the literal text is matched, so
     * later config changes are not seen.
     */
    private String koRedirectUrl = PaymentConfig.getKoRedirectUrl() != null?PaymentConfig.getKoRedirectUrl():"REDIR_URL_KO";
    Context context;
    PaymentFlow flow;

    public PaymentWebViewClient(PaymentFlow flow, Context context) {
        this.flow = flow;
        this.context = context;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // Every page finish hides the progress bar and shows the WebView, including pages after
        // the result.
        PaymentController controller = (PaymentController) flow;
        ((WebViewPaymentActivity) controller.activity).hideProgress();
        ((WebViewPaymentActivity) controller.activity).showWebView();

        // A stored transaction wins over a stored error; with neither, no snackbar is shown.
        if (PaymentConfig.getResultReady()) {
            // Caso OK
            if (controller.transaction != null) {
                ((WebViewPaymentActivity) controller.activity).showSnackbar(
                        PaymentConfig.getOkLabel(),
                        PaymentConfig.getSuccessMessage(),
                        PaymentConfig.snackTextColor);
            }
            // Caso KO
            else if (controller.lastError != null) {
                ((WebViewPaymentActivity) controller.activity).showSnackbar(
                        PaymentConfig.getKoLabel(),
                        PaymentConfig.getErrorMessage(),
                        PaymentConfig.snackTextColor);
            }
        }

        // En caso de error en el formulario.
        view.evaluateJavascript(
                "(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();",
                new JsErrorCallback(controller));

        // The page HTML is always sent to JsErrorCallback, which only sets formError when the
        // server's error text appears.
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("SSL " + "Certificate Error");
        String message = "Certificate error.";

        // Any other primary error keeps the generic message.
        switch (error.getPrimaryError()) {
            case SslError.SSL_UNTRUSTED:
                message = "The certificate authority is not trusted.";
                break;
            case SslError.SSL_EXPIRED:
                message = "The certificate has expired.";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "The certificate Hostname mismatch.";
                break;
            case SslError.SSL_NOTYETVALID:
                message = "The certificate is not yet valid.";
                break;
        }

        builder.setMessage(message);
        // The listener reports this same message, so the dialog text and the error description
        // match.
        builder.setPositiveButton(android.R.string.ok, new SslErrorClickListener(this, message));
        builder.create().show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // While PaymentFormRequest.interceptNavigation is false the next navigation only sets it, shows the result snackbar and
        // lets the page load. PaymentResultCallback clears it before loading a redirect page.
        if (!PaymentFormRequest.interceptNavigation) {
            PaymentFormRequest.interceptNavigation = true;
            ((PaymentController) flow).showResult();
            return false;
        } else {
            // Trampilla de salida
            ((PaymentController) flow).handleUrl(url);
            // Si es una URL de redireccionamiento.
            return url.contains(okRedirectUrl) || url.contains(koRedirectUrl);
        }
    }

    /**
     * Same logic as the String overload, since the platform calls one or the other depending on
     * API level.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView,
                                            WebResourceRequest webResourceRequest) {

        String url = webResourceRequest.getUrl().toString();

        // Trampilla de salida

        if (!PaymentFormRequest.interceptNavigation) {
            PaymentFormRequest.interceptNavigation = true;
            ((PaymentController) flow).showResult();
            return false;
        } else {
            ((PaymentController) flow).handleUrl(url);
            return url.contains(okRedirectUrl) || url.contains
                    (koRedirectUrl);
        }
    }
}
