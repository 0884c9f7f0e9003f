/*
 * Runs submitted tasks one at a time, in submission order, on top of another executor. Tasks go
 * into a shared queue, and one SequentialWorker is handed to the delegate only when no worker is
 * queued or running; that worker then drains the queue. The state and runCount fields, shared with
 * the worker under the queue's lock, let execute tell whether the worker it submitted has already
 * started.
 */
package app.executor;

import java.util.ArrayDeque;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Logger;

final class SequentialExecutor implements Executor {

    static final Logger logger = Logger.getLogger(SequentialExecutor.class.getName());
    /**
     * Holds pending runnables and is also the lock that guards state and runCount, both here and
     * in SequentialWorker.
     */
    final ArrayDeque queue = new ArrayDeque();

    // 1 = idle, 2 = worker being submitted, 3 = worker queued, 4 = worker running
    int state = 1;
    long runCount = 0L;
    /**
     * One worker object is reused for every submission to the delegate.
     */
    private final SequentialWorker worker = new SequentialWorker(this);
    private final Executor delegate;

    SequentialExecutor(Executor executor) {
        Objects.requireNonNull(executor, "null reference");
        delegate = executor;
    }

    @Override
    public final void execute(Runnable runnable) {
        Objects.requireNonNull(runnable, "null reference");
        long runCountAtSubmit;
        TaskWrapper taskWrapper;
        synchronized (queue) {
            if (state == 4 || state == 3) {
                // A worker is already running or queued: just enqueue
                queue.add(runnable);
                return;
            }
            // Snapshot of runCount, compared later to see whether the worker began a run after
            // this submission.
            runCountAtSubmit = runCount;
            taskWrapper = new TaskWrapper(runnable);
            // Only the first task after idle is wrapped; TaskWrapper keeps Object identity
            // equality, so removeLastOccurrence on failure removes this exact object and not an
            // equal runnable.
            queue.add(taskWrapper);
            state = 2;
        }
        try {
            delegate.execute(worker);
        } catch (RuntimeException | Error e) {
            synchronized (queue) {
                // A rejected worker whose task is still queued gets that task removed and the
                // exception rethrown; if the task is gone, a running worker already took it, so
                // the rejection is ignored. Any other exception is always rethrown.
                boolean removed = (state == 1 || state == 2) && queue.removeLastOccurrence(taskWrapper);
                if (!(e instanceof RejectedExecutionException) || removed) {
                    throw e;
                }
                return;
            }
        }
        if (state != 2) {
            // The worker has already started or finished
            return;
        }
        synchronized (queue) {
            // Moves to queued only if no run started since the snapshot; if the worker already
            // claimed and finished, runCount differs and the idle state is kept.
            if (runCount == runCountAtSubmit && state == 2) {
                state = 3;
            }
        }
    }

    @Override
    public final String toString() {
        return "SequentialExecutor@" + System.identityHashCode(this) + "{" + delegate + "}";
    }
}
