/*
 * Constant state shared by TintedDrawable instances: it holds the wrapped shape drawable and
 * whether that drawable is currently shown.
 */
package app.tint;

import android.graphics.drawable.Drawable;

import com.google.android.material.shape.MaterialShapeDrawable;

final class TintedDrawableState extends Drawable.ConstantState {
    MaterialShapeDrawable drawable;
    boolean enabled;

    public TintedDrawableState(MaterialShapeDrawable drawable) {
        this.drawable = drawable;
        this.enabled = false;
    }

    public TintedDrawableState(TintedDrawableState state) {
        // Copies clone the wrapped drawable through its own constant state, so the copy and the
        // source no longer share it.
        this.drawable = ((MaterialShapeDrawable)state.drawable.getConstantState().newDrawable());
        this.enabled = state.enabled;
    }

    @Override
    public final int getChangingConfigurations() {
        return 0;
    }

    @Override
    public final Drawable newDrawable() {
        return new TintedDrawable(new TintedDrawableState(this));
    }
}
