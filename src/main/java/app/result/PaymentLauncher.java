package app.result;

import android.content.Context;
import android.content.Intent;

import app.recarga.callbacks.PaymentResultHandler;

import com.lorlavan.tpvvinapplibrary.directPayment.DirectPaymentActivity;

/** Entry point of the payment library: stores one payment's settings and opens the card screen. */
public final class PaymentLauncher {
    /** The app's handler for the payment in progress. */
    public static PaymentResultHandler handler;
    /** Hands a screen's result to the handler. */
    public static final PaymentLauncher INSTANCE = new PaymentLauncher();

    public void sendResult(PaymentTransaction transaction) {
        handler.onSuccess(transaction);
    }

    public void sendError(ErrorResponse error) {
        handler.onError(error);
    }

    /** The amount is in euros; the gateway takes it as a whole number of cents. */
    public static void launch(Context context, String order, double amount, String identifier, String description,
                              PaymentResultHandler resultHandler) {
        handler = resultHandler;
        PaymentConfig.setReturnUrl(order);
        PaymentConfig.setTransactionData(String.valueOf(Math.round(amount * 100)));
        PaymentConfig.setCardholder("0");
        PaymentConfig.setMerchantUrl(identifier);
        PaymentConfig.setApprovalCode(description);
        PaymentConfig.setCallbackUrl(context.getPackageName());
        Intent intent = new Intent(context, DirectPaymentActivity.class);
        if (identifier != null && !identifier.equals("REQUIRED")) {
            intent.putExtra("withRefererence", identifier);
        }
        context.startActivity(intent);
    }
}
