/*
 * Base activity that shows HTML messages in a modal alert and keeps only the newest alert in a
 * shared field, so a new message first dismisses any alert still on screen.
 */
package com.taldeno.recargasuma.activities;

import android.text.Spanned;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.taldeno.recargasuma.R;

import app.nfc.AppUtils;

import text.HtmlFormatter;

import ui.AppIcons;

/**
 * This is a custom activity that extends the default behavior of an Activity.
 */
public class MActivity extends AppCompatActivity {

    public static final int DEFAULT_CODE  = 0;
    public AlertDialog dialog;

    // Shows the HTML message in a non-cancelable alert dialog, replacing any dialog still showing.
    public final void showHtmlMessage(String mensaje) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }


        // Nothing is built while the activity is finishing or destroyed, since a window cannot be
        // shown for an activity that is going away.
        if (!this.isFinishing() && !isDestroyed()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The message is wrapped in line breaks on both sides before formatting.
            Spanned resultado = HtmlFormatter.format("<br/>",mensaje,"<br/>", 0);
            AppUtils.log("mostrarMensajeHTML::resultado: "+ resultado);
            // The Accept button's handler is empty, so clicking it only closes the dialog.
            builder.setTitle(getString(R.string.str_atencion))
                    .setIcon(AppIcons.dialogIcon)
                    .setMessage(resultado)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.str_Aceptar), (dialog, which) -> {
                    });
            dialog = builder.create();
            // Together with setCancelable(false), the Accept button is the only way to close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

}
