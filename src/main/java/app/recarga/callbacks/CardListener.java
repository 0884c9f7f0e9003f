/*
 * Handles the OK button of the new-card message: it saves the checkbox choice under
 * "mostrarMsgNuevaTarjetaOn" and dismisses the dialog.
 */
package app.recarga.callbacks;

import android.content.DialogInterface;

import com.taldeno.recargasuma.BaseActivity;

import app.nfc.Prefs;

/** OK of the new-card message: stores whether it shows again. */
public final class CardListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final MessageDialogBuilder builder;
    final int kind;

    public CardListener(BaseActivity activity, MessageDialogBuilder builder, int kind) {
        this.activity = activity;
        this.builder = builder;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A ticked box stores 0, which turns the message off; otherwise 1 is stored, the same as
        // the getDisplayFlag default.
        Prefs.putPrefs(activity.getApplicationContext(), "mostrarMsgNuevaTarjetaOn", builder.isChecked() ? 0 : 1);
        dialog.dismiss();
    }
}
