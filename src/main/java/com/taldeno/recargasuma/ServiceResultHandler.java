/*
 * Serves two callbacks for the transfer activity. onComplete receives the messaging
 * registration-token task and saves the new token to preferences. onActivityResult reads id_intent
 * from successful results. Billing (100) and share (102) outcomes are only logged. An incident
 * result (103) equal to 1 sends the incident data.
 */
package com.taldeno.recargasuma;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.activity.result.ActivityResult;

import app.recarga.callbacks.AppConfig;
import app.recarga.callbacks.DebugLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import app.nfc.Prefs;

public final class ServiceResultHandler implements androidx.activity.result.ActivityResultCallback<ActivityResult>, OnCompleteListener<String> {
    public final TranserActivity activity;

    public ServiceResultHandler(TranserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<String> task) {
        Context context = this.activity;
        // On failure the stored token is left untouched and only a warning is logged.
        if (!task.isSuccessful()) {
            Log.w("RECARGASUMA", "Fetching FCM registration token failed", task.getException());
            return;
        }
        // This runs before saveToken, so it shows the previous stored token. The last log reads
        // preferences again after saving, so it shows the newly stored value.
        Log.d("RECARGASUMA", context.getString(R.string.msg_token_fmt, new Object[]{Prefs.getToken(context.getApplicationContext())}) + " -- Registro Anterior --");
        String token = task.getResult();
        Prefs.saveToken(context.getApplicationContext(), token);
        Log.d("RECARGASUMA", context.getString(R.string.msg_token_fmt, new Object[]{token}) + " -- Google Play Service --");
        Log.d("RECARGASUMA", context.getString(R.string.msg_token_fmt, new Object[]{Prefs.getToken(context.getApplicationContext())}) + " -- Registro Nuevo --");
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        TranserActivity activity = this.activity;
        // Results other than RESULT_OK are ignored.
        if (result.getResultCode() == Activity.RESULT_OK) {
            // A missing id_intent defaults to 0, which matches no branch, so the result is
            // dropped.
            int idIntent = result.getData().getIntExtra("id_intent", 0);
            if (idIntent == 100) {
                DebugLog.log("FACTURACION_RES::resultado: ", result.getData().getIntExtra("FACTURACION_RES", 5));
            } else if (idIntent == 102) {
                DebugLog.log("COMPARTIR_RES::resultado: ", result.getData().getIntExtra("COMPARTIR", 5));
            } else if (idIntent == 103) {
                // A missing extra defaults to 5, so only an explicit value of 1 sends the incident
                // request.
                int incidencia = result.getData().getIntExtra("INCIDENCIA_RES", 5);
                if (incidencia == 1) {
                    DebugLog.log("INCIDENCIA_RES::resultado: ", incidencia);
                    // The request code is set before sendRequest, so it is already in place when
                    // the incident request goes out.
                    activity.requestCode = 46;
                    activity.sendRequest(AppConstants.incidenciaEndpoint, AppConfig.incidenciaData.getBytes(), 1);
                }
            }
        }
    }
}
