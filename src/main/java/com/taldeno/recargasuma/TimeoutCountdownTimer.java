/*
 * Counts down a session timeout in one-second ticks that are only logged. When it finishes, it
 * shows the session-expired message through showExitMessage with 1 as the second argument.
 */
package com.taldeno.recargasuma;

import android.os.CountDownTimer;

import app.nfc.AppUtils;

final class TimeoutCountdownTimer extends CountDownTimer {
    final TranserActivity activity;

    TimeoutCountdownTimer(TranserActivity a, long millisInFuture) {
        super(millisInFuture, 1000);
        activity = a;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        long segundos = millisUntilFinished / 1000;
        AppUtils.log("segundos pendientes (timCE): " + segundos);
    }

    @Override
    public final void onFinish() {
        AppUtils.log("Entra en onFinish");
        activity.showExitMessage(activity.getString(R.string.errorsesionejpirada), 1);
    }
}
