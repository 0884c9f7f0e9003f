/*
 * Handles a tap on the main activity's write action. If writing is disabled in preferences or the
 * card map cache reports empty, the tap goes to the activity's unavailable handler. Otherwise it
 * logs the card waiting to be written. If the configured value for the first title's code is
 * nonzero, it selects slot 1. If the recharge requisites then pass, it sets request code 2 and
 * shows the title options.
 */
package com.taldeno.recargasuma;

import android.view.View;

import app.recarga.callbacks.AppConfig;
import config.ConfigValues;
import app.nfc.AppUtils;
import app.nfc.Prefs;

public final class GrabarClickListener implements View.OnClickListener {
    public final com.taldeno.recargasuma.MainActivity activity;

    public GrabarClickListener(com.taldeno.recargasuma.MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        final com.taldeno.recargasuma.MainActivity act = this.activity;
        if (Prefs.isGrabacionDisabled(act.getApplicationContext()) || act.mapCache.isMapEmpty() == 1) {
            act.handleGrabarUnavailable();
            return;
        }
        String tag = "VAE::GRABACION";
        String logMessage;
        if (act.cardToWrite == null) {
            logMessage = "tarjetaGrabar es null";
        } else {
            logMessage = "tarjetaGrabar: " + act.cardToWrite;
        }

        AppUtils.logTag(tag, logMessage);
        // An empty map has already returned above, so here the first title's configured value
        // decides. parseInt throws NumberFormatException if that value is not a decimal number.
        if (act.mapCache.isMapEmpty() != 1 && Integer.parseInt(ConfigValues.getConfigValue(act, act.mapCache.card.getTitle1().getTitleCode(), 10)) != 0) {
            act.titleSlot = 1;
            AppUtils.log("**** lanzarRecargaE ****");
            if (act.checkRequisites(AppConfig.recargaKey) == 0) {
                act.requestCode = 2;
                act.showTitleOptions();
            }
        }
    }
}
