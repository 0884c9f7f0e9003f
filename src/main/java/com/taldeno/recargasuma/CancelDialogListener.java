package com.taldeno.recargasuma;

import android.content.DialogInterface;

/** Negative button: 0 (conditions "Salir") exits the app, 2 (new version notice) goes on with the start. */
final class CancelDialogListener implements DialogInterface.OnClickListener {
    final TranserActivity activity;
    final int kind;

    CancelDialogListener(TranserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (kind == 0) {
            activity.checkNfcAndContinue();
        } else {
            activity.onPendingStart();
        }
    }
}
