/*
 * When the GrabarLnAsync activity's progressBar exists, shows it and hides statusText; INVISIBLE
 * keeps the text's layout space.
 */
package com.taldeno.recargasuma;

import android.view.View;

public final class ShowProgressRunnable implements Runnable {
    public final GrabarLnAsync owner;

    public ShowProgressRunnable(GrabarLnAsync owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        View progress = owner.activity.progressBar;
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
            owner.activity.statusText.setVisibility(View.INVISIBLE);
        }
    }
}
