/*
 * Handles a dialog button whose behaviour is fixed at construction. Mode 0 dismisses the dialog
 * and finishes the screen. Any other value cancels it, may restore the held title on the card, and
 * steps back through the screen stack.
 */
package com.taldeno.recargasuma;

import android.content.DialogInterface;

import app.card.TicketTitle;
import app.nfc.AppUtils;

public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public MainDialogClickListener(MainActivity act, int selectedType) {
        this.mode = selectedType;
        this.activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                dialog.dismiss();
                activity.finishScreen();
                break;
            default:
                dialog.cancel();
                TicketTitle title = activity.selectedTitle;
                // The selected title is written back to the card's first slot only when one is
                // held and its status byte is 0. Otherwise the card's title is left as it was
                // read.
                if (title != null && title.getStatusByte() == 0) {
                    activity.mapCache.card.setTitle1(activity.selectedTitle);
                }
                activity.goBack(false);
                activity.onBackScreen();
                activity.popScreen();
                AppUtils.log("Cancelar minuta - Después de actualizarInfoCG()");
        }
    }
}
