/*
 * Cancel listener that dismisses the cancelled dialog and afterwards invokes goBack(false) on its
 * MainActivity, whose reference is fixed at construction.
 */
package app.recarga.callbacks;

import android.content.DialogInterface;

import com.taldeno.recargasuma.MainActivity;

public final class ResetOnCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity activity;

    public ResetOnCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.goBack(false);
    }
}
