/*
 * Click handler whose behaviour is chosen by the mode passed in. Mode 0 shows the travel-data page
 * for the cached card's tuin section on a MainActivity. Any other mode counts taps while debugging
 * is on. Fifteen taps in under five seconds flip the technical mode, rebuild the options menu,
 * save the new mode and update the action bar. The tap count and first-tap time live on the
 * activity, so they carry over between clicks.
 */
package com.taldeno.recargasuma;

import android.util.Log;
import android.view.View;

import java.util.Objects;

import app.recarga.callbacks.AppConfig;
import app.nfc.Prefs;

public final class TranserClickListener
        implements View.OnClickListener {
    public final TranserActivity activity;
    public final int mode;

    public TranserClickListener(TranserActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Mode 0 casts the activity to MainActivity, so the listener must be given one.
        switch(this.mode) {
            case 0: {
                MainActivity mainActivity = (MainActivity)this.activity;

                mainActivity.showHtml(
                        TransitCardHtml.travelDataPage(
                                mainActivity,
                                mainActivity.mapCache.card.tuin
                        )
                );
                return;
            }

            default: {
                TranserActivity activity = this.activity;
                Objects.requireNonNull(activity);
                if (AppConfig.modoDepuracion == 1) {
                    // The first tap of a series records the start time that the fifteenth tap is
                    // measured against.
                    if (activity.clickContador == 0) {
                        activity.clickPrimerTiempo = System.currentTimeMillis();
                    }

                    activity.clickContador += 1;
                    Log.v("RECARGASUMA", "ContadorClick: " + activity.clickContador);
                    // 15 clicks within 5 seconds toggle the mode
                    if (activity.clickContador == 15) {
                        // Example: first tap at 0 ms and fifteenth at 4200 ms toggles the mode. A
                        // fifteenth tap at 6000 ms toggles nothing, but the counter is still reset
                        // so a new series starts.
                        if (System.currentTimeMillis() - activity.clickPrimerTiempo < 5000L) {
                            AppConstants.technicalMode = AppConstants.technicalMode == 1 ? 0 : 1;
                            // The menu is cleared, prepared and created again so its items follow
                            // the new mode; modoUso is set to 1 or 0 to match technicalMode.
                            activity.menu.clear();
                            if (AppConstants.technicalMode == 1) {
                                AppConfig.modoUso = 1;
                            } else {
                                AppConfig.modoUso = 0;
                            }

                            activity.onPrepareOptionsMenu(activity.menu);
                            activity.onCreateOptionsMenu(activity.menu);
                            Prefs.saveMode(activity.getApplicationContext(), AppConstants.technicalMode);
                            activity.updateActionBar();
                        }

                        activity.clickContador = 0;
                    }
                }
                return;
            }
        }
    }
}
