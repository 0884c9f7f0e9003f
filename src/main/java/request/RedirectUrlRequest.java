package request;

import app.result.TaskRequest;

/** A URL the payment page leads to; PaymentResultRequest reads the result from it. */
public final class RedirectUrlRequest implements TaskRequest {
    final String url;

    public RedirectUrlRequest(String url) {
        this.url = url;
    }
}
