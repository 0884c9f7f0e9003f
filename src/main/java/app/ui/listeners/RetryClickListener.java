/*
 * Forwards every click to handleClick(1) on the DatosFacturacionActivity it was built with, and
 * holds a strong reference to that activity.
 */
package app.ui.listeners;

import android.view.View;

import com.taldeno.recargasuma.activities.DatosFacturacionActivity;

public final class RetryClickListener implements View.OnClickListener {
    public final DatosFacturacionActivity activity;

    @Override
    public final void onClick(View view) {
        activity.handleClick(1);
    }

    public RetryClickListener(DatosFacturacionActivity activity) {
        this.activity = activity;
    }
}
