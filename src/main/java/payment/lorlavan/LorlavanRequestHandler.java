/*
 * Runs one card payment request. execute casts the params, builds a LorlavanCallback and lets sign
 * map and serialize the request; it posts the body only when sign returned one. mapRequest reads
 * request fields from static PaymentConfig getters and the card. sign chooses either a flat
 * DS_MERCHANT field map or a JsonMapper dump. post picks the endpoint from
 * PaymentConfig.getLanguage(). The same callback receives both local mapping failures and the
 * gateway's answer.
 */
package payment.lorlavan;

import app.result.CallbackTask;
import app.result.ErrorResponse;
import app.result.PaymentConfig;
import app.result.TaskRequest;

import converter.PaymentFieldConverter;

import http.GatewayClient;

import mapping.JsonMapper;

import network.CallbackAdapter;
import network.PaymentCallback;
import storage.PaymentRepository;

import sisrequest.RequestData;
import sisrequest.SisRequest;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a SIS request from PaymentConfig and card data, serializes it and posts it to the
 * endpoint for the configured environment. Results reach the listener through LorlavanCallback.
 */
public final class LorlavanRequestHandler extends CallbackTask {
    /**
     * Supplies the GatewayClient that post sends through.
     */
    private final PaymentRepository repository;

    public LorlavanRequestHandler(PaymentRepository repository) {
        this.repository = repository;
    }

