/*
 * Integer animation property named circularRevealScrimColor over a Revealable's scrim color, so
 * ObjectAnimator can animate the color.
 */
package ui.reveal;

import android.util.Property;

public final class ScrimColorProperty extends Property {
    public static final ScrimColorProperty INSTANCE = new ScrimColorProperty();

    private ScrimColorProperty() {
        super(Integer.class, "circularRevealScrimColor");
    }

    /**
     * Boxes the current color as an Integer for the animator.
     */
    public final Object get(Object target) {
        return Integer.valueOf(((Revealable) target).getScrimColor());
    }

    /**
     * The unboxed color goes to setScrimColor. A null value throws on unboxing.
     */
    public final void set(Object target, Object value) {
        Revealable revealable = (Revealable) target;
        int intValue = ((Integer) value).intValue();
        revealable.setScrimColor(intValue);
    }
}
