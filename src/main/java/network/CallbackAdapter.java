package network;

import app.result.ErrorResponse;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

import sisresponse.OperationData;
import sisresponse.SisResponse;

/**
 * Turns the gateway's HTTP reply into a SisResponse for the callback. The reply is a JSON object with
 * "code", "description" and "operation" (an object whose keys are the OperationData field names).
 */
public final class CallbackAdapter {
    private final PaymentCallback callback;

    public CallbackAdapter(PaymentCallback callback) {
        this.callback = callback;
    }

    public void onResponse(String body) {
        SisResponse response = new SisResponse();
        try {
            JSONObject json = new JSONObject(body);
            response.code = json.optString("code", null);
            response.description = json.optString("description", null);
            JSONObject operation = json.optJSONObject("operation");
            if (operation != null) {
                response.operation = new OperationData();
                for (Field field : OperationData.class.getFields()) {
                    field.set(response.operation, operation.optString(field.getName(), null));
                }
            }
        } catch (JSONException | IllegalAccessException e) {
            onError("5548", "MAPPING_ERROR");
            return;
        }
        callback.onSuccess(response);
    }

    public void onError(String code, String description) {
        callback.onFailure(new ErrorResponse(code, description));
    }
}
