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

    /**
     * Overwrites the task's request and listener, so the caller's listener is reached only through
     * the handler.
     */
    public final void dispatch(CallbackTask poster, TaskRequest request, ResultListener listener) {
        poster.request = request;
        poster.listener = new DispatchingListener(listener, this);
        CallbackPoster poster2 = this.poster;
        DispatchRunnable dispatchRunnable = new DispatchRunnable(poster);
        // With one thread and an unbounded queue, every dispatch waits its turn.
        poster2.backgroundExecutor.execute(dispatchRunnable);
    }
}
