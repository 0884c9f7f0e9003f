/*
 * Dialog button handler that picks one of four actions from its mode. Mode 0 clears pendingMessage
 * and sets operationResult to 1. Mode 1 returns to the main screen after clearing user data and
 * then passes the phone number to handlePhoneResult. Mode 2 re-runs the NFC check, and any other
 * mode cancels the dialog and goes back.
 */
package com.taldeno.recargasuma;

import android.content.DialogInterface;

import java.util.Objects;

import app.nfc.AppUtils;
import app.nfc.Prefs;

public final class TranserDialogActionListener
        implements DialogInterface.OnClickListener {
    public final TranserActivity activity;
    public final int mode;

    public TranserDialogActionListener(TranserActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(this.mode) {
            case 0: {
                TranserActivity activity = this.activity;
                activity.pendingMessage = "";
                activity.operationResult = 1;
                return;
            }
            // User data is cleared and the main screen shown before handlePhoneResult runs.
            // phoneNumber.getBytes uses the platform default charset, which is UTF-8 on Android.
            case 1: {
                TranserActivity activity = this.activity;
                Objects.requireNonNull(activity);
                dialog.dismiss();
                activity.currentScreen = 0;
                Prefs.clearUserData(activity.getApplicationContext());
                activity.showMainScreen();
                activity.handlePhoneResult(activity.phoneNumber.getBytes());
                return;
            }
            case 2: {
                BaseActivity base = this.activity;
                base.checkNfcAndContinue();
                return;
            }
            // Casts to MainActivity, so any mode other than 0, 1 and 2 needs one.
            default: {
                TranserActivity activity = (MainActivity) this.activity;
                Objects.requireNonNull(activity);
                dialog.cancel();
                AppUtils.log("LLamada seleccionarEntorno desde seleccionarOfertas - 11234");
                activity.goBack(false);
                return;
            }
        }
    }
}
