package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.regex.Pattern;

import app.config2.AppConfig;
import app.logging.Logger;
import app2.AppGlobals;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.server.GameServerStub;
import support.SdkModules;

/**
 * The SDK's own event statistics: app.logging.Logger.log → StatLifecycleManager → StatReporter →
 * HttpApi → the game server stand-in. The stat config's batch size is 5 (stat_send_num default);
 * the cache file of a batch is <dataDir><uuid><ts>, the folder and separators being hidden ("").
 */
@RunWith(RobolectricTestRunner.class)
public class StatUploadTest {
    private static final Pattern LOG_ID = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
    private GameServerStub server;
    private StatLifecycleManager stat;

    @Before
    public void setUp() throws Exception {
        SdkModules.start();
        server = new GameServerStub();
        server.start();
        stat = (StatLifecycleManager) Logger.sink; // the sink its constructor set
        AppConfig.ServerUrls.configureUrls(server.url(), server.url());
        SdkModules.network(true);
        stat.onAppForeground(null); // resumes the reporter (and its timer) if an earlier test sent the app to the background
        assertTrue(SdkModules.until(10_000, () -> stat.reporter != null && !stat.reporter.sending
                && stat.reporter.queue.isEmpty() && stat.reporter.currentItem == null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loggedEventsWaitInACacheFileThenAreUploadedAndTheFileIsDeleted() throws Exception {
        log("game", 4);
        File file = awaitCacheFile();
        // the four events' records, each led by its log id (the field names and separators are hidden)
        assertEquals(4, LOG_ID.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).results().count());
        assertTrue(server.requests().isEmpty());

        log("game", 1);
        assertTrue(SdkModules.until(5_000, () -> server.requests().size() == 1 && !file.exists()));
        assertEquals("POST", server.requests().get(0).method);
    }

    @Test
    public void aFailedUploadKeepsItsFileAndIsRetriedWhenTheNetworkReturnsAndOnTheTimer() throws Exception {
        server.answer("/", 0, "");
        log("game", 5);
        assertTrue(SdkModules.until(5_000, () -> server.requests().size() == 1 && !stat.reporter.sending));
        File file = awaitCacheFile();

        SdkModules.start().netConnectListener.onNetworkStateChanged(true, 1);
        assertTrue(SdkModules.until(5_000, () -> server.requests().size() == 2 && !stat.reporter.sending));
        assertTrue(file.exists());

        server.answer("/", 1, "");
        assertTrue(SdkModules.until(27_000, () -> server.requests().size() == 3 && !file.exists()));
    }

    @Test
    public void whatALogFilterSwallowsIsNotSent() throws Exception {
        Logger.LogFilter adsOnly = (category, id, params) -> "ads".equals(category);
        synchronized (stat.listeners) { // registered as AdApplication registers its filter
            stat.listeners.add(new WeakReference<>(adsOnly));
            stat.hasListeners = true;
        }
        log("ads", 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the cache write
        SdkModules.until(1_000, () -> false);
        assertTrue(server.requests().isEmpty());
        assertNull(cacheFile());

        stat.removeListener(adsOnly);
        log("ads", 5);
        assertTrue(SdkModules.until(5_000, () -> server.requests().size() == 1));
    }

    private static void log(String category, int count) {
        for (int i = 0; i < count; i++) {
            Logger.log(category, "event_" + i, new HashMap<>());
        }
    }

    /** The cache write runs 1.8 s after a batch's first event, a delayed post on the worker looper. */
    private static File awaitCacheFile() {
        File[] file = new File[1];
        assertTrue(SdkModules.until(5_000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return (file[0] = cacheFile()) != null && file[0].length() > 0; // created, then written
        }));
        return file[0];
    }

    private static File cacheFile() {
        File dataDir = AppGlobals.sApplicationContext.getDataDir();
        File[] found = dataDir.getParentFile().listFiles((dir, name) ->
                name.startsWith(dataDir.getName()) && LOG_ID.matcher(name.substring(dataDir.getName().length())).lookingAt());
        assertTrue(found.length <= 1);
        return found.length == 0 ? null : found[0];
    }
}
