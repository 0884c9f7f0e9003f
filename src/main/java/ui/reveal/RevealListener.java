/*
 * Animator listener that forwards animation start and end to the Revealable's onRevealStart and
 * onRevealEnd.
 */
package ui.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class RevealListener extends AnimatorListenerAdapter {
    final Revealable owner;

    RevealListener(Revealable revealable) {
        this.owner = revealable;
    }

    public final void onAnimationEnd(Animator animator) {
        this.owner.onRevealEnd();
    }

    public final void onAnimationStart(Animator animator) {
        this.owner.onRevealStart();
    }
}
