/*
 * Starts a recharge for the card's second title. It proceeds only when the map cache is not empty
 * and the configured value for that title's code parses to nonzero. It then records slot 2. If
 * checkRequisites for the recharge key returns 0, it sets request code 2 and shows the title
 * options.
 */
package com.taldeno.recargasuma;

import android.view.View;

import app.recarga.callbacks.AppConfig;
import config.ConfigValues;
import app.nfc.AppUtils;

public final class LanzarRecargaClickListener implements View.OnClickListener {
    public final com.taldeno.recargasuma.MainActivity activity;

    public LanzarRecargaClickListener(com.taldeno.recargasuma.MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        final com.taldeno.recargasuma.MainActivity activity = this.activity;
        // parseInt throws on a non-numeric configured value, so the listener fails rather than
        // skipping.
        if (activity.mapCache.isMapEmpty() != 1 && Integer.parseInt(ConfigValues.getConfigValue(activity, activity.mapCache.card.getTitle2().getTitleCode(), 10)) != 0) {
            activity.titleSlot = 2;
            AppUtils.log("**** lanzarRecargaE ****");
            if (activity.checkRequisites(AppConfig.recargaKey) == 0) {
                activity.requestCode = 2;
                activity.showTitleOptions();
            }
        }
    }
}
