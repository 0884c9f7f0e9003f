/*
 * Click handler for the main activity's card update action. When the cached card session's
 * isMapEmpty returns 1, it only calls showExternalMessage. Otherwise it first passes a new
 * 1024-byte buffer to the session's loadCardData and then calls showExternalMessage.
 */
package com.taldeno.recargasuma;

import android.view.View;

import java.util.Objects;

import app.nfc.AppUtils;

public final class CardUpdateClickListener
        implements View.OnClickListener {
    public final MainActivity activity;

    public CardUpdateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        Objects.requireNonNull(activity);
        AppUtils.log("Entra en actualizarTarjeta");

        if (activity.mapCache.isMapEmpty() == 1) {
            activity.showExternalMessage();
        } else {
            CardSession cardSession = activity.mapCache;

            if (cardSession != null) {
                // A new Java array starts with every byte zero, so the session is loaded from a
                // blank 1024-byte image.
                byte[] emptyBuffer = new byte[1024];
                cardSession.loadCardData(emptyBuffer);
                activity.showExternalMessage();
            }
        }
    }

}
