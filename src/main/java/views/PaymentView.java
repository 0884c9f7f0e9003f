package views;

/** Marker for a payment screen. */
public interface PaymentView {
}
