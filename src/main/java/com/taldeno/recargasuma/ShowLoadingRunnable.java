/*
 * Makes the owning TagReadTask's activity progressBar visible, and does nothing when that view is
 * null.
 */
package com.taldeno.recargasuma;

import android.view.View;

public final class ShowLoadingRunnable implements Runnable {
    public final TagReadTask owner;

    public ShowLoadingRunnable(TagReadTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        View screen = owner.activity.progressBar;
        if (screen != null) {
            screen.setVisibility(View.VISIBLE);
        }
    }
}
