/*
 * Gets the page HTML returned by the script run after each page load and, when it holds the fixed
 * form-data error text, sets the controller's formError for back-press to report.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment;

import android.webkit.ValueCallback;

final class JsErrorCallback implements ValueCallback<String> {

    final PaymentController controller;

    JsErrorCallback(PaymentController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceiveValue(String jsonValue) {

        if (jsonValue
                .contains("Error en datos enviados. Contacte con su comercio.")) {
            controller.formError = true;

        }
    }
}
