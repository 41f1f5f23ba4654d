/*
 * Task body that runs one runnable at its own thread priority. It raises the thread to the task's
 * priority unless mode is 2 or the priority is already 10. It then removes itself from
 * TaskQueue2's shared pending queue, runs its runnable and posts any callback to the dispatcher.
 * Failures are swallowed after a second removal attempt and logging, and debuggable builds rethrow
 * them through the dispatcher. The finally block restores priority 10 and calls release on every
 * path.
 */
package executor;

import android.os.Process;
import android.util.Log;

import app2.AppGlobals;
import app.strings.XorStrings;
import app.log.Logger;

public class PriorityTask extends TaskQueue2.Task {
    @Override
    public void run() {
        try {
            // Example: priority -2 with mode 0 sets -2 here and restores 10 in finally; priority
            // 10 skips both calls.
            if (TaskQueue2.mode != 2 && this.priority != 10) {
                Process.setThreadPriority(this.priority);
            }
            TaskQueue taskQueue = TaskQueue2.queue;
            // Removal comes before running, so a running task no longer counts as pending; the
            // size check skips removal when the queue is empty.
            synchronized (taskQueue) {
                if (taskQueue.size() > 0) {
                    taskQueue.remove(this);
                }
            }
            this.runnable.run();
            if (this.callback != null) {
                // The callback is posted only after the runnable returns normally, and it runs on
                // the dispatcher rather than on this worker thread.
                TaskQueue2.getDispatcher().post(this.callback);
            }
        } catch (final Throwable error) {
            // Removal is repeated because the exception may have come from the priority call or
            // the first removal, before the task left the queue.
            try {
                TaskQueue pendingTasks = TaskQueue2.queue;
                synchronized (pendingTasks) {
                    if (pendingTasks.size() > 0) {
                        pendingTasks.remove(this);
                    }
                }
            } catch (Throwable removeError) {
                if (AppGlobals.sIsDebuggable) {
                    Log.e(XorStrings.decrypt(""), removeError.toString());
                }
                Logger.logError(XorStrings.decrypt(""), removeError);
            }
            if (AppGlobals.sIsDebuggable) {
                Log.e(XorStrings.decrypt(""), error.toString());
            }
            if (AppGlobals.sIsDebuggable) {
                TaskQueue2.getDispatcher().post(new Runnable() {
                    @Override
                    public void run() {
                        throw new RuntimeException(Log.getStackTraceString(error), error);
                    }
                });
            }
        } finally {
            // Return the thread to the background priority
            if (TaskQueue2.mode != 2 && this.priority != 10) {
                try {
                    // A failed reset is only printed, so it cannot mask the task's own outcome or
                    // skip release.
                    Process.setThreadPriority(10);
                } catch (Throwable priorityError) {
                    priorityError.printStackTrace();
                }
            }
            // Runs on success and on failure alike.
            release();
        }
    }
}
