package app.result;

import android.os.Handler;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CallbackPoster {
    private final Handler handler;

    ThreadPoolExecutor backgroundExecutor;

    public CallbackPoster() {
        // Binds to the constructing thread's Looper, so callbacks arrive on that thread; it throws
        // if that thread has no Looper.
        this.handler = new Handler();
        // One worker thread and an unbounded queue, so dispatched tasks wait and run one at a time.
        this.backgroundExecutor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue());
    }

    public final void postSuccess(TaskResult result, ResultListener listener) {
        this.handler.post(new SuccessNotifier(listener, result));
    }

    public final void postFailure(TaskResult result, ResultListener listener) {
        this.handler.post(new FailureNotifier(listener, result));
    }
}
