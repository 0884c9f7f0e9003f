/*
 * Process-wide store for one payment operation's parameters and outcome, kept in static fields
 * with static accessors so all callers read the same values. Most strings start null until set;
 * labels, messages and the environment value start with fixed defaults, and several setters take
 * no argument and write a fixed value. The finished and resultReady flags start false and can only
 * be switched to true. Nothing resets the store, so values stay until overwritten.
 */
package app.result;

public final class PaymentConfig {

    public static final int STATUS_OK = 0;
    private static String ticketNumber;
    private static String amount;
    private static String currencyCode;
    private static String terminalId;
    private static String transactionData;
    private static String merchantCode;
    private static String merchantUrl;
    private static String returnUrl;
    /**
     * Written by setLanguage and read by getLanguage; stays "1" until setLanguage is called.
     */
    private static String environment = "1";
    /**
     * Only snackTextColor gets the initializer; language and accountType start at 0. These public
     * ints are separate from the String that getLanguage returns.
     */
    public static int language, accountType, snackTextColor = 0xFFFFFFFF;
    private static String signature;
    private static String operationType;
    private static String okLabel = "Result OK";
    private static String koLabel = "Result KO";
    private static String errorMessage = "Continue";
    private static String successMessage = "Continue";
    private static String reference;
    private static String orderId;
    private static String cardholder;
    private static String responseCode;
    private static String approvalCode;
    private static String callbackUrl;
    /**
     * Boxed, but it starts false and is only ever set to true, so getResultReady never returns
     * null.
     */
    private static Boolean resultReady = false;
    private static boolean finished = false;


    /**
     * One-way: no method sets finished back to false.
     */
    public static void markFinished() {
        finished = true;
    }

    public static void markResultReady() {
        resultReady = true;

    }

    /**
     * Writes environment, the field getLanguage returns; the public int language is left
     * untouched. Passing null makes getLanguage return null.
     */
    public static void setLanguage(String lang) {
        environment = lang;
    }

    public static void setResponseCode(String responseCode) {
        PaymentConfig.responseCode = responseCode;
    }

    public static void setMerchantCode(String merchantCode) {
        PaymentConfig.merchantCode = merchantCode;
    }

    public static void setMerchantUrl(String merchantUrl) {
        PaymentConfig.merchantUrl = merchantUrl;
    }



    public static void setOrderId(String orderId) {
        PaymentConfig.orderId = orderId;
    }

    public static void setSignature(String signature) {
        PaymentConfig.signature = signature;
    }

    public static void setTicketNumber(String ticketNumber) {
        PaymentConfig.ticketNumber = ticketNumber;
    }



    public static void setCardholder(String cardholder) {
        PaymentConfig.cardholder = cardholder;
    }



    public static void setReturnUrl(String returnUrl) {
        PaymentConfig.returnUrl = returnUrl;
    }

    /**
     * Protected in a final class, so only code in app.result can call it.
     */
    protected static void setCallbackUrl(String callbackUrl) {
        PaymentConfig.callbackUrl = callbackUrl;
    }

    /**
     * Writes the fixed value "T"; operationType stays null until this runs.
     */
    public static void setOperationTypeDefault() {
        PaymentConfig.operationType = "T";
    }

    /**
     * Each of the four Default setters swaps an initial value for fixed text; there is no setter
     * taking custom labels or messages.
     */
    public static void setKoLabelDefault() {
        PaymentConfig.koLabel = "Continuar";
    }

    public static void setOkLabelDefault() {
        PaymentConfig.okLabel = "Continuar";
    }


    public static void setErrorMessageDefault() {
        PaymentConfig.errorMessage = "Se ha producido un error al intentar realizar la operación.";
    }

    public static void setSuccessMessageDefault() {
        PaymentConfig.successMessage = "Operación realizada correctamente.";
    }

    public static void setTerminalId(String terminalId) {
        PaymentConfig.terminalId = terminalId;
    }

    public static void setReference(String reference) {
        PaymentConfig.reference = reference;
    }


    public static void setAmount(String amount) {
        PaymentConfig.amount = amount;
    }

    public static String getTransactionData() {
        return PaymentConfig.transactionData;
    }

    public static String getCurrencyCode() {
        return PaymentConfig.currencyCode;
    }

    public static String getApprovalCode() {
        return PaymentConfig.approvalCode;
    }

    public static String getLanguage() {
        return PaymentConfig.environment;
    }


    public static String getResponseCode() {
        return PaymentConfig.responseCode;
    }



    public static String getMerchantCode() {
        return PaymentConfig.merchantCode;
    }

    public static String getMerchantUrl() {
        return PaymentConfig.merchantUrl;
    }

    public static String getOrderId() {
        return PaymentConfig.orderId;
    }

    public static String getSignature() {
        return PaymentConfig.signature;
    }

    public static String getTicketNumber() {
        return PaymentConfig.ticketNumber;
    }




    public static String getCardholder() {
        return PaymentConfig.cardholder;
    }


    public static String getReturnUrl() {
        return PaymentConfig.returnUrl;
    }

    public static String getCallbackUrl() {
        return PaymentConfig.callbackUrl;
    }

    public static String getOperationType() {
        return PaymentConfig.operationType;
    }

    public static String getKoLabel() {
        return PaymentConfig.koLabel;
    }

    public static String getOkLabel() {
        return PaymentConfig.okLabel;
    }

    public static String getErrorMessage() {
        return PaymentConfig.errorMessage;
    }

    public static String getSuccessMessage() {
        return PaymentConfig.successMessage;
    }


    public static String getTerminalId() {
        return PaymentConfig.terminalId;
    }

    public static String getReference() {
        return PaymentConfig.reference;
    }



    public static String getAmount() {
        return PaymentConfig.amount;
    }

    /** The URL the gateway leads to after a paid operation: the one sent as DS_MERCHANT_URL_OK. */
    public static String getOkRedirectUrl() {
        // Returns the field written by setReference, the same value getReference gives.
        return PaymentConfig.reference;
    }

    /** The URL the gateway leads to otherwise: the one sent as DS_MERCHANT_URL_KO. */
    public static String getKoRedirectUrl() {
        // Returns the field written by setAmount, the same value getAmount gives.
        return PaymentConfig.amount;
    }

    public static boolean isFinished() {
        return PaymentConfig.finished;
    }

    public static Boolean getResultReady() {
        return PaymentConfig.resultReady;
    }

    public static void setTransactionData(String transactionData) {
        PaymentConfig.transactionData = transactionData;
    }

    /**
     * Writes "978", the ISO 4217 numeric code for the euro; no other method writes currencyCode,
     * so getCurrencyCode returns null until this runs.
     */
    public static void setCurrencyCodeEur() {
        PaymentConfig.currencyCode = "978";
    }

    public static void setApprovalCode(String approvalCode) {
        PaymentConfig.approvalCode = approvalCode;
    }
}
