package app.result;

/**
 * Posted by CallbackPoster.postFailure; when the Handler runs it, it hands the stored result to
 * the listener's onFailure.
 */
final class FailureNotifier implements Runnable {

    final ResultListener listener;
    final TaskResult result;

    FailureNotifier(ResultListener listener, TaskResult result) {
        this.listener =listener;
        this.result = result;
    }

    @Override
    public final void run() {
        this.listener.onFailure(result);
    }
}
