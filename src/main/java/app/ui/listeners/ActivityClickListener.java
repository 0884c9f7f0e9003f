/*
 * Click handler whose kind picks the action: 0 shares the text from a CompartirActivity through
 * one chat app's package, and any other value calls handleClick(0) on an IncidenciaActivity. The
 * activity passed in must match the kind, or the cast throws ClassCastException.
 */
package app.ui.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.taldeno.recargasuma.BaseActivity;
import com.taldeno.recargasuma.R;
import com.taldeno.recargasuma.activities.CompartirActivity;
import com.taldeno.recargasuma.activities.IncidenciaActivity;

import app.nfc.AppUtils;

public final class ActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseActivity activity;

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                CompartirActivity compartirActivity = ((CompartirActivity) this.activity);
                String userMessage = compartirActivity.shareText;
                PackageManager mPackageManager = compartirActivity.getPackageManager();
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    // getPackageInfo doubles as an install check: when the package is missing it
                    // throws NameNotFoundException before any intent is started, and the catch
                    // shows a toast instead.
                    AppUtils.log("enviarMensajeWhatsapp - " + mPackageManager.
                            getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA).toString());
                    share.setPackage("com.whatsapp");
                    share.putExtra(Intent.EXTRA_TEXT, userMessage);
                    // The send intent is bound to one package, so the chooser lists only that
                    // app's targets.
                    compartirActivity.startActivity(Intent.createChooser(share, "Share with"));
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(compartirActivity, "WhatsApp " + compartirActivity.getString(R.string.no_esta_instalado),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                ((IncidenciaActivity) this.activity).handleClick(0);
                break;
        }

    }

    public ActivityClickListener(BaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
