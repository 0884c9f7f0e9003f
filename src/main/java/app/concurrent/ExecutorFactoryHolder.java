package app.concurrent;

/**
 * Provide an instance of an ExecutorFactory that may be used to fetch an ExecutorService
 * instance.
 */
public final class ExecutorFactoryHolder {
    /**
     * Volatile, so every thread sees the latest assigned factory.
     */
    private static volatile ExecutorFactory factory = new DefaultExecutorFactory();

    public static ExecutorFactory getFactory() {
        return factory;
    }
}
