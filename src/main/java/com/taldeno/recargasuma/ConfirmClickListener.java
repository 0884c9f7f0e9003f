/*
 * Dialog button listener for a TranserActivity: action 0 opens the market page for the app's own
 * package, and any other action calls checkPayment.
 */
package com.taldeno.recargasuma;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final TranserActivity activity;

    public ConfirmClickListener(TranserActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (action) {
            case 0: {
                TranserActivity transer = activity;

                // Both branches dismiss the dialog before their follow-up call.
                dialogInterface.dismiss();
                transer.openMarket(transer.getPackageName());
                return;
            }

            default:
                TranserActivity transer = activity;

                dialogInterface.dismiss();
                transer.checkPayment();
        }
    }
}
