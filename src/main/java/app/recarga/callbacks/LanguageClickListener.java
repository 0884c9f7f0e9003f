/*
 * Click handler for the language list: it stores the chosen code in the "idioma" preference,
 * closes the dialog, applies the stored language and recreates the activity so the screen is
 * rebuilt in it.
 */
package app.recarga.callbacks;

import android.content.DialogInterface;

import com.taldeno.recargasuma.TranserActivity;

import app.nfc.AppUtils;
import app.nfc.Prefs;

/** Language list: 0 español ("es"), 1 valencià ("ca"). */
public final class LanguageClickListener implements DialogInterface.OnClickListener {
    final TranserActivity activity;
    final String[] names;

    public LanguageClickListener(TranserActivity activity, String[] names) {
        this.activity = activity;
        this.names = names;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // names must have an entry for every list index, or names[which] throws.
        AppUtils.log("Idioma seleccionado: " + names[which]);
        // Any index other than 0 stores "ca", so which 1 gives "ca".
        Prefs.putString(activity.getApplicationContext(), "idioma", which == 0 ? "es" : "ca");
        dialog.dismiss();
        // The language is applied before recreate so the rebuilt activity starts with it.
        activity.applyStoredLanguage();
        activity.recreate();
    }
}
