/*
 * Dialog button handler with three behaviours chosen by mode. Mode 0 cancels the dialog, goes
 * back, shows the back screen and refreshes it, in that order. Mode 1 is the "yes" answer to the
 * pending-recharge prompt from TagReadTask. Any other mode cancels and goes back on a
 * MainActivity.
 */
package com.taldeno.recargasuma;

import android.content.DialogInterface;

import java.util.Objects;

import app.nfc.AppUtils;

public final class TranserDialogListener2
        implements DialogInterface.OnClickListener {
    public final TranserActivity activity;
    public final int mode;

    public TranserDialogListener2(TranserActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(this.mode) {
            case 0: {
                TranserActivity activity = this.activity;
                Objects.requireNonNull(activity);
                dialog.cancel();
                activity.goBack(false);
                activity.onBackScreen();
                activity.refreshScreen();
                return;
            }
            case 1: {
                TranserActivity activity = this.activity;
                // Set first so that a card read during this handling does not show the
                // pending-recharge prompt again.
                activity.processingPendingRecharge = true;
                if (AppUtils.getKeysB() == null) { // tras reiniciar la app no hay claves B: se piden otra vez con la orden del registro
                    // Without B keys, the stored record's reference becomes the order to check and
                    // is saved as the pending payment, as PaymentConfirmListener does, before
                    // checkPayment runs. With keys present, grabarRecargaState is set to 1 and the
                    // external message shown. Either way the dialog is dismissed afterwards.
                    activity.orderRef = activity.cardToWrite.referencia;
                    app.nfc.Prefs.setPendingPayment(activity.getApplicationContext(), activity.orderRef);
                    activity.checkPayment();
                } else { activity.grabarRecargaState = 1; activity.showExternalMessage(); }
                dialog.dismiss();
                return;
            }
            default: {
                // Casts to MainActivity, so any mode other than 0 and 1 needs one.
                TranserActivity activity = (MainActivity) this.activity;
                Objects.requireNonNull(activity);
                dialog.cancel();
                AppUtils.log("L\u00ednea 4558");
                AppUtils.log("LLamada seleccionarEntorno desde seleccionarOfertas - 11234");
                activity.goBack(false);
                return;
            }
        }
    }
}
