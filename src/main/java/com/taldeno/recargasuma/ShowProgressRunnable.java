package com.taldeno.recargasuma;

import android.view.View;

public final class ShowProgressRunnable implements Runnable {
    public final MainScreenHolder owner;

    public ShowProgressRunnable(MainScreenHolder owner) {
        this.owner = owner;
    }

    /**
     * Shows the primary progress bar and hides the status text. Nothing changes when the progress
     * bar view is null.
     */
    @Override
    public final void run() {
        View progress = owner.activity.primaryProgressBar;
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
            owner.activity.statusText.setVisibility(View.INVISIBLE);
        }
    }
}
