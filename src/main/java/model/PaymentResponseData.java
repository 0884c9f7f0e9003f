package model;

/** The result fields of a web payment, as the redirect URL carries them; extraParams is JSON text or null. */
public final class PaymentResponseData {
    public String date, hour, securePayment, amount, currency, order, merchantCode, terminal, responseCode,
            transactionType, merchantData, authorisationCode, cardNumber, expiryDate, identifier, language,
            cardCountry, cardBrand, signature, extraParams;
}
