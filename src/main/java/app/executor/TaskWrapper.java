package app.executor;

/**
 * Wraps a runnable so it has its own identity for queue removal; run and toString pass through.
 */
final class TaskWrapper implements Runnable {
    final Runnable delegate;

    TaskWrapper(Runnable runnable) {
        delegate = runnable;
    }

    @Override
    public final void run() {
        delegate.run();
    }

    @Override
    public final String toString() {
        return delegate.toString();
    }
}
