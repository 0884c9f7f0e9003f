/*
 * Counts down a pending-recharge wait in one-second ticks, pushing each remaining-seconds value to
 * the status text on the UI thread through CountdownTextUpdater. When time runs out, it clears any
 * queued external list. If a recharge save is still marked with state 1, it also resets the
 * recharge flags, ends the operation and shows the pending-recharge error.
 */
package com.taldeno.recargasuma;

import android.os.CountDownTimer;

import app.nfc.AppUtils;

final class PendingCountdownTimer extends CountDownTimer {
    final TranserActivity activity;

    PendingCountdownTimer(TranserActivity a, long millisInFuture) {
        super(millisInFuture, 1000);
        activity = a;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        long segundos = millisUntilFinished / 1000;
        AppUtils.log("segundos pendientes (timCE): " + segundos);
        activity.runOnUiThread(new CountdownTextUpdater(this, segundos));
    }

    @Override
    public final void onFinish() {
        AppUtils.log("Entra en onFinish");
        if (activity.externalList != null) {
            // A non-empty list sets the save state to 0 before the check below, so on that finish
            // the error branch is skipped.
            if (activity.externalList.size() > 0) {
                activity.grabarRecargaState = 0;
                activity.externalList.clear();
                activity.goBack(false);
            }
        }
        if (activity.grabarRecargaState == 1) {
            activity.grabarRecargaState = 0;
            activity.processingPendingRecharge = false;
            activity.timerRunning = 0;
            AppUtils.finishOperation(activity.getApplicationContext());
            activity.showExternalMessage();
            activity.showAlertMessage(activity.getString(R.string.errorrecargapendiente));
        }
    }
}
