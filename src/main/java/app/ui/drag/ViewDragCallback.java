/*
 * Declares hooks for clamping a child's horizontal and vertical position, deciding capture by
 * pointer id, and reporting edge drags, state changes, position changes and release; subclasses
 * implement each abstract one.
 */
package app.ui.drag;

import android.view.View;

// Callback regarding tracked drag events.
public abstract class ViewDragCallback {
    public abstract int clampHorizontalPosition(View child, int position);

    public abstract int clampVerticalPosition(View child, int position);

    public abstract void onEdgeDragStarted();

    public abstract boolean tryCaptureView(View child, int pointerId);

    public abstract void onViewDragStateChanged(int state);

    public abstract void onViewPositionChanged(View changedView, int left, int top);

    public abstract void onViewReleased(View releasedView, float xvel, float yvel);

    /**
     * Both drag ranges default to 0 unless a subclass overrides them.
     */
    public int getViewDragRange(View view) {
        return 0;
    }

    public int getDragRange() {
        return 0;
    }

    /**
     * Overriding is optional here, since the default body does nothing.
     */
    public void onViewCaptured(View capturedChild, int activePointerId) {
    }
}
