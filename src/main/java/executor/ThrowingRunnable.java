/*
 * Runnable that, when run, rethrows a stored throwable wrapped in a RuntimeException whose message
 * is its full stack trace.
 */
package executor;

import android.util.Log;

public class ThrowingRunnable implements Runnable {
    public final Throwable throwable;

    public ThrowingRunnable(Throwable th) {
        throwable = th;
    }

    @Override
    public void run() {
        throw new RuntimeException(Log.getStackTraceString(throwable), throwable);
    }
}