    /**
     * Parses code as a decimal int and accepts 0 to 99 inclusive. "05" gives TRUE; "100", "-1" and
     * null give FALSE. A non-numeric string throws NumberFormatException.
     */
    public static Boolean isValidResponseCode(String code) {
        if (code != null) {
            int value = Integer.parseInt(code);
            if (value >= 0 && value <= 99) {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
        return Boolean.FALSE;
    }

    @Override
    public final void execute(TaskRequest requestParams) {

        // A ClassCastException here means the task was handed params of another type.
        LorlavanRequestParams params = (LorlavanRequestParams) requestParams;
        // One callback instance serves both sign's local failures and the gateway reply, so the
        // listener hears both kinds of outcome the same way.
        LorlavanCallback callback = new LorlavanCallback(this);
        JSONObject body = sign(params, callback);
        // A failure was already reported to the callback; nothing is posted.
        if (body != null) {
            post(body, callback);
        }
    }

    /**
     * Maps and serialises the request (the web form is signed the same way). A failure goes to the callback and
     * leaves the body null.
     */
    public final JSONObject sign(LorlavanRequestParams params, PaymentCallback callback) {
        // mapRequest runs outside the try, so an exception thrown there propagates to the caller
        // instead of reaching the callback.
        SisRequest requestSis = mapRequest(params);
        JSONObject body = null;
        try {
            // The converters may raise these checked exceptions without declaring them.
            if (false) {
                throw (UnsupportedEncodingException) null;
            }
            if (false) {
                throw (NoSuchAlgorithmException) null;
            }
            // A non-null extraParams selects the hand-built form: top-level version, bundle and
            // so, plus datosPeticion holding the merchant fields. Otherwise the whole SisRequest
            // goes through JsonMapper.
            if (requestSis.requestData.extraParams != null) {
                HashMap request = new HashMap();
                request.put("version", requestSis.version);
                request.put("bundle", requestSis.bundle);
                request.put("so", requestSis.operatingSystem);
                RequestData data = requestSis.requestData;
                // Only non-null fields get a key, so a field that mapRequest sets to null is
                // absent from the form rather than sent as null.
                HashMap fields = new HashMap();
                if (data.merchantCode != null) {
                    fields.put("DS_MERCHANT_MERCHANTCODE", data.merchantCode);
                }
                if (data.terminal != null) {
                    fields.put("DS_MERCHANT_TERMINAL", data.terminal);
                }
                if (data.order != null) {
                    fields.put("DS_MERCHANT_ORDER", data.order);
                }
                if (data.amount != null) {
                    fields.put("DS_MERCHANT_AMOUNT", data.amount);
                }
                if (data.currency != null) {
                    fields.put("DS_MERCHANT_CURRENCY", data.currency);
                }
                if (data.pan != null) {
                    fields.put("DS_MERCHANT_PAN", data.pan);
                }
                if (data.cvv2 != null) {
                    fields.put("DS_MERCHANT_CVV2", data.cvv2);
                }
                if (data.expiryDate != null) {
                    fields.put("DS_MERCHANT_EXPIRYDATE", data.expiryDate);
                }
                if (data.identifier != null) {
                    fields.put("DS_MERCHANT_IDENTIFIER", data.identifier);
                }
                if (data.merchantUrl != null) {
                    fields.put("DS_MERCHANT_MERCHANTURL", data.merchantUrl);
                }
                if (data.urlOk != null) {
                    fields.put("DS_MERCHANT_URL_OK", data.urlOk);
                }
                if (data.urlKo != null) {
                    fields.put("DS_MERCHANT_URL_KO", data.urlKo);
                }
                if (data.productDescription != null) {
                    fields.put("DS_MERCHANT_PRODUCTDESCRIPTION", data.productDescription);
                }
                if (data.group != null) {
                    fields.put("DS_MERCHANT_GROUP", data.group);
                }
                if (data.merchantData != null) {
                    fields.put("DS_MERCHANT_MERCHANTDATA", data.merchantData);
                }
                if (data.transactionType != null) {
                    fields.put("DS_MERCHANT_TRANSACTIONTYPE", data.transactionType);
                }
                if (data.accountType != null) {
                    fields.put("DS_MERCHANT_ACCOUNTTYPE", data.accountType);
                }
                if (data.partialPayment != null) {
                    fields.put("DS_MERCHANT_PARTIALPAYMENT", data.partialPayment);
                }
                if (data.sumTotal != null) {
                    fields.put("DS_MERCHANT_SUMTOTAL", data.sumTotal);
                }
                if (data.prepaidCard != null) {
                    fields.put("DS_MERCHANT_PREPAIDCARD", data.prepaidCard);
                }
                if (data.directPayment != null) {
                    fields.put("DS_MERCHANT_DIRECTPAYMENT", data.directPayment);
                }
                if (data.consumerLanguage != null) {
                    fields.put("DS_CONSUMERLANGUAGE", data.consumerLanguage);
                }
                if (data.module != null) {
                    fields.put("Ds_Merchant_Module", data.module);
                }
                if (data.merchantName != null) {
                    fields.put("Ds_Merchant_MerchantName", data.merchantName);
                }
                if (data.titular != null) {
                    fields.put("Ds_Merchant_Titular", data.titular);
                }
                if (data.merchantDescriptor != null) {
                    fields.put("Ds_merchant_MerchantDescriptor", data.merchantDescriptor);
                }
                if (data.shippingAddress != null) {
                    fields.put("Ds_Merchant_ShippingAddressPyp", data.shippingAddress);
                }
                if (data.taxReference != null) {
                    fields.put("Ds_Merchant_Tax_Reference", data.taxReference);
                }
                // Merged last, so an extra param whose key matches a field above replaces that
                // field's value in the HashMap.
                HashMap extraParams = data.extraParams;
                if (extraParams != null) {
                    fields.putAll(extraParams);
                }
                // The field map is converted by toJsonString before being stored under
                // datosPeticion, and the whole request map is then converted by toJsonObject.
                request.put("datosPeticion", PaymentFieldConverter.toJsonString(fields));
                body = PaymentFieldConverter.toJsonObject(request);
            } else {
                body = new JsonMapper(SisRequest.class).toJson(requestSis);
            }
        } catch (JSONException e) {
            callback.onFailure(new ErrorResponse("5548", "MAPPING_ERROR"));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            callback.onFailure(new ErrorResponse("5548", "ENCRYPTION_SIGNATURE_ERROR"));
        }
        return body;
    }

    /**
     * Environment "3", "2", "1" and "0" each select a different gateway host. Any other value,
     * including null, passes an empty URL to client.post. The callback is passed wrapped in a
     * CallbackAdapter.
     */
    private void post(JSONObject body, LorlavanCallback callback) {
        GatewayClient client = repository.client;
        String environment = PaymentConfig.getLanguage();
        client.post("3".equals(environment) ? "https://sis-t.lorlavan.es:25443/sis/virtualControllerV2/pagoVirtual"
                : "2".equals(environment) ? "https://sis.lorlavan.es/sis/virtualControllerV2/pagoVirtual"
                : "1".equals(environment) ? "https://sis-i.lorlavan.es:25443/sis/virtualControllerV2/pagoVirtual"
                : "0".equals(environment) ? "https://sis-d.lorlavan.es:25443/sis/virtualControllerV2/pagoVirtual" : "", body,
                new CallbackAdapter(callback));
    }

    /**
     * Builds the SisRequest from PaymentConfig getters and the card. Each field takes exactly the
     * getter assigned below. Several optional fields are pinned to null, so sign leaves them out
     * of the flat form.
     */
    private SisRequest mapRequest(LorlavanRequestParams params) {
        SisRequest requestSis = new SisRequest();
        RequestData data = new RequestData();

        // Card number, expiry and CVV are copied only when getMerchantUrl() is null or exactly
        // "REQUIRED". Any other value, which is also sent as identifier, leaves the card fields
        // null.
        if ((PaymentConfig.getMerchantUrl() != null &&
                PaymentConfig.getMerchantUrl().equals("REQUIRED")) ||
                PaymentConfig.getMerchantUrl() == null) {
            data.pan = params.card.pan;
            data.expiryDate = params.card.expiryDate;
            data.cvv2 = params.card.cvv;
        }
        data.merchantCode = PaymentConfig.getMerchantCode();
        data.terminal = PaymentConfig.getTerminalId();
        data.order = PaymentConfig.getReturnUrl();
        data.transactionType = PaymentConfig.getCardholder();
        data.amount = PaymentConfig.getTransactionData();
        data.identifier = PaymentConfig.getMerchantUrl();
        data.productDescription = PaymentConfig.getApprovalCode();
        data.group = null;
        data.currency = PaymentConfig.getCurrencyCode();
        data.accountType = null;
        data.merchantUrl = PaymentConfig.getTicketNumber();
        data.urlKo = PaymentConfig.getAmount();
        data.urlOk = PaymentConfig.getReference();
        data.consumerLanguage = null;
        data.operationType = PaymentConfig.getOperationType();
        data.merchantName = null;
        data.titular = null;
        data.merchantDescriptor = null;
        // Fixed module name and a default directPayment of "true", which the response-code JSON
        // below may switch to "false".
        data.module = "PSis_Android";
        data.merchantData = PaymentConfig.getSignature();
        data.prepaidCard = null;
        data.partialPayment = null;
        data.sumTotal = null;
        data.shippingAddress = null;
        data.taxReference = null;
        data.directPayment = "true";

        // When getResponseCode() is set, it fills extraParams through parseParams, which switches
        // sign to the flat form. It is also parsed as JSON to read DS_MERCHANT_DIRECTPAYMENT.
        if (PaymentConfig.getResponseCode() != null) {
            String responseCode = PaymentConfig.getResponseCode();
            if (responseCode != null) {
            data.extraParams = PaymentFieldConverter.parseParams(responseCode);
            }else {
                data.extraParams = null;
            }

            // Invalid JSON or a missing DS_MERCHANT_DIRECTPAYMENT key throws JSONException. The
            // exception is swallowed and keeps the "true" default, while extraParams stays set.
            try {
                JSONObject eval_3d = new JSONObject(PaymentConfig.getResponseCode());
                String direct = eval_3d.getString("DS_MERCHANT_DIRECTPAYMENT");

                // Case-insensitive: "FALSE" or "False" gives "false", and any other string gives
                // "true".
                if (direct.toLowerCase().equals("false")) {
                    data.directPayment = "false";
                } else {
                    data.directPayment = "true";
                }

            } catch (JSONException e) {
            }
        }

        requestSis.requestData = data;
        requestSis.bundle = PaymentConfig.getCallbackUrl();

        return requestSis;
    }
}
