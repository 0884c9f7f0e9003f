/*
 * Task request wrapping the PaymentRequest whose card fields mapRequest may copy.
 */
package payment.lorlavan;

import app.result.TaskRequest;

import payment.PaymentRequest;

public final class LorlavanRequestParams implements TaskRequest {
    PaymentRequest card;

    public LorlavanRequestParams(PaymentRequest card) {
        this.card = card;
    }
}
