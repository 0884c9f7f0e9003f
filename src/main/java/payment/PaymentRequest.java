package payment;

/** Bank card data typed on the payment screen (expiry as YYMM). */
public final class PaymentRequest {
    public final String pan;
    public final String cvv;
    public final String expiryDate;

    public PaymentRequest(String pan, String cvv, String expiryDate) {
        this.pan = pan;
        this.cvv = cvv;
        this.expiryDate = expiryDate;
    }
}
