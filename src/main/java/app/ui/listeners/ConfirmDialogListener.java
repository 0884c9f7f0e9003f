package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.taldeno.recargasuma.R;
import com.taldeno.recargasuma.TpvPaymentListener;
import com.taldeno.recargasuma.activities.DatosFacturacionActivity;

public final class ConfirmDialogListener implements View.OnClickListener {
    public final DatosFacturacionActivity activity;

    @Override
    public final void onClick(View view) {
        DatosFacturacionActivity activity = this.activity;
        // A new dialog is built on every click, so repeated taps can stack dialogs.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.title).setIcon(activity.iconRes);
        builder.setMessage(activity.getString(R.string.message_just_in_case));
        // Only the affirmative button proceeds, through a TpvPaymentListener of kind 2. Cancel
        // just dismisses.
        builder.setPositiveButton(activity.getString(R.string.conform_dialog_affirmative_action), new TpvPaymentListener(activity, 2));
        builder.setNegativeButton(activity.getString(R.string.alert_negative_action_cancel_label), DismissDialogListener.instance);
        builder.show();
    }

    public ConfirmDialogListener(DatosFacturacionActivity activity) {
        this.activity = activity;
    }
}
