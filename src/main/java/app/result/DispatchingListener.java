/*
 * Listener given to a CallbackTask; it forwards each outcome to the caller's listener through the
 * dispatcher's poster, so delivery happens via the poster's Handler, not on the background thread.
 */
package app.result;

final class DispatchingListener implements ResultListener {

    private final ResultListener listener;

    private final CallbackDispatcher dispatcher;

    public DispatchingListener(ResultListener listener, CallbackDispatcher dispatcher) {
        this.listener = listener;
        this.dispatcher = dispatcher;
    }


    @Override
    public final void onSuccess(Object result) {
        // The cast requires a TaskResult; any other result type throws ClassCastException here, in
        // the task's thread.
        dispatcher.poster.postSuccess((TaskResult) result, listener);
    }

    @Override
    public final void onFailure(Object failure) {
        dispatcher.poster.postFailure((TaskResult) failure, listener);
    }
}
