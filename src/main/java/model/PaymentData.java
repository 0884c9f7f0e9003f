/*
 * Immutable bundle of an int mode and six strings for a pending payment, set by the constructor
 * and read back through getters. The amount stays a String as received, so no parsing or rounding
 * happens here.
 */
package model;

// Gateway data of the pending payment, from the backend's reply to the TPV request (code 16).
public final class PaymentData {
    private final int mode;
    private final String orderId, merchantCode, terminalId, ticketNumber, amount, reference;
    /**
     * The six String parameters after mode are told apart only by their position.
     */
    public PaymentData(int mode, String orderId, String merchantCode, String terminalId, String ticketNumber, String amount, String reference) {
        this.mode = mode; this.orderId = orderId; this.merchantCode = merchantCode; this.terminalId = terminalId;
        this.ticketNumber = ticketNumber; this.amount = amount; this.reference = reference;
    }
    public int getMode() { return mode; }
    public String getOrderId() { return orderId; }
    public String getMerchantCode() { return merchantCode; }
    public String getTerminalId() { return terminalId; }
    public String getTicketNumber() { return ticketNumber; }
    public String getAmount() { return amount; }
    public String getReference() { return reference; }
}
