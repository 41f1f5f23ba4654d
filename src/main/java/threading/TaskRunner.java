/*
 * Static facade that hands Runnables to TaskQueue2 with or without a delay. Separately, it lazily
 * builds a Handler on a dedicated HandlerThread for callers that need a looper. The dispatcher
 * field only stores whatever setDispatcher receives.
 */
package threading;

import android.os.Handler;
import android.os.HandlerThread;

import app.strings.XorStrings;
import executor.SdkApplication;
import executor.TaskQueue2;

public class TaskRunner {
    public static executor.SdkApplication dispatcher;
    public static void setDispatcher(executor.SdkApplication dispatcher0){
        dispatcher = dispatcher0;
    }

    public static void postDelayed(Runnable action, long delayMills){
        TaskQueue2.postDelayed(action, delayMills);
    }

    public static void postTask(Runnable action){
        TaskQueue2.enqueue(action);
    }

    public static void post(Runnable action){
        TaskQueue2.postAfter(action, 0L);
    }

    public static void postLogged(Runnable action){
        // A null action is dropped here instead of being passed to the queue.
        if (action == null) {
            return;
        }
        TaskQueue2.postDelayed(action, 0L);
    }

    public static void postAfter(Runnable action, long delayMills){
        // Zero or negative delays are clamped, so postAfter(r, -50) posts the same way as
        // postAfter(r, 0).
        if (delayMills <= 0L) {
            TaskQueue2.postAfter(action, 0L);
            return;
        }
        TaskQueue2.postAfter(action, delayMills);
    }

    public static Handler handler;
    public static HandlerThread handlerThread;
    public static Thread workerThread;
    public static final int WORK_PRIORITY = 5;
    public static final int PRIORITY_BACKGROUND = 10;

    public static Handler getHandler() {
        // The thread and handler are built on the first call and reused afterwards. getLooper
        // waits until the started thread's looper exists.
        if (handler == null) {
            handlerThread = new HandlerThread(XorStrings.decrypt(""));
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

}
