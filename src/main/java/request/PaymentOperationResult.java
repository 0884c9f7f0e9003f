package request;

import app.result.ErrorResponse;
import app.result.TaskResult;

import model.PaymentResponseData;

/** The payment's result read from the redirect URL: its data when paid, else the error. */
public final class PaymentOperationResult implements TaskResult {
    public final PaymentResponseData data;
    public final ErrorResponse error;

    PaymentOperationResult(PaymentResponseData data, ErrorResponse error) {
        this.data = data;
        this.error = error;
    }
}
