/*
 * Confirm-button handler of the payment dialog that hands a recharge off to an external payment
 * launcher. On click it stores the remember-card choice and, when asked, posts an invoice request
 * with the saved customer details. It then records the pending order, payment time and card number
 * in preferences and fills the static PaymentConfig from the activity's paymentData and
 * rechargeData. Next it calls PaymentLauncher.launch with a PaymentResultHandler for the outcome,
 * and finally logs the configuration and a payment summary. The activity's rechargeData,
 * paymentData, pendingPayment and cached card must already be loaded, since each is read without a
 * null check.
 */
package com.taldeno.recargasuma;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import app.recarga.callbacks.AppConfig;
import app.recarga.callbacks.PaymentResultHandler;
import model.CustomerInfo;
import app.result.PaymentConfig;
import app.result.PaymentLauncher;
import text.BuilderHelper;
import app.nfc.AppUtils;

/**
 * Keeps the dialog's root view and checkboxes so their state is read when the button is pressed,
 * not when the dialog is built.
 */
public final class PaymentConfirmListener implements DialogInterface.OnClickListener {
    public final TranserActivity activity;
    /**
     * Searched for the checkBoxRecordar view, whose state decides whether the saved card is
     * cleared.
     */
    public final View rootView;
    /**
     * Its checked state is saved as the remember choice on every confirm, ticked or not.
     */
    public final CheckBox rememberBox;
    /**
     * When checked, an invoice request is posted before the payment starts, provided customer info
     * is stored.
     */
    public final CheckBox orderBox;

