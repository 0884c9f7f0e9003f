/*
 * Factory that wraps any executor in the package-private SequentialExecutor, so its tasks run one
 * at a time.
 */
package app.executor;

import java.util.concurrent.Executor;

public final class SequentialExecutors {

    public static Executor create(Executor executor) {
        return new SequentialExecutor(executor);
    }
}
