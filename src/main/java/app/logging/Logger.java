/*
 * Routes stat events to the sink registered by setSink, which must be a StatLifecycleManager. log
 * normalizes the map by defaulting the source key, storing the event name and writing the id. It
 * then offers the event to the manager's weakly held filters: the first filter that returns true
 * swallows the event, and otherwise a StatSendTask is posted to StatReporter's handler. track,
 * report and logEvent are plain aliases of log.
 */
package app.logging;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

import app.stats.StatLifecycleManager;
import app.stats.StatReporter;
import app.stats.StatSendTask;
import app.strings.XorStrings;
import app2.AppGlobals;

public class Logger {
    public static LogSink sink;
    public static void setSink(LogSink sink) {
        Logger.sink = sink;
    }

    public static void log(String logParams, String eventId, Map<String, String> logMap) {
        LogSink logSink = sink;
        // Requires setSink to have been called with a StatLifecycleManager before any event is
        // logged.
        StatLifecycleManager manager = (StatLifecycleManager) logSink;
        boolean z = false;
        // In debuggable builds, an eventId that conflicts with an id already in the map throws;
        // otherwise the id is overwritten below.
        if (eventId != null && logMap.containsKey(StatLifecycleManager.KEY_ID) && !eventId.equals(logMap.get(StatLifecycleManager.KEY_ID)) && AppGlobals.sIsDebuggable) {
            throw new RuntimeException(XorStrings.decrypt(""));
        }
        if (TextUtils.isEmpty(logMap.get(StatLifecycleManager.KEY_FROM))) {
            logMap.put(StatLifecycleManager.KEY_FROM, XorStrings.decrypt(""));
        }
        // logMap is changed in place, so callers see the added keys.
        logMap.put(XorStrings.decrypt(""), logParams);
        if (eventId != null && !eventId.isEmpty()) {
            logMap.put(StatLifecycleManager.KEY_ID, eventId);
        }
        // An empty event name is rejected after the map has already been filled: it throws in
        // debuggable builds and is silently dropped otherwise.
        if (logParams.equals("")) {
            if (AppGlobals.sIsDebuggable) {
                throw new RuntimeException(XorStrings.decrypt(""));
            }
            return;
        }
        LogFilter logFilter = null;
        // hasListeners lets the common case skip locking the filter list.
        if (manager.hasListeners) {
            synchronized (manager.listeners) {
                if (!manager.listeners.isEmpty()) {
                    for (WeakReference<LogFilter> weakReference : manager.listeners) {
                        // Filters whose referents have been collected are skipped, not removed.
                        LogFilter logFilter2 = weakReference.get();
                        if (logFilter2 != null && logFilter2.filter(logParams, eventId, logMap)) {
                            logFilter = logFilter2;
                            z = true;
                            break;
                        }
                    }
                }
            }
        }
        // A filtered event is only logged, with the filter named in debuggable builds, and is
        // never sent.
        if (z) {
            if (AppGlobals.sIsDebuggable) {
                app.log.Logger.debug(StatLifecycleManager.LOG_TAG, XorStrings.decrypt(""), logParams, eventId, logFilter);
                return;
            }
            app.log.Logger.debug(StatLifecycleManager.LOG_TAG, XorStrings.decrypt(""), logParams, eventId);
            return;
        }
        // Sending is deferred to StatReporter's handler instead of being done inline.
        StatSendTask runnable = new StatSendTask(manager, logParams, eventId, logMap);
        StatReporter.getHandler().post(runnable);
    }

    public static void track(String logParams, String eventId, Map<String, String> logMap) {
        log(logParams, eventId, logMap);
    }

    public static void report(String logParams, String eventId, Map<String, String> logMap) {
        log(logParams, eventId, logMap);
    }

    public static void logEvent(String logParams, String eventId, Map<String, String> logMap) {
        log(logParams, eventId, logMap);
    }

    public interface LogFilter {
        boolean filter(String str, String str2, Map<String, String> map);
    }

    public interface LogSink {
    }

}
