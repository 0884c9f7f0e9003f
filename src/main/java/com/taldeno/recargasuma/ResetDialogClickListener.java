/*
 * Handles a dialog button by mode. Mode 0 resets the activity data, reloads the card cache from a
 * new buffer and shows the external message. Any other mode cancels the dialog and steps back.
 */
package com.taldeno.recargasuma;

import android.content.DialogInterface;

import app.nfc.AppUtils;

public final class ResetDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public ResetDialogClickListener(MainActivity act, int selectedType) {
        this.mode = selectedType;
        this.activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                dialog.cancel();
                activity.resetData();
                // The buffer is freshly allocated, so loadCardData receives 1024 zero bytes rather
                // than anything read from the card.
                byte[] buffer = new byte[1024];
                activity.mapCache.loadCardData(buffer);
                activity.showExternalMessage();
                break;
            default:
                dialog.cancel();
                AppUtils.log("LLamada seleccionarEntorno desde seleccionarOperador - 11417");
                activity.goBack(false);
        }
    }
}
