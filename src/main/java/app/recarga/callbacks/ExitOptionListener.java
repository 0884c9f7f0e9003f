/*
 * Click handler for the exit message's button: it dismisses the dialog, clears the activity's
 * exitDialog field and, for tipo 1, goes on with checkNfcAndContinue.
 */
package app.recarga.callbacks;

import android.content.DialogInterface;

import com.taldeno.recargasuma.BaseActivity;

/** Button of the exit message: tipo 1 exits, tipo 0 only closes it. */
public final class ExitOptionListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final int tipo;

    public ExitOptionListener(BaseActivity activity, int tipo) {
        this.activity = activity;
        this.tipo = tipo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.exitDialog = null;
        // Any tipo other than 1, such as 0, stops once the dialog is closed.
        if (tipo == 1) {
            activity.checkNfcAndContinue();
        }
    }
}
