/*
 * Builds single-threaded executors: tasks run one at a time, in submission order, on a thread from
 * the given factory, with an unbounded queue.
 */
package app.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class DefaultExecutorFactory implements ExecutorFactory {

    @Override
    public final ExecutorService newExecutor(final ThreadFactory tf) {
        ThreadPoolExecutor tpe =
                new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                        tf);
        // Lets that one thread exit after 60 idle seconds; the unconfigurable wrapper stops
        // callers from casting back and resizing the pool.
        tpe.allowCoreThreadTimeOut(true);
        return Executors.unconfigurableExecutorService(tpe);
    }
}
