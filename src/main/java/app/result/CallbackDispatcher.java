/*
 * Lazily created single dispatcher: it stores the request on a CallbackTask, wraps the caller's
 * listener so outcomes are posted through the poster's Handler, then queues a DispatchRunnable on
 * the poster's background executor to call execute.
 */
package app.result;

public final class CallbackDispatcher {

    private static CallbackDispatcher instance;
    final CallbackPoster poster;

    private CallbackDispatcher(CallbackPoster poster) {
        this.poster = poster;
    }

    public static CallbackDispatcher getInstance() {
        if (instance == null) {
            instance = new CallbackDispatcher(new CallbackPoster());
        }
        return instance;
    }

    public final void dispatch(CallbackTask task, TaskRequest request, ResultListener listener) {
        task.request = request;
        // Replaces any listener already on the task; the task must report through this one for the
        // Handler posting to happen.
        task.listener = new DispatchingListener(listener, this);
        // With one thread and an unbounded queue, every dispatch waits its turn.
        poster.backgroundExecutor.execute(new DispatchRunnable(task));
    }
}
