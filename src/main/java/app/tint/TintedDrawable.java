/*
 * Draws a shape drawable only while the view state is enabled and also focused, pressed or
 * hovered, and draws nothing otherwise. Shape, tint, alpha, color filter and bounds are forwarded
 * to the wrapped drawable held in a TintedDrawableState. That state also keeps the visibility
 * flag, which onStateChange updates and draw reads. Drawables made from the same constant state
 * share that object until mutate gives this one its own copy.
 */
package app.tint;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.TintAwareDrawable;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

/**
 * A drawable that draws its wrapped drawable only while the state is enabled and
 * focused, pressed or hovered.
 */
public final class TintedDrawable extends Drawable implements Shapeable, TintAwareDrawable {
    private TintedDrawableState state;

    public TintedDrawable(ShapeAppearanceModel shape) {
        state = new TintedDrawableState(new MaterialShapeDrawable(shape));
    }

    @Override
    public final void draw(Canvas canvas) {
        if (state.enabled) {
            state.drawable.draw(canvas);
        }
    }

    @Override
    public final void setShapeAppearanceModel(ShapeAppearanceModel shape) {
        state.drawable.setShapeAppearanceModel(shape);
    }

    @Override
    public final ShapeAppearanceModel getShapeAppearanceModel() {
        return state.drawable.getShapeAppearanceModel();
    }

    @Override
    public final ConstantState getConstantState() {
        return state;
    }

    @Override
    public final int getOpacity() {
        return state.drawable.getOpacity();
    }

    @Override
    public final boolean isStateful() {
        // Always stateful, so the framework passes every state change to onStateChange, and
        // visibility depends on that.
        return true;
    }

    @Override
    public final Drawable mutate() {
        // Each call copies the state, including a fresh wrapped drawable, so changes made here
        // stop reaching other drawables built from the old state.
        state = new TintedDrawableState(state);
        return this;
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        state.drawable.setBounds(bounds);
    }

    @Override
    protected final boolean onStateChange(int[] state) {
        boolean result = super.onStateChange(state);
        TintedDrawableState drawableState = this.state;
        if (drawableState.drawable.setState(state)) {
            result = true;
        }
        // For example, the states {enabled, pressed} show the shape, while {enabled} alone or
        // {pressed} without enabled hide it. A flip returns true so that the view redraws.
        boolean interactive = ColorStateUtils.isEnabledAndInteractive(state);
        if (drawableState.enabled != interactive) {
            drawableState.enabled = interactive;
            result = true;
        }
        return result;
    }

    @Override
    public final void setAlpha(int alpha) {
        state.drawable.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter filter) {
        state.drawable.setColorFilter(filter);
    }

    TintedDrawable(TintedDrawableState state) {
        this.state = state;
    }

    @Override
    public final void setTint(int tint) {
        state.drawable.setTint(tint);
    }

    @Override
    public final void setTintList(ColorStateList tint) {
        state.drawable.setTintList(tint);
    }

    @Override
    public final void setTintMode(PorterDuff.Mode mode) {
        state.drawable.setTintMode(mode);
    }
}
