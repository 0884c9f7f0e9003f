/*
 * View click listener for a TranserActivity: action 0, which requires that activity to also be a
 * MainActivity, shows the recharges page built from its cached card, and any other action calls
 * checkNfcAndContinue.
 */
package com.taldeno.recargasuma;

import android.view.View;

import app.nfc.AppUtils;

public final class ValidateCancelListener implements View.OnClickListener {
    public final int action;
    public final TranserActivity activity;

    public ValidateCancelListener(TranserActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // The cast fails with ClassCastException if the TranserActivity given for action 0
                // is not a MainActivity.
                MainActivity main = (MainActivity) activity;

                main.showHtml(TransitCardHtml.rechargesInfoPage(main, main.mapCache.card));

                break;
            }
            default:
                BaseActivity transer = activity;

                AppUtils.log("Entra en validarCancelListener");
                transer.checkNfcAndContinue();
        }
    }
}
