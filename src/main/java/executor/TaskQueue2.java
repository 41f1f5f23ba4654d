package executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.strings.XorStrings;
import threading.TaskRunner;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Backend of {@link TaskRunner}: background tasks run on {@link #threadPool},
 * delayed background tasks wait on the worker handler first, main-thread tasks
 * go to the main looper ({@link #getDispatcher()}).
 */
public class TaskQueue2 {
    /** 2: leave the thread priority of the pool threads alone. */
    public static int mode;
    /** Tasks handed to the thread pool and not started yet. */
    public static final TaskQueue queue = new TaskQueue();
    /** Delayed tasks still waiting on the worker handler. */
    public static final TaskQueue pendingQueue = new TaskQueue();
    /** Names of {@link #queue} and {@link #pendingQueue} used by DailyReportScheduler. */
    public static final TaskQueue poolTasks = queue;
    public static final TaskQueue handlerTasks = pendingQueue;
    public static final HashMap<Runnable, IdleTaskHandler> sMainThreadIdelRunnableCache = new HashMap<>();

    public static Handler mainHandler;
    public static HandlerThread workerThread;
    public static ThreadPoolExecutor threadPool;

    public abstract static class Task implements Runnable {
        public int priority = TaskRunner.PRIORITY_BACKGROUND;
        public Runnable runnable;
        public Runnable callback;

        public void release() {
            this.runnable = null;
            this.callback = null;
        }
    }

    public static synchronized Handler getDispatcher() {
        if (mainHandler == null) {
            mainHandler = new MainHandler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static Handler getMainHandler() {
        return getDispatcher();
    }

    public static synchronized Handler getWorkerHandler() {
        Handler handler = TaskRunner.getHandler();
        workerThread = TaskRunner.handlerThread;
        return handler;
    }

    private static synchronized ThreadPoolExecutor getThreadPool() {
        if (threadPool == null) {
            threadPool = new ThreadPoolExecutor(4, 4, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new PriorityThreadFactory(XorStrings.decrypt(""), TaskRunner.PRIORITY_BACKGROUND), new RetryRejectedHandler());
            threadPool.allowCoreThreadTimeOut(true);
        }
        return threadPool;
    }

    public static void runTask(Task task) {
        synchronized (queue.tasks) {
            queue.tasks.add(task);
        }
        getThreadPool().execute(task);
    }

    /** Runs the runnable on the thread pool. */
    public static void enqueue(Runnable runnable) {
        PriorityTask task = new PriorityTask();
        task.runnable = runnable;
        runTask(task);
    }

    /** Runs the runnable on the thread pool after the delay. */
    public static void postAfter(Runnable runnable, long delayMillis) {
        if (delayMillis <= 0L) {
            enqueue(runnable);
            return;
        }
        PriorityTask task = new PriorityTask();
        task.runnable = runnable;
        WrappedTask wrapper = new WrappedTask(task);
        wrapper.runnable = runnable;
        synchronized (pendingQueue.tasks) {
            pendingQueue.tasks.add(wrapper);
        }
        getWorkerHandler().postDelayed(wrapper, delayMillis);
    }

    /** Runs the runnable on the main thread after the delay. */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        getDispatcher().postDelayed(runnable, delayMillis);
    }

    /** Drops a runnable given to {@link #postDelayed} that has not run yet. */
    public static void removeDelayed(Runnable runnable) {
        getDispatcher().removeCallbacks(runnable);
    }
}
