/*
 * Posted by CallbackPoster.postSuccess; when the Handler runs it, it hands the stored result to
 * the listener's onSuccess.
 */
package app.result;

final class SuccessNotifier implements Runnable {

    final ResultListener listener;
    final TaskResult result;

    SuccessNotifier(ResultListener listener, TaskResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        this.listener.onSuccess(result);
    }
}
