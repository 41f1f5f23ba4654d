/*
 * Measures play time and keeps a running total in stored preferences. runPeriodicTick reports the
 * time since the last mark, adds it to the total, saves the total, moves the mark to now, then
 * schedules itself to run again on the TaskRunner handler.
 */
package app;

import android.os.SystemClock;

import app.log.Logger;
import app.prefs.PrefsAccess;
import app.prefs2.SharedPrefStorage;
import app.strings.XorStrings;
import threading.TaskRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * 玩时追踪
 */
public final class PlayTimeTracker {
    public static final PlayTimeTracker INSTANCE = new PlayTimeTracker();
    public static final String timeLogKey = XorStrings.decrypt("");
    /**
     * elapsedRealtime is a monotonic clock, so changing the wall clock does not distort measured
     * durations.
     */
    public static long sessionStartMillis = SystemClock.elapsedRealtime();
    public static final String totalTimeKey = XorStrings.decrypt("");
    /**
     * Read once when the class loads; it starts at 0 when nothing has been stored.
     */
    public static long totalPlayTime = ((SharedPrefStorage) PrefsAccess.get()).getLong(totalTimeKey, 0L);

    public static Runnable saveTask = PlayTimeTracker::runPeriodicTick;


    public static final void runPeriodicTick() {
        INSTANCE.reportPlayTime();
        INSTANCE.scheduleSave();
    }


    // Re-posts the periodic save so it runs again in 20 seconds
    public static void scheduleSave() {
        Logger.log(timeLogKey, XorStrings.decrypt(""));
        // Removing before posting leaves one pending saveTask, so repeated calls do not stack
        // ticks.
        TaskRunner.getHandler().removeCallbacks(saveTask);
        TaskRunner.getHandler().postDelayed(saveTask, 20_000L);
    }


    public static void reportPlayTime() {
        long durationMs = SystemClock.elapsedRealtime() - sessionStartMillis;
        Map<String, String> result = new HashMap<>();
        result.put(XorStrings.decrypt(""), String.valueOf(durationMs));
        totalPlayTime += durationMs;
        ((SharedPrefStorage) PrefsAccess.get()).putLong2(totalTimeKey, totalPlayTime);
        app.logging.Logger.report(XorStrings.decrypt(""), XorStrings.decrypt(""), result);
        Logger.log(timeLogKey, XorStrings.decrypt("") + durationMs + XorStrings.decrypt("") + totalPlayTime);
        // Moving the mark after saving counts each interval once: ticks at 20 s and 40 s each add
        // 20000 ms.
        sessionStartMillis = SystemClock.elapsedRealtime();
    }



}
