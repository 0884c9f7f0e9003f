/*
 * Carries one direct-payment request as public string fields, each tagged with the key it goes out
 * under.
 */
package sisrequest;

import java.util.HashMap;

import mapping.JsonKey;

/** Fields of a direct-payment request, under the gateway's keys; operationType and extraParams are not mapped. */
public final class RequestData {
    @JsonKey("DS_MERCHANT_MERCHANTCODE") public String merchantCode;
    @JsonKey("DS_MERCHANT_TERMINAL") public String terminal;
    /**
     * The order code; the tests use 12-digit codes such as 100000000001.
     */
    @JsonKey("DS_MERCHANT_ORDER") public String order;
    @JsonKey("DS_MERCHANT_AMOUNT") public String amount;
    @JsonKey("DS_MERCHANT_CURRENCY") public String currency;
    /**
     * Null in the web form, which is signed without card data, and null again when a stored card
     * reference pays.
     */
    @JsonKey("DS_MERCHANT_PAN") public String pan;
    @JsonKey("DS_MERCHANT_CVV2") public String cvv2;
    /**
     * Typed as month then year but held as year then month: 12/99 is sent as 9912.
     */
    @JsonKey("DS_MERCHANT_EXPIRYDATE") public String expiryDate;
    /**
     * Carries the card reference kept from an earlier paid payment; the tests compare it with the
     * stored reference id.
     */
    @JsonKey("DS_MERCHANT_IDENTIFIER") public String identifier;
    @JsonKey("DS_MERCHANT_MERCHANTURL") public String merchantUrl;
    @JsonKey("DS_MERCHANT_URL_OK") public String urlOk;
    @JsonKey("DS_MERCHANT_URL_KO") public String urlKo;
    @JsonKey("DS_MERCHANT_PRODUCTDESCRIPTION") public String productDescription;
    @JsonKey("DS_MERCHANT_GROUP") public String group;
    @JsonKey("DS_MERCHANT_MERCHANTDATA") public String merchantData;
    @JsonKey("DS_MERCHANT_TRANSACTIONTYPE") public String transactionType;
    @JsonKey("DS_MERCHANT_ACCOUNTTYPE") public String accountType;
    @JsonKey("DS_MERCHANT_PARTIALPAYMENT") public String partialPayment;
    @JsonKey("DS_MERCHANT_SUMTOTAL") public String sumTotal;
    @JsonKey("DS_MERCHANT_PREPAIDCARD") public String prepaidCard;
    @JsonKey("DS_MERCHANT_DIRECTPAYMENT") public String directPayment;
    @JsonKey("DS_CONSUMERLANGUAGE") public String consumerLanguage;
    /**
     * From here down the keys are mixed case exactly as annotated, unlike the upper-case DS_ keys
     * above, so keep each spelling.
     */
    @JsonKey("Ds_Merchant_Module") public String module;
    @JsonKey("Ds_Merchant_MerchantName") public String merchantName;
    @JsonKey("Ds_Merchant_Titular") public String titular;
    @JsonKey("Ds_merchant_MerchantDescriptor") public String merchantDescriptor;
    @JsonKey("Ds_Merchant_ShippingAddressPyp") public String shippingAddress;
    @JsonKey("Ds_Merchant_Tax_Reference") public String taxReference;
    public String operationType;
    public HashMap extraParams;
}
