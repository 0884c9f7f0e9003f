package app.recarga.callbacks;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.taldeno.recargasuma.BaseActivity;

import app.nfc.Prefs;

/** OK of the NFC reminder: stores the "don't show again" box, then finishes the exit. */
public final class NfcListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final CheckBox checkBox;

    public NfcListener(BaseActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (checkBox.isChecked()) {
            Prefs.putPrefs(activity.getApplicationContext(), "mostrarMsgNFCOn", 0);
        }
        activity.finishIfNoPendingRecording();
    }
}
