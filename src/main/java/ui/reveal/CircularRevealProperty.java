/*
 * Animation property named circularReveal that reads and writes a Revealable's RevealInfo, so an
 * ObjectAnimator can drive the reveal through setRevealInfo.
 */
package ui.reveal;

import android.util.Property;

public final class CircularRevealProperty extends Property {
    public static final CircularRevealProperty INSTANCE = new CircularRevealProperty();

    private CircularRevealProperty() {
        super(RevealInfo.class, "circularReveal");
    }

    /**
     * Returns the target's current RevealInfo, which an animator uses as the start value when none
     * is given.
     */
    public final Object get(Object target) {
        return ((Revealable) target).getRevealInfo();
    }

    /**
     * Hands the incoming value to the target, then calls invalidate() so it redraws.
     */
    public final void set(Object target, Object value) {
        Revealable revealable = (Revealable) target;
        RevealInfo revealInfo = (RevealInfo) value;
        revealable.setRevealInfo(revealInfo);
        revealable.invalidate();
    }
}
