/*
 * Turns the outcome of a payment into a log entry and then calls goBack(false) on the
 * TranserActivity, on both the error and the success path. Errors are logged as their code and
 * description, with an extra Spanish note appended for one code and description pairing.
 * Successful results first store their reference in preferences through the application context,
 * then log a long list of the transaction's fields in one line.
 */
package app.recarga.callbacks;

import app.nfc.AppUtils;
import app.nfc.Prefs;
import app.result.ErrorResponse;
import app.result.PaymentTransaction;
import html.HtmlUtils;

import com.taldeno.recargasuma.TranserActivity;

public final class PaymentResultHandler {
    final TranserActivity activity;

    public PaymentResultHandler(final TranserActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds "Code: X, Description: Y"; the check below calls equals on getCode() and
     * getDescription(), so a null code or a code of "78" with a null description throws before
     * anything is logged.
     */
    public void onError(final ErrorResponse error) {
        final String errorMessage = new StringBuilder("Code: ").append(error.getCode())
                .append(", Description: ").append(error.getDescription()).toString();

        // Code 78 with description 9915 marks a payment cancelled by the user
        AppUtils.log(error.getCode().equals("78") && error.getDescription().equals("9915")
                ? HtmlUtils.join(errorMessage, " - Pago cancelado por el usuario")
                : errorMessage);
        activity.goBack(false);
    }

    public void onSuccess(final PaymentTransaction result) {
        final String reference = result.getReference();

        // A null reference is not saved, though the log line below still prints it, as "null".
        if (reference != null) {
            Prefs.saveReference(activity.getApplicationContext(), reference);
        }

        AppUtils.log(new StringBuilder("MerchantData: ").append(result.getMerchantData())
                .append(", Amount: ").append(result.getAmount())
                .append(", reference: ").append(result.getReference())
                .append(", extras: ").append(result.getExtras())
                .append(", CardBrand: ").append(result.getCardBrand())
                .append(", CardCountry: ").append(result.getCardCountry())
                .append(", CardType: ").append(result.getCardType())
                .append(", Currency: ").append(result.getCurrency())
                .append(", Date: ").append(result.getDate())
                .append(", Hour: ").append(result.getHour())
                .append(", Language: ").append(result.getLanguage())
                .append(", MerchantCode").append(result.getMerchantCode())
                .append(", Order: ").append(result.getOrder())
                .append(", ResponseCode: ").append(result.getResponseCode())
                .append(", SecurePayment: ").append(result.getSecurePayment())
                .append(", Terminal: ").append(result.getTerminal())
                .append(", TransactionType: ").append(result.getTransactionType())
                .toString()
        );

        // Navigation happens only after the log call, matching the order used in onError.
        activity.goBack(false);
    }
}
