/*
 * Signs a request that has empty card fields and catches any signing failure through a local
 * callback. It then flattens the signed JSON body into key=value pairs. The listener always
 * receives one PaymentFormResponse, carrying either the form bytes or the error.
 */
package request;

import app.result.CallbackTask;
import app.result.ErrorResponse;
import app.result.TaskRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import network.PaymentCallback;

import org.json.JSONException;
import org.json.JSONObject;

import payment.PaymentRequest;
import payment.lorlavan.LorlavanRequestHandler;
import payment.lorlavan.LorlavanRequestParams;

import storage.PaymentRepository;

/**
 * Builds the web payment form from PaymentConfig, signed as the direct payment's request is, without card data
 * (the card is typed on the gateway's page): the request body's fields, URL-encoded.
 */
public final class SignedPaymentRequest extends CallbackTask {
    private final PaymentRepository repository;

    public SignedPaymentRequest(PaymentRepository repository) {
        this.repository = repository;
    }

    @Override
    protected void execute(TaskRequest task) {
        // A one-slot array because the anonymous callback can only write to an effectively final
        // variable; it is read right after sign returns, so only a failure reported before sign
        // returns is seen.
        final ErrorResponse[] failure = {null};
        JSONObject body = new LorlavanRequestHandler(repository).sign(
                new LorlavanRequestParams(new PaymentRequest(null, null, null)), new PaymentCallback() {
                    @Override
                    public void onSuccess(Object response) {
                    }

                    @Override
                    public void onFailure(Object error) {
                        failure[0] = (ErrorResponse) error;
                    }
                });
        StringBuilder form = new StringBuilder();
        if (failure[0] == null) {
            try {
                for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Keys are appended as they are and only values are URL-encoded, so a value "a
                    // b" becomes a+b.
                    form.append(form.length() == 0 ? "" : "&").append(key).append('=')
                            .append(URLEncoder.encode(body.getString(key), "UTF-8"));
                }
            } catch (JSONException | UnsupportedEncodingException e) {
                failure[0] = new ErrorResponse("5548", "MAPPING_ERROR");
            }
        }
        if (failure[0] != null) {
            listener.onFailure(new PaymentFormResponse(null, failure[0]));
        } else {
            // URL-encoded values are ASCII, so US_ASCII bytes match the built text.
            listener.onSuccess(new PaymentFormResponse(form.toString().getBytes(StandardCharsets.US_ASCII), null));
        }
    }
}
