/*
 * Shows a yes/cancel dialog with the activity's title and icon and the borrar_datos_facturacion
 * message. Yes goes to a DialogActionListener built with 3. Cancel uses the shared no-op listener,
 * because the dialog closes itself when a button is pressed. It differs from ConfirmDialogListener
 * only in the positive-button listener.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.taldeno.recargasuma.DialogActionListener;
import com.taldeno.recargasuma.R;
import com.taldeno.recargasuma.activities.DatosFacturacionActivity;

public final class AlternateConfirmDialogListener implements View.OnClickListener {
    public final DatosFacturacionActivity activity;

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.title).setIcon(activity.iconRes);
        builder.setMessage(activity.getString(R.string.borrar_datos_facturacion));
        builder.setPositiveButton(activity.getString(R.string.si), new DialogActionListener(activity, 3));
        builder.setNegativeButton(activity.getString(R.string.boton_cancelar), DismissDialogListener.instance);
        builder.show();
    }

    public AlternateConfirmDialogListener(DatosFacturacionActivity activity) {
        this.activity = activity;
    }
}
