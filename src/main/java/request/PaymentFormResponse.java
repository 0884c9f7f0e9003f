package request;

import app.result.ErrorResponse;
import app.result.TaskResult;

/** The signed form to post to the gateway's payment page, or the error that kept it from being built. */
public final class PaymentFormResponse implements TaskResult {
    public final byte[] formData;
    public final ErrorResponse error;

    PaymentFormResponse(byte[] formData, ErrorResponse error) {
        this.formData = formData;
        this.error = error;
    }
}
