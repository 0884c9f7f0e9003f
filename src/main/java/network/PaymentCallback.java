package network;

/** Receives the gateway reply: a SisResponse on success, an ErrorResponse on failure. */
public interface PaymentCallback {
    void onSuccess(Object response);

    void onFailure(Object error);
}
