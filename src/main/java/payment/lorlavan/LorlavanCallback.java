/*
 * Turns the gateway's SisResponse into a LorlavanResponse and reports it to the handler's
 * listener. onSuccess accepts a reply only when code is "0", operation is present, its
 * responseCode is 0..99 and authorizationCode is non-empty. Transport failures arrive in onFailure
 * as an ErrorResponse and are passed on wrapped.
 */
package payment.lorlavan;

import app.result.ErrorResponse;

import network.PaymentCallback;

import sisresponse.SisResponse;

final class LorlavanCallback implements PaymentCallback {
    LorlavanCallback(LorlavanRequestHandler handler){
        this.handler = handler;
    }
    final LorlavanRequestHandler handler;
    @Override
    public void onSuccess(Object o) {
        SisResponse response = (SisResponse) o;
        LorlavanResponse lorlavanResponse;

        // A non-numeric responseCode makes isValidResponseCode throw NumberFormatException out of
        // this method.
        if (!"0".equals(response.code) || response.operation == null ||
                !LorlavanRequestHandler.isValidResponseCode(response.operation.responseCode) ||
                response.operation.authorizationCode.isEmpty()) {
            // isValidResponseCode(null) returns FALSE, so this branch runs whenever code is "0"
            // and operation exists. It then reports code "78" with the operation's responseCode.
            if ("0".equals(response.code) && response.operation != null
                    && !LorlavanRequestHandler.isValidResponseCode(null).booleanValue()) {
                lorlavanResponse = new LorlavanResponse(new ErrorResponse("78", response.operation.responseCode));
            }else{
                // Otherwise the top-level code and description are passed through unchanged.
                lorlavanResponse = new LorlavanResponse(new ErrorResponse(response.code, response.description));
            }
            handler.listener.onFailure(lorlavanResponse);

        }else {
            lorlavanResponse = new LorlavanResponse(response.operation);
            handler.listener.onSuccess(lorlavanResponse);
        }

    }

    @Override
    public void onFailure(Object o) {
        ErrorResponse result = (ErrorResponse) o;
        LorlavanResponse lorlavanResponse = new LorlavanResponse(result);
        handler.listener.onFailure(lorlavanResponse);
    }
}
