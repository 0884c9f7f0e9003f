/*
 * The Runnable that SequentialExecutor hands to its delegate. When run, it claims the executor
 * once, then takes tasks from the shared queue one by one, running each outside the lock, until
 * the queue is empty and the executor is set idle. current holds the task being run so toString
 * can show it.
 */
package app.executor;

import java.util.logging.Level;

final class SequentialWorker implements Runnable {
    Runnable current;
    final SequentialExecutor executor;

    SequentialWorker(SequentialExecutor sequentialExecutor) {
        executor = sequentialExecutor;
    }

    private void drainQueue() {
        // Makes the claim (runCount bump and state 4) happen once per drain, on the first pass
        // only.
        boolean hasClaimedRun = false;
        boolean wasInterrupted = false;
        try {
            while (true) {
                // synchronized on a ArrayDeque ensures that enqueues happen-before execution
                synchronized (executor.queue) {
                    if (!hasClaimedRun) {
                        // Another drain already owns the queue, so this one leaves at once and
                        // leaves state unchanged.
                        if (executor.state == 4) { // already running
                            break;
                        }
                        // Count this run so execute() can tell whether it has started
                        executor.runCount++;
                        // Mark the worker as running
                        executor.state = 4;
                        hasClaimedRun = true;
                    }
                    current = (Runnable)executor.queue.poll();
                    if (current == null) {
                        // Queue drained: back to idle
                        executor.state = 1;
                        break;
                    }
                }
                // The interrupt flag is cleared before each task so one task's interrupt does not
                // reach the next, and remembered so it can be restored when the drain ends.
                wasInterrupted |= Thread.interrupted();
                try {
                    // Run the task outside the lock
                    current.run();
                } catch (RuntimeException e) {
                    // Log it and keep going
                    SequentialExecutor.logger.log(
                            Level.SEVERE, "Exception while executing runnable " + current, e);
                } finally {
                    current = null;
                }
            }
        } finally {
            // Puts back any interrupt seen during the drain, so the delegate's thread still sees
            // it.
            if (wasInterrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final void run() {
        try {
            drainQueue();
        } catch (Error e) {
            // Only RuntimeExceptions are caught per task, so an Error ends the drain here; state
            // goes back to idle so the next execute submits a fresh worker instead of just queuing
            // behind a dead one.
            synchronized (executor.queue) {
                executor.state = 1; // idle
            }
            throw e;
        }
    }

    @Override
    public final String toString() {
        Runnable runnable = current;
        if (runnable != null) {
            return "SequentialExecutorWorker{running="  + runnable + "}";
        }
        return "SequentialExecutorWorker{state=" + WorkerState.describe(executor.state) + "}";
    }
}
