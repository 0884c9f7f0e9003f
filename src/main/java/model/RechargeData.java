package model;

// TPV request of the pending payment (order, amount, currency, merchant data).
public final class RechargeData {
    private String terminalCode, timestamp, priceCents, merchantData, orderCode, amount, currency;
    public void setTerminalCode(String t) { terminalCode = t; }
    public String getTerminalCode() { return terminalCode; }
    public void setTimestamp(String t) { timestamp = t; }
    public void setPriceCents(String p) { priceCents = p; }
    // Order = last 12 digits of the timestamp (numeric, as the gateway wants), amount = priceCents, euros.
    public void finishRequest() {
        orderCode = timestamp.length() > 12 ? timestamp.substring(timestamp.length() - 12) : timestamp;
        amount = priceCents;
        currency = "978";
    }
    public void setMerchantData(String m) { merchantData = m; }
    public String getMerchantData() { return merchantData; }
    public void setOrderCode(String o) { orderCode = o; }
    public String getOrderCode() { return orderCode; }
    public void setAmount(String a) { amount = a; }
    public String getAmount() { return amount; }
    public String getCurrency() { return currency; }
}
