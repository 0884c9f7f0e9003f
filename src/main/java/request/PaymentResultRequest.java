package request;

import android.net.Uri;

import app.result.CallbackTask;
import app.result.ErrorResponse;
import app.result.TaskRequest;

import java.lang.reflect.Field;

import model.PaymentResponseData;

import payment.lorlavan.LorlavanRequestHandler;

/**
 * Reads the result the gateway's page puts on the OK or KO redirect URL: the operation's fields as query parameters,
 * under the keys of the direct reply's operation. Paid as on the direct path: a response code from 0 to 99 and an
 * authorisation code; otherwise error 78 with the response code.
 */
public final class PaymentResultRequest extends CallbackTask {

    @Override
    protected void execute(TaskRequest task) {
        Uri url = Uri.parse(((RedirectUrlRequest) task).url);
        PaymentResponseData data = new PaymentResponseData();
        boolean paid;
        try {
            for (Field field : PaymentResponseData.class.getFields()) {
                field.set(data, url.getQueryParameter(field.getName()));
            }
            data.authorisationCode = url.getQueryParameter("authorizationCode");
            paid = LorlavanRequestHandler.isValidResponseCode(data.responseCode)
                    && data.authorisationCode != null && !data.authorisationCode.isEmpty();
        } catch (IllegalAccessException | RuntimeException e) {
            listener.onFailure(new PaymentOperationResult(null, new ErrorResponse("5548", "MAPPING_ERROR")));
            return;
        }
        if (paid) {
            listener.onSuccess(new PaymentOperationResult(data, null));
        } else {
            listener.onFailure(new PaymentOperationResult(null, new ErrorResponse("78", data.responseCode)));
        }
    }
}
