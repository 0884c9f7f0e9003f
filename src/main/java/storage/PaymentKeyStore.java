package storage;

import http.ContextHelper;

/** Holds the payment library's HTTP client (one per process). */
public final class PaymentKeyStore {
    private static PaymentKeyStore instance;
    public final ContextHelper client;

    private PaymentKeyStore(ContextHelper client) {
        this.client = client;
    }

    public static synchronized PaymentKeyStore get(ContextHelper client) {
        if (instance == null) {
            instance = new PaymentKeyStore(client);
        }
        return instance;
    }
}
