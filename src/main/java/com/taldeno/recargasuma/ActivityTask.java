package com.taldeno.recargasuma;

/** Posted on the UI thread when a logo or banner download ends: refreshes the screen. */
final class ActivityTask implements Runnable {
    final TranserActivity activity;
    final int kind;

    ActivityTask(TranserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.refreshScreen();
    }
}
