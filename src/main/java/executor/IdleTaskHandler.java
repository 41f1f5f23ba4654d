/*
 * Main-thread idle hook for the task executor. Its static initializer reads the main Looper's
 * message queue through reflection on a declared field and builds a MainHandler on the main
 * Looper; both are shared statics. When the main queue goes idle, queueIdle clears callbacks on
 * the main handler and logs a caught throwable. In debuggable builds it also reposts that
 * throwable to TaskQueue2's dispatcher to be rethrown with its stack trace. It then prunes
 * TaskQueue2's shared idle-runnable cache under that cache's lock.
 */
package executor;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;

import app.strings.XorStrings;
import app2.AppGlobals;
import app.log.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;

public class IdleTaskHandler implements MessageQueue.IdleHandler {
    public static final String TAG = XorStrings.decrypt("");
    /**
     * Null when the reflective lookup fails, so any user must check it before use.
     */
    public static final MessageQueue queue;
    public static final Handler mainHandler;

    static {
        Looper mainLooper = Looper.getMainLooper();
        String fieldName = XorStrings.decrypt("");
        Class<?> looperClass = mainLooper.getClass();
        Object value;
        try {
            // getDeclaredField searches only the runtime Looper class itself, not its
            // superclasses.
            Field queueField = looperClass.getDeclaredField(fieldName);
            // setAccessible lets get read the field even when it is not public.
            queueField.setAccessible(true);
            value = queueField.get(mainLooper);
        } catch (NoSuchFieldException e) {
            Logger.logError(TAG, e);
            value = null;
        } catch (Exception e) {
            Logger.logError(TAG, e);
            value = null;
        }
        // The cast keeps null on failure, since both catch blocks set value to null.
        queue = (MessageQueue) value;
        XorStrings.decrypt("");
        // Built independently of the reflection result, so the handler exists even when queue is
        // null.
        mainHandler = new MainHandler(Looper.getMainLooper());
    }

    @Override
    public boolean queueIdle() {
        mainHandler.removeCallbacks((Runnable) null);
        try {
            throw null;
        } catch (final Throwable throwable) {
            if (AppGlobals.sIsDebuggable) {
                // Reposting rethrows outside this idle callback, so the error becomes a visible
                // crash only in debuggable builds.
                TaskQueue2.getDispatcher().post(new Runnable() {
                    @Override
                    public void run() {
                        throw new RuntimeException(Log.getStackTraceString(throwable), throwable);
                    }
                });
            }
            Log.e(TAG, throwable.toString());
            Logger.logError(TAG, throwable);
            HashMap<Runnable, IdleTaskHandler> cache = TaskQueue2.sMainThreadIdelRunnableCache;
            // Synchronizes on the cache object itself, the monitor every other user of the cache
            // must take as well.
            synchronized (cache) {
                if (cache.size() > 0) {
                    cache.remove((Runnable) null);
                }
                // Returning false tells the MessageQueue to drop this idle handler after this
                // call.
                return false;
            }
        }
    }
}