    public PaymentConfirmListener(TranserActivity activity, View rootView, CheckBox rememberBox, CheckBox orderBox) {
        this.activity = activity;
        this.rootView = rootView;
        this.rememberBox = rememberBox;
        this.orderBox = orderBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TranserActivity activity = this.activity;
        View rootView = this.rootView;
        CompoundButton rememberBox = this.rememberBox;
        CompoundButton orderBox = this.orderBox;

        Objects.requireNonNull(activity);

        // This box is found in the root view, separately from the rememberBox field. When it is
        // ticked, the stored card is cleared before the new choice is saved.
        if (((CheckBox) rootView.findViewById(R.id.checkBoxRecordar)).isChecked()) {
            app.nfc.Prefs.clearSavedCard(activity.getApplicationContext());
        }

        app.nfc.Prefs.saveRememberChoice(activity.getApplicationContext(), rememberBox.isChecked());

        String orderCode = activity.rechargeData.getOrderCode();

        // The invoice request is sent only if the order box is checked and customer info is
        // stored. The body is key=value pairs joined by "&", encoded as UTF-8; the customer's fields
        // are URL-encoded.
        if (orderBox.isChecked()) {
            String phoneNumber = activity.phoneNumber;
            String emailUrl = AppConstants.requestEmailUrl;
            CustomerInfo info = app.nfc.Prefs.getCustomerInfo(activity.getApplicationContext());

            if (info != null) {
                activity.requestCode = 19;
                // Example: order 000123 and phone 600000000 give a body starting
                // "Ds_Order=000123&telefono=600000000&email=...". The order code and phone go in
                // unencoded, while Uri.encode turns a space in the name into %20.
                byte[] emailPayload = (
                        "Ds_Order=" + orderCode +
                                "&telefono=" + phoneNumber +
                                "&email=" + android.net.Uri.encode(info.getEmail()) +
                                "&nombre=" + android.net.Uri.encode(info.getName()) +
                                "&direccion=" + android.net.Uri.encode(info.getAddress()) +
                                "&poblacion=" + android.net.Uri.encode(info.getCity()) +
                                "&CP=" + android.net.Uri.encode(info.getPostalCode()) +
                                "&NIF=" + android.net.Uri.encode(info.getTaxId())
                ).getBytes(StandardCharsets.UTF_8);

                activity.sendRequest(emailUrl, emailPayload, 1);
            }
        }

        boolean chipNxp = AppConfig.chipNxp;

        // The order code is stored as orderRef and saved as the pending payment together with the
        // current time. TranserDialogListener2 sets the same pending-payment preference from a
        // stored record's reference.
        activity.orderRef = activity.rechargeData.getOrderCode();
        app.nfc.Prefs.setPendingPayment(activity.getApplicationContext(), activity.orderRef);
        app.nfc.Prefs.saveLastPaymentTime(activity.getApplicationContext(), System.currentTimeMillis());

        // The card number is the decimal text of the Mifare issue time. It is saved and put into
        // the product description in full here, while TagReadTask drops its last two digits before
        // sendSerialNumber.
        String cardNumber = "" + activity.mapCache.card.getMifare().getIssueTime();
        app.nfc.Prefs.saveCardNumber(activity.getApplicationContext(), cardNumber);
        // The "fechaPago" and "ordenPago" string preferences hold the formatCalendar result and
        // the order reference.
        app.nfc.Prefs.putString(activity.getApplicationContext(), "fechaPago", AppUtils.formatCalendar(null, "-"));
        app.nfc.Prefs.putString(activity.getApplicationContext(), "ordenPago", activity.orderRef);

        Log.d("RECARGASUMA", "Existe lorlavanInApp: true");
        activity.currentScreen = 4;

        // Payment mode 1 selects language code "3"; every other mode selects "2".
        if (activity.paymentData.getMode() == 1) {
            PaymentConfig.setLanguage("3");
        } else {
            PaymentConfig.setLanguage("2");
        }

        PaymentConfig.setCurrencyCodeEur();
        PaymentConfig.markFinished();
        // Order, merchant, terminal, ticket, amount and reference come from paymentData. The
        // signature set below comes from rechargeData's merchant data instead.
        PaymentConfig.setOrderId(activity.paymentData.getOrderId());
        PaymentConfig.setMerchantCode(activity.paymentData.getMerchantCode());
        PaymentConfig.setTerminalId(activity.paymentData.getTerminalId());
        PaymentConfig.setTicketNumber(activity.paymentData.getTicketNumber());
        PaymentConfig.setAmount(activity.paymentData.getAmount());
        PaymentConfig.setReference(activity.paymentData.getReference());
        PaymentConfig.setOperationTypeDefault();
        PaymentConfig.markResultReady();
        PaymentConfig.setOkLabelDefault();
        PaymentConfig.setKoLabelDefault();
        PaymentConfig.setSuccessMessageDefault();
        PaymentConfig.setErrorMessageDefault();

        // Built with the activity and handed to PaymentLauncher.launch as the result callback.
        PaymentResultHandler resultHandler = new PaymentResultHandler(activity);
        // rechargeData's amount is in cents, and dividing by 100 gives euros as a double, e.g.
        // 1550 becomes 15.5.
        Double importe = Double.valueOf(activity.rechargeData.getAmount()) / 100; // céntimos -> euros
        PaymentConfig.setSignature(activity.rechargeData.getMerchantData());

        AppUtils.log("Ds_Order: " + activity.rechargeData.getOrderCode() +
                ", merchantData: " + activity.rechargeData.getMerchantData() +
                ", importe: " + importe);

        // The pending payment's description followed, in brackets, by the phone and the full card
        // number separated by a colon.
        String descripcionProducto = activity.pendingPayment.getDescription() +
                " (" + activity.phoneNumber + ":" + cardNumber + ")";

        String referenciaLorlavan = app.nfc.Prefs.getReferenceId(activity);
        AppUtils.log("Ds_Order: " + activity.rechargeData.getOrderCode() +
                ", merchantData: " + activity.rechargeData.getMerchantData() +
                ", importe: " + importe +
                ", referenciaLorlavan: " + referenciaLorlavan +
                ", descripcionProducto: " + descripcionProducto);

        String terminalId;
        // With payment enabled, a stored reference of "-1" becomes the literal "REQUIRED" and any
        // other reference is used as it is, e.g. "ABC" stays "ABC". With payment disabled, null is
        // passed to the launcher.
        if (app.nfc.Prefs.isPaymentEnabled(activity.getApplicationContext())) {
            terminalId = referenciaLorlavan.equals("-1") ? "REQUIRED" : referenciaLorlavan;
        } else {
            terminalId = null;
        }

        // The launch happens before the log dumps, so an exception while building them comes after
        // the payment has started.
        PaymentLauncher.launch(
                activity,
                activity.rechargeData.getOrderCode(),
                importe,
                terminalId,
                descripcionProducto,
                resultHandler
        );

        // Diagnostic dump of PaymentConfig values. Each append of a null String writes the text
        // "null".
        StringBuilder configLog = new StringBuilder("TPVVConfiguration::Amount: ");
        configLog.append(PaymentConfig.getTransactionData());
        configLog.append("\n");
        configLog.append("TPVVConfiguration::Currency: ");
        configLog.append(PaymentConfig.getMerchantCode());
        configLog.append("\n");
        configLog.append("TPVVConfiguration::ExtraParams: ");
        configLog.append(PaymentConfig.getResponseCode());
        configLog.append("\n");
        configLog.append("TPVVConfiguration::Identifier: ");
        configLog.append(PaymentConfig.getMerchantUrl());
        configLog.append("\n");
        configLog.append("TPVVConfiguration::AccountType: ");
        configLog.append((String) null);
        configLog.append("\n");
        configLog.append("TPVVConfiguration::Description: ");
        configLog.append(PaymentConfig.getApprovalCode());
        configLog.append("\n");
        configLog.append("TPVVConfiguration::Environment: ");
        configLog.append(PaymentConfig.getLanguage());
        configLog.append("\n");
        configLog.append("TPVVConfiguration::Fuc: ");
        configLog.append(PaymentConfig.getMerchantCode());
        configLog.append("\n");
        BuilderHelper.appendAll(configLog, "TPVVConfiguration::Group: ", null, "\n", "TPVVConfiguration::Language: ");
        // The license is not written to the log
        AppUtils.log("TPVVConfiguration: " + configLog.append((String) null).append("\n")
                .append("TPVVConfiguration::License: ").append("****").append("\n")
                .append("TPVVConfiguration::MerchantData: ").append(PaymentConfig.getSignature()).append("\n")
                .append("TPVVConfiguration::MerchantDescriptor(): ").append((String) null).append("\n")
                .append("TPVVConfiguration::MerchantUrl: ").append(PaymentConfig.getTicketNumber()).append("\n")
                .append("TPVVConfiguration::OperationType:").append(PaymentConfig.getCardholder()).append("\n")
                .append("TPVVConfiguration::Order: ").append(PaymentConfig.getReturnUrl()).append("\n")
                .append("TPVVConfiguration::UrlOK: ").append(PaymentConfig.getAmount()).append("\n")
                .append("TPVVConfiguration::PackageName: ").append(PaymentConfig.getCallbackUrl()).append("\n")
                .append("TPVVConfiguration::SumTotal: ").append((String) null).append("\n")
                .append("TPVVConfiguration::Terminal: ").append(PaymentConfig.getTerminalId()).append("\n")
                .append("TPVVConfiguration::Titular: ").append((String) null).append("\n")
                .append("TPVVConfiguration::UrlKO: ").append(PaymentConfig.getReference()).append("\n")
                .append("TPVVConfiguration::EnableRedirection(): ").append(PaymentConfig.isFinished()).append("\n")
                .append("TPVVConfiguration::EnableResultAlert: ").append(PaymentConfig.getResultReady()).toString());

        // A second, shorter summary logged separately. operationType is the fixed text "0", and
        // merchantIdentifier is the terminalId chosen above, which may be null.
        StringBuilder pagoStr = new StringBuilder();
        pagoStr.append("orderCode: ");
        pagoStr.append(activity.rechargeData.getOrderCode());
        pagoStr.append("\n");
        pagoStr.append("amount: ");
        pagoStr.append(importe);
        BuilderHelper.appendAll(pagoStr, "\n", "operationType: ", "0", "\n");
        BuilderHelper.appendAll(pagoStr, "merchantIdentifier: ", terminalId, "\n", "productDescription: ");

        AppUtils.log("pagoStr: " + pagoStr.append(descripcionProducto).append("\n").toString());
    }
}
