package com.taldeno.recargasuma;

import android.view.View;

/**
 * Posted to the UI thread after a failed read. It hides both progress bars, each only if it
 * exists.
 */
public final class ProgressHideRunnable implements Runnable {
    public final TagReadTask holder;

    public ProgressHideRunnable(TagReadTask holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        TagReadTask currentHolder = this.holder;

        View primaryBar = currentHolder.activity.progressBar;
        if (primaryBar != null) {
            primaryBar.setVisibility(View.INVISIBLE);
        }

        View secondaryBar = currentHolder.activity.secondaryProgressBar;
        if (secondaryBar != null) {
            secondaryBar.setVisibility(View.INVISIBLE);
        }
    }
}
