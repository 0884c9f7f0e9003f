/*
 * Runs the backend registration call for a TranserActivity off the UI thread. Once that call
 * returns, it posts a no-op runnable to the given handler.
 */
package com.taldeno.recargasuma;

import android.os.Handler;

import app.recarga.callbacks.NoOpRunnable;
import app.nfc.AppUtils;

final class BackgroundTask implements Runnable {
    final TranserActivity activity;
    final Handler handler;

    BackgroundTask(TranserActivity a, Handler h) {
        activity = a;
        handler = h;
    }

    @Override
    public final void run() {
        AppUtils.log("doInBackgound: " + activity.phoneNumber);
        TranserActivity.sendRegistrationIdToBackend(activity);
        handler.post(NoOpRunnable.INSTANCE);
    }
}
