/*
 * Handles the OK button of a result dialog. Only dialogType 1 acts on the error code. Codes 102,
 * 104 and 303 restart the app, while any other code, e.g. 200, goes on with the NFC check. Every
 * dialog type finally sets operationResult to 1.
 */
package com.taldeno.recargasuma;

import android.content.DialogInterface;

public final class TranserDialogOkListener
        implements DialogInterface.OnClickListener {
    public final TranserActivity activity;
    public final int dialogType;
    public final int errorCode;

    public TranserDialogOkListener(TranserActivity activity, int dialogType, int errorCode) {
        this.activity = activity;
        this.dialogType = dialogType;
        this.errorCode = errorCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TranserActivity activity = this.activity;
        int dialogType = this.dialogType;
        int errorCode = this.errorCode;
        if (dialogType == 1) {
            if (errorCode != 104 && errorCode != 102 && errorCode != 303) {
                activity.checkNfcAndContinue();
            } else {
                activity.restartApp();
            }
        }
        activity.operationResult = 1;
    }
}
