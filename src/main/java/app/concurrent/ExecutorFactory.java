package app.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Responsible for creating an ExecutorService.
 */
public interface ExecutorFactory {
    /**
     * Creates an {@link java.util.concurrent.ExecutorService}.
     *
     * @param tf The {@link java.util.concurrent.ThreadFactory} to associate with the
     * executor.
     * @return The new executor.
     */
    ExecutorService newExecutor(ThreadFactory tf);
}
