/*
 * Thread named GmsDynamite that drops to the lowest priority and then idles on its own monitor
 * until interrupted.
 */
package dynamite.loader;

import android.os.Process;

final class LoaderThread extends Thread {
    LoaderThread(ThreadGroup threadGroup) {
        super(threadGroup, "GmsDynamite");
    }

    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        synchronized (this) {
            try {
                // Parks the thread until it is interrupted.
                while (true) {
                    // wait() needs the monitor held by the synchronized block. The loop re-waits
                    // after a notify or a spurious wake-up, and only an interrupt ends run.
                    wait();
                }
            } catch (InterruptedException e) {
            }
        }
    }
}
