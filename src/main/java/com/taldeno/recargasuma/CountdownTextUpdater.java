/*
 * Writes a remaining-seconds count into the owning timer's activity status text.
 * PendingCountdownTimer creates one per tick and runs it on the UI thread.
 */
package com.taldeno.recargasuma;

import java.util.Locale;

public final class CountdownTextUpdater implements Runnable {
    public final PendingCountdownTimer owner;
    public final long seconds;

    public CountdownTextUpdater(PendingCountdownTimer timer, long secondsRemaining) {
        this.owner = timer;
        this.seconds = secondsRemaining;
    }

    @Override
    public final void run() {
        // When the status view is absent, the update is skipped rather than dereferencing null.
        if (owner.activity.statusText != null) {
            owner.activity.statusText.setText(String.format(Locale.getDefault(), "%d",
                    seconds));
        }
    }
}
