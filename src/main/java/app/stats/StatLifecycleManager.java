/*
 * Connects app lifecycle and network events to the StatReporter. It installs itself as the Logger
 * sink, then builds the reporter on StatReporter's handler thread. Going to the background sets
 * paused and, 4.5 s later, cancels the send timer if the app is still paused. Returning to the
 * foreground clears paused, restarts the timer and sends. A reconnect triggers a send when the
 * reporter is not paused. A list of weak references to log filters, with a volatile hasListeners
 * flag, can be pruned through removeListener.
 */
package app.stats;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.callback.AppLifecycleListener;
import app.init.SendSettings;
import app.logging.Logger;
import app.strings.XorStrings;
import threading.TaskRunner;

public class StatLifecycleManager extends AppLifecycleListener implements Logger.LogSink {
    public static final String TAG = XorStrings.decrypt("");
    public static final String LOG_TAG = TAG;
    public static final String KEY_ID = XorStrings.decrypt("");
    public static final String KEY_FROM = XorStrings.decrypt("");
    public StatReporter reporter;
    public Logger.LogSink statListener;
    public ArrayList<WeakReference<Logger.LogFilter>> listeners = new ArrayList<>(3);

    public volatile boolean hasListeners = false;

    public StatLifecycleManager() {
        Logger.setSink(this);

        // The constructor loads cached files and sends, so that work runs on the handler thread.
        // reporter stays null until it runs, and the tasks posted later to the same handler run
        // after it in order.
        postToHandler(() -> reporter = new StatReporter());
    }

    @Override
    public void afterAppCreate() {
        // The stat config's filter and send count, once the remote config can be read
        statListener = new SendSettings();
    }

    @Override
    public void onAppForeground(Activity activity) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Acts only on a transition out of the paused state.
                if (!reporter.paused) {
                    return;
                }
                reporter.paused = false;
                // 恢复发送
                reporter.startTimer();
                reporter.sendNext();
            }
        };

        StatReporter.getHandler().post(run);
    }

    @Override
    public void onAppToBackground(Activity activity) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // 延后挂起
                reporter.paused = true;
                // The cancel runs 4.5 s later and checks paused again, so a return to the
                // foreground within that window keeps the existing timer.
                TaskRunner.postAfter(new TimerCancelTask(reporter), 4500L);
            }
        };
        StatReporter.getHandler().post(run);
    }

    @Override
    public void onNetConnectChange(boolean connected, int type) {
        Runnable run = () -> flushIfOnline(connected);
        StatReporter.getHandler().post(run);
    }


    /**
     * 删除监听
     */
    public void removeListener(Logger.LogFilter listener) {
        // Guarded by the list's own monitor; hasListeners is recomputed inside so readers can
        // check it without the lock.
        synchronized (listeners) {
            if (listeners.isEmpty()) {
                return;
            }
            WeakReference<Logger.LogFilter> reference = null;
            for (WeakReference<Logger.LogFilter> item : listeners) {
                // Matches by identity. References whose targets were collected are left in the
                // list.
                if (item.get() == listener) {
                    reference = item;
                    break;
                }
            }
            if (reference != null) {
                listeners.remove(reference);
            }
            hasListeners = listeners.size() > 0;
        }
    }

    /**
     * 上报统计数据
     */
    private void flushIfOnline(boolean isOnLine) {
        // The field is read once into a local before both uses.
        StatReporter reporter1 = reporter;
        if (isOnLine && !reporter1.paused) {
            reporter1.sendNext();
        }
    }

    public final void postToHandler(Runnable run) {
        StatReporter.getHandler().post(run);
    }

}
