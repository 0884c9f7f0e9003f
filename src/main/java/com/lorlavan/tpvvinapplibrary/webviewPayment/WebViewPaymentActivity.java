/*
 * Hosts the payment web view. onCreate builds a controller with the result and signed-form
 * requests, picks the gateway URL and starts the payment, which shows progress and requests the
 * form. The form callback calls postPaymentForm, and the web view client and result callbacks then
 * drive loadPage, the progress and visibility toggles and showSnackbar. Back-press, also reached
 * from the snackbar action, reports whichever of transaction, lastError and formError the
 * controller holds and closes the screen.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.result.CallbackDispatcher;
import app.result.ErrorResponse;
import app.result.PaymentConfig;
import app.result.PaymentLauncher;
import app.result.PaymentTransaction;

import storage.PaymentRepository;

import com.google.android.material.snackbar.Snackbar;
import com.lorlavan.tpvvinapplibrary.R;

import http.GatewayClient;

import views.PaymentView;

import request.PaymentResultRequest;
import request.SignedPaymentRequest;

/**
 * {@link AppCompatActivity} encargada de presentar la pantalla web de pago al usuario.
 * En esta pantalla:
 * <ul>
 *     <li> Realiza la carga del formulario.
 *     <li> Captura los cambios en las URL.
 *     <li> Muestra una pantalla de progreso durante el pago.
 *     <li> Captura los errores producidos por el servidor o red.
 * </ul>
 */
public class WebViewPaymentActivity extends AppCompatActivity implements PaymentView {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Set in onCreate; onBackPressed reads its transaction, lastError and formError to decide what
     * to report.
     */
    private PaymentController controller;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_payment);

        webView = findViewById(R.id.wv_webviewPayment);
        progressBar = findViewById(R.id.pb_progressbar);

        PaymentRepository repository = PaymentRepository
                .get(GatewayClient.getInstance(this));
        PaymentResultRequest resultRequest = new PaymentResultRequest();
        SignedPaymentRequest signedRequest = new SignedPaymentRequest(repository);
        CallbackDispatcher service = CallbackDispatcher.getInstance();
        controller = new PaymentController(this, resultRequest, signedRequest, service);

        // Each of the strings "0" to "3" selects one fixed address. Calling equals on the literal
        // means a null value matches none of them instead of throwing.
        String environment = PaymentConfig.getLanguage();
        String paymentUrl = "";
        if ("3"
                .equals(environment)) { paymentUrl = "https://sis-t.lorlavan.es:25443/sis/realizarPago"; }
        else if ("2"
                .equals(environment)) { paymentUrl = "https://sis.lorlavan.es/sis/realizarPago"; }
        else if ("1"
                .equals(environment)) { paymentUrl = "https://sis-i.lorlavan.es:25443/sis/realizarPago"; }
        else if ("0"
                .equals(environment)) { paymentUrl = "https://sis-d.lorlavan.es:25443/sis/realizarPago"; }

        // When the environment value matches none of the four cases, paymentUrl stays empty and that
        // empty URL is passed on.
        controller.startPayment(GatewayClient.gatewayUrl(paymentUrl));
    }

    // Cargamos el form
    public final void postPaymentForm(PaymentFlow controller, String url, byte[] formData) {

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The client is attached before postUrl, so the callbacks of the first load already reach
        // the controller.
        webView.setWebViewClient(new PaymentWebViewClient(controller, this));
        // The signed form bytes become the POST body of the initial request.
        webView.postUrl(url, formData);
    }

    public final void loadPage(String url) {
        webView.loadUrl(url);
    }

    public final void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    public final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void showWebView() {
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * An indefinite length keeps the snackbar on screen until its action is pressed, and that
     * action runs onBackPressed to deliver the stored outcome.
     */
    public final void showSnackbar(String textAction, String textSnack, int colorSnack) {

        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), textSnack, Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(colorSnack);
        snackbar.setAction(textAction, new BackPressClickListener(this));
        snackbar.show();
    }

    /**
     * The three checks are independent: if more than one of transaction, lastError and formError
     * is set, each is reported and finish is called again. If none is set, nothing happens and the
     * screen stays open.
     */
    @Override
    public final void onBackPressed() {
        PaymentTransaction transaction = controller.transaction;
        if (transaction != null) {
            try {
                PaymentLauncher.INSTANCE.sendResult(transaction);
            } catch (Exception e) {
                e.getMessage();
            }
            ((WebViewPaymentActivity) controller.activity).finish();
        }

        ErrorResponse lastError = controller.lastError;
        if (lastError != null) {
            try {
                PaymentLauncher.INSTANCE.sendError(lastError);
            } catch (Exception e) {
                e.getMessage();
            }
            ((WebViewPaymentActivity) controller.activity).finish();
        }

        // formError comes from the page-HTML check; the message sent is fixed text and is not
        // taken from the page.
        if (controller.formError) {
            try {
                PaymentLauncher.INSTANCE.sendError(new ErrorResponse("5548",
                        "No se pudo realizar la operaci\u00f3n: Error en datos enviados."));
            } catch (Exception e) {
                e.getMessage();
            }
            ((WebViewPaymentActivity) controller.activity).finish();
        }
    }
}
