/*
 * When a dialog is cancelled, dismisses that dialog and then calls goBack(false) on the
 * MainActivity held since construction.
 */
package app.recarga.callbacks;

import android.content.DialogInterface;

import com.taldeno.recargasuma.MainActivity;

public final class ReleaseOnCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity activity;

    public ReleaseOnCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.goBack(false);
    }
}
