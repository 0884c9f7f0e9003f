package ui.reveal;

import android.util.Property;

public final class CircularRevealProperty extends Property {
    public static final CircularRevealProperty INSTANCE = new CircularRevealProperty();

    private CircularRevealProperty() {
        super(RevealInfo.class, "circularReveal");
    }

    public final Object get(Object target) {
        return ((Revealable) target).getRevealInfo();
    }

    /**
     * The incoming value is never stored; set only calls invalidate(), so the target must already
     * expose the current info.
     */
    public final void set(Object target, Object value) {
        Revealable revealable = (Revealable) target;
        RevealInfo revealInfo = (RevealInfo) value;
        revealable.invalidate();
    }
}
