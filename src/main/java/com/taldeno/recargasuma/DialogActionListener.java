/*
 * Dialog button listener whose action number picks one of four behaviours, casting the stored
 * activity to the type that action needs. Action 0 shows an alert whose button chains to action 1.
 * Action 1 calls checkNfcAndContinue. Action 2 opens the market page and then continues the same
 * way. Any other action overwrites the saved billing data with six empty fields and leaves through
 * saveAndExit(1).
 */
package com.taldeno.recargasuma;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import app.recarga.callbacks.DialogKeys;
import app.recarga.callbacks.ErrorLogger;
import model.CustomerInfo;
import app.nfc.Prefs;

import com.taldeno.recargasuma.activities.DatosFacturacionActivity;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int action;
    public final BaseActivity activity;

    public DialogActionListener(BaseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (action) {
            case 0: {
                TranserActivity transer = (TranserActivity) activity;

                AlertDialog.Builder alert = new AlertDialog.Builder(transer);
                String Titulo = transer.getString(R.string.alertGoogleTitulo);
                String Msg = transer.getString(R.string.alertGoogleMsg);
                Msg = Msg + ":\n";
                Msg = Msg + transer.getString(R.string.str_googlePlay);
                alert.setTitle(Titulo).setIcon(transer.appIcon).setMessage(Msg);
                alert.setPositiveButton(
                        transer.getString(R.string.entendido),
                        new com.taldeno.recargasuma.DialogActionListener(transer, 1)
                );
                Dialog dialog = alert.create();
                dialog.setOnKeyListener(DialogKeys.cancelKeyListener);
                // Touching outside does not close the alert, which leaves the button and the
                // DialogKeys key listener to handle its exit.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                return;
            }

            case 1: {
                BaseActivity base = (TranserActivity) activity;

                base.checkNfcAndContinue();
                return;
            }

            case 2: {
                TranserActivity base = (TranserActivity) activity;

                try {
                    // A failed package lookup is only logged; openMarket and checkNfcAndContinue
                    // still run afterwards.
                    base.getPackageManager().getPackageInfo(base.getPackageName(), 0);
                } catch (Exception e) {
                    ErrorLogger.log("Excepción: ", e);
                }
                base.openMarket(base.getPackageName());
                base.checkNfcAndContinue();
                return;
            }

            default:
                DatosFacturacionActivity billing = (DatosFacturacionActivity) activity;
                // Six empty strings replace whatever customer record was saved before, and this
                // happens before saveAndExit is called.
                CustomerInfo datosFacturacion = new CustomerInfo("", "", "", "", "", "");
                Prefs.saveCustomer(billing.getApplicationContext(), datosFacturacion);
                billing.saveAndExit(1);
        }
    }
}
