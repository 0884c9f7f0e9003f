/*
 * Dialog button listener with three behaviours chosen by action. Action 0, on a MainActivity with
 * a non-empty phoneNumber, fills a new RechargeData, joins its fields into one byte payload and
 * sends it to AppConstants.getPosDataUrl. Action 1 clears the TranserActivity's customLogo. Any
 * other action saves an empty customer record and moves the billing activity to screen 2.
 */
package com.taldeno.recargasuma;

import android.content.DialogInterface;
import android.util.Log;

import app.recarga.callbacks.AppConfig;
import model.CustomerInfo;
import model.RechargeData;
import app.nfc.AppUtils;
import app.nfc.Prefs;

import com.taldeno.recargasuma.activities.DatosFacturacionActivity;

import java.util.Calendar;
import java.util.Date;

public final class TpvPaymentListener implements DialogInterface.OnClickListener {
    public final int action;
    public final BaseActivity activity;

    public TpvPaymentListener(BaseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (action) {
            case 0: {
                MainActivity main = (MainActivity) activity;

                Log.v("ESPECIAL", "nTel (mostrar minuta): " + main.phoneNumber);
                // With an empty phone number nothing is built or sent, and the click only ends the
                // handler.
                if (!main.phoneNumber.equals("")) {
                    String priceCents = main.titleInfo.getPriceCents();
                    AppUtils.log("Entra en obtenerDatosTPV()");
                    main.rechargeData = new RechargeData();
                    main.rechargeData.setTerminalCode(main.pendingPayment.getTerminalCode());
                    Date now = Calendar.getInstance().getTime();
                    // The timestamp is whole seconds as a decimal string, so 12345 ms becomes
                    // "12".
                    main.rechargeData.setTimestamp(
                            "" + now.getTime() / 1000L
                    );
                    main.rechargeData.setPriceCents(priceCents);
                    // finishRequest is called after terminal code, timestamp and price are set,
                    // and before the getters below read order code, amount and currency.
                    main.rechargeData.finishRequest();

                    AppUtils.log("antes merchantdata");
                    String merchantData = main.buildUrlPayload();

                    main.rechargeData.setMerchantData(merchantData);

                    // The payload is a 0x00 byte and a marker, then terminal code, order code,
                    // amount, currency, merchant data, pay method and payment type, each followed
                    // by the marker. The app version code comes last with no marker after it.
                    byte[] heading = {(byte) 0x00};
                    byte[] separator = AppConstants.marker;

                    byte[] groupA = AppUtils.concat(heading, separator);

                    groupA = AppUtils.concat(groupA, main.rechargeData.getTerminalCode().getBytes());
                    groupA = AppUtils.concat(groupA, separator);

                    groupA = AppUtils.concat(groupA, main.rechargeData.getOrderCode().getBytes());
                    groupA = AppUtils.concat(groupA, separator);

                    groupA = AppUtils.concat(groupA, main.rechargeData.getAmount().getBytes());
                    groupA = AppUtils.concat(groupA, separator);

                    groupA = AppUtils.concat(groupA, main.rechargeData.getCurrency().getBytes());
                    groupA = AppUtils.concat(groupA, separator);

                    // groupB continues from the finished groupA, and each string is turned into
                    // bytes with the platform default charset.
                    byte[] groupB = AppUtils.concat(groupA, merchantData.getBytes());
                    groupB = AppUtils.concat(groupB, separator);

                    groupB = AppUtils.concat(groupB, ("" + AppConfig.payMethod).getBytes());
                    groupB = AppUtils.concat(groupB, separator);

                    groupB = AppUtils.concat(groupB, ("" + AppConfig.paymentType).getBytes());
                    groupB = AppUtils.concat(groupB, separator);

                    groupB = AppUtils.concat(groupB, ("" +
                            AppUtils.getVersionCode(main)).getBytes());

                    // requestCode is set to 16 before sendRequest, so it already holds that value
                    // while the request is issued.
                    main.requestCode = 16;
                    AppUtils.log("Entra en obtenerDatosTPV");
                    main.sendRequest(AppConstants.getPosDataUrl, groupB, 1);
                }
                return;
            }

            case 1: {
                BaseActivity base = (TranserActivity) activity;

                // Action 1 only resets customLogo to an empty string; the activity must still be a
                // TranserActivity for the cast above.
                base.customLogo = "";
                return;
            }

            default:
                DatosFacturacionActivity billing = (DatosFacturacionActivity) activity;
                // Unlike the valid-email path in ActivityClickListener, which goes to screen 1,
                // this clears the saved billing data and goes to screen 2.
                CustomerInfo vacio = new CustomerInfo("", "", "", "", "", "");
                Prefs.saveCustomer(billing.getApplicationContext(), vacio);
                billing.goToScreen(2);
        }
    }
}
