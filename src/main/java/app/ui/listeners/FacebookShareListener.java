/*
 * Shares the activity's shareText as plain text through a single app package, or shows a toast
 * saying the app is not installed when that package is absent.
 */
package app.ui.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.taldeno.recargasuma.R;
import com.taldeno.recargasuma.activities.CompartirActivity;

import app.nfc.AppUtils;

public final class FacebookShareListener implements View.OnClickListener {
    public final CompartirActivity activity;

    @Override
    public final void onClick(View view) {
        String userMessage = activity.shareText;
        PackageManager mPackageManager = activity.getPackageManager();

        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // The lookup throws NameNotFoundException for a missing package, so this log line also
            // serves as the install check and keeps the chooser from starting.
            AppUtils.log("publicarEnFacebook - " + mPackageManager.
                    getPackageInfo("com.facebook.katana", PackageManager.GET_META_DATA).toString());
            share.setPackage("com.facebook.katana");
            share.putExtra(Intent.EXTRA_TEXT, userMessage);
            // Limiting the intent to one package means the chooser offers only that app's
            // activities.
            activity.startActivity(Intent.createChooser(share, "Compartir con"));
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(activity, "Facebook " + activity.getString(R.string.no_esta_instalado),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public FacebookShareListener(CompartirActivity activity) {
        this.activity = activity;
    }
}
