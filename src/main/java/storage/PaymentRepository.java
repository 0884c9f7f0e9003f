/*
 * Keeps one process-wide holder of the gateway client, created by the first get call.
 */
package storage;

import http.GatewayClient;

/** Holds the payment library's HTTP client (one per process). */
public final class PaymentRepository {
    private static PaymentRepository instance;
    public final GatewayClient client;

    private PaymentRepository(GatewayClient client) {
        this.client = client;
    }

    /**
     * Only the first call's client is kept; later arguments are ignored.
     */
    public static synchronized PaymentRepository get(GatewayClient client) {
        if (instance == null) {
            instance = new PaymentRepository(client);
        }
        return instance;
    }
}
