/*
 * Holder for an approved payment's data: plain setters fill each field and the app's result
 * handler reads them back through getters.
 */
package app.result;

import java.util.HashMap;

/** Data of an approved payment, handed to the app's result handler. */
public final class PaymentTransaction {
    /**
     * Every value is kept as a String exactly as set; nothing here parses or checks it, so amounts
     * and dates stay text and fields that are never set stay null.
     */
    private String responseCode, amount, currency, order, signature, merchantCode, terminal, authorisationCode,
            transactionType, securePayment, language, cardNumber, cardType, cardCountry, date, hour, identifier,
            merchantData, expiryDate, cardBrand;
    /**
     * A raw HashMap: setExtraParams stores the caller's map reference and getExtras returns that
     * same object, so later changes to the map show through both.
     */
    private HashMap extraParams;

    /**
     * Setters only assign, so null replaces a previous value without any check.
     */
    public void setResponseCode(String v) { responseCode = v; }
    public void setAmount(String v) { amount = v; }
    public void setCurrency(String v) { currency = v; }
    public void setOrder(String v) { order = v; }
    public void setSignature(String v) { signature = v; }
    public void setMerchantCode(String v) { merchantCode = v; }
    public void setTerminal(String v) { terminal = v; }
    public void setAuthorisationCode(String v) { authorisationCode = v; }
    public void setTransactionType(String v) { transactionType = v; }
    public void setSecurePayment(String v) { securePayment = v; }
    public void setLanguage(String v) { language = v; }
    public void setCardNumber(String v) { cardNumber = v; }
    public void setCardType(String v) { cardType = v; }
    public void setCardCountry(String v) { cardCountry = v; }
    public void setDate(String v) { date = v; }
    public void setHour(String v) { hour = v; }
    public void setIdentifier(String v) { identifier = v; }
    public void setMerchantData(String v) { merchantData = v; }
    public void setExpiryDate(String v) { expiryDate = v; }
    public void setCardBrand(String v) { cardBrand = v; }
    public void setExtraParams(HashMap v) { extraParams = v; }

    public String getResponseCode() { return responseCode; }
    public String getAmount() { return amount; }
    public String getCurrency() { return currency; }
    public String getOrder() { return order; }
    public String getMerchantCode() { return merchantCode; }
    public String getTerminal() { return terminal; }
    public String getTransactionType() { return transactionType; }
    public String getSecurePayment() { return securePayment; }
    public String getLanguage() { return language; }
    public String getCardType() { return cardType; }
    public String getCardCountry() { return cardCountry; }
    public String getDate() { return date; }
    public String getHour() { return hour; }
    /** The card reference (identifier) the gateway gave for later payments. */
    public String getReference() { return identifier; }
    public String getMerchantData() { return merchantData; }
    public String getCardBrand() { return cardBrand; }
    public HashMap getExtras() { return extraParams; }
}
