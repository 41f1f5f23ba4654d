/*
 * Thread factory that names each thread with a base name plus an increasing counter. It wraps each
 * runnable so the new thread first sets its own Linux priority. Priority errors are logged and
 * ignored, while errors from the runnable are rethrown wrapped with the thread name.
 */
package executor;

import android.os.Process;

import app.log.Logger;
import app.strings.XorStrings;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {
    /**
     * Atomic so concurrent newThread calls still get distinct numbers.
     */
    public AtomicInteger counter = new AtomicInteger(0);
    public int priority;
    public String threadName;

    public PriorityThreadFactory(String threadName, int priority) {
        this.threadName = threadName;
        this.priority = priority;
    }

    @Override // java.util.concurrent.ThreadFactory
    public Thread newThread(final Runnable runnable) {
        // Example: base "worker-" gives "worker-1 ", then "worker-2 ", each with a trailing space.
        final String name = this.threadName + this.counter.incrementAndGet() + " ";
        final Runnable prioritizedRunnable = new Runnable() { 
            @Override 
            public void run() {
                try {
                    // This runs on the new thread itself, because Process.setThreadPriority
                    // changes the priority of the calling thread.
                    Process.setThreadPriority(priority);
                } catch (Throwable th) {
                    Logger.logError(XorStrings.decrypt(""), th);
                }
                try {
                    runnable.run();
                } catch (Throwable error) {
                    throw new RuntimeException(name + error.toString(), error);
                }
            }
        };
        Thread thread = new Thread(prioritizedRunnable, name);
        // Threads are non-daemon whatever the creating thread's daemon flag is.
        thread.setDaemon(false);
        return thread;
    }
}
