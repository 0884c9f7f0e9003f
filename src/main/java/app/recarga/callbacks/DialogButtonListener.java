/*
 * Routes a dialog button click by kind: kind 0 shows the external message on the main screen and
 * dismisses the dialog, and every other kind passes option 0 to the incident screen. The button
 * index is not used.
 */
package app.recarga.callbacks;

import android.content.DialogInterface;

import com.taldeno.recargasuma.BaseActivity;
import com.taldeno.recargasuma.MainActivity;
import com.taldeno.recargasuma.activities.IncidenciaActivity;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final BaseActivity activity;

    public DialogButtonListener(BaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Kind 0 needs a MainActivity; any other kind needs an IncidenciaActivity, else the cast
        // throws.
        switch (kind) {
            case 0:
                ((MainActivity) activity).showExternalMessage();

                dialog.dismiss();
                break;
            default: {
                ((IncidenciaActivity) activity).onOptionSelected(0);
                break;
            }
        }
    }
}
