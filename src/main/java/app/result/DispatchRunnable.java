/*
 * Queued by CallbackDispatcher; on the background thread it calls the task's execute with the
 * request stored on that same task.
 */
package app.result;

final class DispatchRunnable implements Runnable {

    final CallbackTask task;

    @Override
    public final void run() {
        this.task.execute(this.task.request);
    }

    DispatchRunnable(CallbackTask task) {
        this.task = task;
    }
}
