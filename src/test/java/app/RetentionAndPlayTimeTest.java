package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import app.info.DeviceIds;
import app.prefs.PrefsAccess;
import app.prefs2.SharedPrefStorage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import support.SdkModules;
import threading.TaskRunner;

/**
 * Next-day retention (DailyReportScheduler) and play time (PlayTimeTracker), driven through the
 * AppLifecycle module's hooks as AppLifecycleManager's activity callbacks call them. Their prefs keys
 * are hidden (all ""), so they share one entry, also with the device id; each test begins with that
 * entry empty, as on a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public class RetentionAndPlayTimeTest {
    private AppLifecycle lifecycle;
    private SharedPrefStorage cache;

    @Before
    public void setUp() throws Exception {
        lifecycle = SdkModules.module(AppLifecycle.class);
        cache = (SharedPrefStorage) PrefsAccess.getCache();
        cache.remove2(DailyReportScheduler.INSTANCE.getStatusKey());
    }

    @Test
    public void theBlankDoneValueReadsAsAlreadyReportedSoTheNextDaySendsNoRetentionReport() {
        DailyReportScheduler.INSTANCE.recordCurrentTime(); // what AppLifecycle's start does
        assertEquals(0L, DailyReportScheduler.INSTANCE.getLastRecordTime());

        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        lifecycle.onActivityResume(null, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // Firebase events leave after 1 s
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("logEvent") || l.msg.startsWith("trackEvent")));

        // Once the device id is stored under the same blank key, the scheduler reads it as its time
        DeviceIds.saveDeviceId("id-1");
        assertThrows(ClassCastException.class, () -> lifecycle.onActivityResume(null, ""));
    }

    @Test
    public void playTimeIsAddedEvery20SecondsInTheForegroundAndStopsInTheBackground() {
        long before = PlayTimeTracker.totalPlayTime;
        lifecycle.onAppForeground(null);
        advance(Duration.ofSeconds(19));
        assertEquals(before, PlayTimeTracker.totalPlayTime);
        advance(Duration.ofSeconds(1));
        assertEquals(before + 20_000, PlayTimeTracker.totalPlayTime);
        advance(Duration.ofSeconds(20));
        assertEquals(before + 40_000, PlayTimeTracker.totalPlayTime);

        advance(Duration.ofSeconds(5));
        lifecycle.onAppToBackground(null);
        assertEquals(before + 45_000, PlayTimeTracker.totalPlayTime);
        advance(Duration.ofSeconds(60));
        assertEquals(before + 45_000, PlayTimeTracker.totalPlayTime);
        assertEquals(before + 45_000, cache.getLong(PlayTimeTracker.totalTimeKey, 0L));
    }

    /** Moves the clock on; the tracker's ticks run on TaskRunner's worker looper, when the clock reaches the end. */
    private static void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        shadowOf(TaskRunner.getHandler().getLooper()).idle();
    }
}
