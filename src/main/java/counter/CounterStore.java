package counter;

import app.callback.AppLifecycleListener;
import app.prefs.CacheEditor;
import app.prefs.PrefsAccess;
import app2.AppCallback;
import app2.AppGlobals;

/**
 * Counts the app's starts in the prefs and tells whether this start is the first one since install.
 * Also known as store.CounterStore; it is the AppGlobals callback.
 */
public class CounterStore extends AppLifecycleListener implements AppCallback {
    public static final String KEY_START_COUNT = "start_count";

    /** True when no start was counted before this one. */
    public static boolean firstRun = false;

    /** Starts counted, this one included; -1 until counted. */
    public static int startCount = -1;

    public CounterStore() {
        AppGlobals.setCallback(this);
    }

    @Override
    public void afterAppCreate() {
        getFirstRunStatus();
    }

    /** Counts this start once per process (the prefs are ready after the modules are built). */
    public synchronized boolean getFirstRunStatus() {
        if (startCount < 0) {
            CacheEditor cache = PrefsAccess.getCache();
            int before = cache.getInt(KEY_START_COUNT, 0);
            firstRun = before == 0;
            startCount = before + 1;
            cache.putInt2(KEY_START_COUNT, startCount);
        }
        return firstRun;
    }
}
