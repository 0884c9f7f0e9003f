/*
 * Runnable that, when run, sets its DragHelper owner's drag state to 0.
 */
package app.ui.drag;

final class SettleRunnable implements Runnable {
    final DragHelper owner;

    SettleRunnable(DragHelper owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.setDragState(0);
    }
}
