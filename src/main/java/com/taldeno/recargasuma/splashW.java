/*
 * Shows the splash layout with the app's version name and code and turns on technical mode in
 * AppConstants. After two seconds it posts a ProgressRunnable with argument 2 to continue startup.
 */
package com.taldeno.recargasuma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.recarga.callbacks.ErrorLogger;
import app.nfc.AppUtils;

public class splashW extends Activity {
    public static final int INITIAL_STATE = 0;

    @Override
    @SuppressLint("InflateParams")
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Turns technical mode on before anything else runs.
        AppConstants.technicalMode = 1;
        PackageInfo pInfo;
        int versionCode = 0;
        if (icicle != null)
            AppUtils.log("icicle: " + icicle.toString());
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            // From API 28, getLongVersionCode is used and narrowed to int; older releases read the
            // int versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                versionCode = (int) pInfo.getLongVersionCode();
            else
                versionCode = pInfo.versionCode;
            LayoutInflater inflater = getLayoutInflater();
            View splashView = inflater.inflate(R.layout.splash, null);
            TextView versionView = splashView.findViewById(R.id.creado);
            AppUtils.log("Versión: " + version + " [" + versionCode + "]");
            versionView.setText(version + " [" + versionCode + "] ");
            setContentView(splashView);
        } catch (Exception e) {
            // A failure in the package lookup or layout inflation is only logged and leaves the
            // activity without content, yet the delayed step below is still scheduled.
            ErrorLogger.log("Excepción splasW[1] - ", e);
        }
        Handler handler = new Handler();
        handler.postDelayed(new ProgressRunnable(this, 2), 2000);
    }
}
