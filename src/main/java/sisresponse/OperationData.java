package sisresponse;

/** Result of a processed operation, as the gateway returns it. */
public final class OperationData {
    public String responseCode, authorizationCode, amount, currency, order, signature, merchantCode, terminal,
            transactionType, securePayment, language, cardNumber, cardType, cardCountry, date, hour, identifier,
            merchantData, expiryDate, cardBrand;
}
