/*
 * Builds reveal animations for a Revealable view. createRevealAnimator plays a property animator
 * over the view's RevealInfo together with the platform circular reveal. createRevealListener
 * forwards animation start and end to the view.
 */
package ui.reveal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

public final class CircularRevealAnimations {
    public static Animator createRevealAnimator(Revealable revealable, float centerX, float centerY, float endRadius) {
        // Given only an end value, ObjectAnimator takes its start from the property, read through
        // CircularRevealProperty.get.
        ObjectAnimator propertyAnimator = ObjectAnimator.ofObject(revealable, CircularRevealProperty.INSTANCE, RevealInfoEvaluator.DEFAULT, new RevealInfo(centerX, centerY, endRadius));
        RevealInfo revealInfo = revealable.getRevealInfo();
        if (revealInfo != null) {
            // The platform reveal runs from the current radius to endRadius. Centers are truncated
            // to int, so 10.7 becomes 10.
            Animator circularReveal = ViewAnimationUtils.createCircularReveal((View) revealable, (int) centerX, (int) centerY, revealInfo.radius, endRadius);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(new Animator[]{propertyAnimator, circularReveal});
            return animatorSet;
        }
        throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
    }

    public static Animator.AnimatorListener createRevealListener(Revealable revealable) {
        return new RevealListener(revealable);
    }
}
