/*
 * Makes the owning TagReadTask's activity secondaryProgressBar visible, and does nothing when that
 * view is null.
 */
package com.taldeno.recargasuma;

import android.view.View;

public final class ShowEmptyRunnable implements Runnable {
    public final TagReadTask owner;

    public ShowEmptyRunnable(TagReadTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        View screen = owner.activity.secondaryProgressBar;
        if (screen != null) {
            screen.setVisibility(View.VISIBLE);
        }
    }
}
