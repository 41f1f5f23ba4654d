package app.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import app.prefs.PrefsAccess;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import support.SdkModules;

/**
 * The device id: stored id, advertising id (the GMA stand-in's all-zero id), ANDROID_ID (read by a
 * hidden name), then a new UUID. isValidDeviceId refuses an id that starts and ends with the hidden
 * markers; blank, they match every id, so each candidate is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {
    private static final Pattern UUID = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");

    @Test
    public void theIdIsKeptWithinAStartButEachNewStartFallsThroughToANewUuid() throws Exception {
        SdkModules.start();
        PrefsAccess.getCache().remove(DeviceIds.deviceIdKey); // a fresh install
        newStart();
        String first = DeviceIds.getDeviceId();
        assertTrue(first, UUID.matcher(first).matches());
        assertEquals(first, DeviceIds.getDeviceId());
        assertFalse(DeviceIds.isValidDeviceId(first));

        newStart(); // the stored id is read back, then refused like the advertising id
        String second = DeviceIds.getDeviceId();
        assertTrue(second, UUID.matcher(second).matches());
        assertNotEquals(first, second);
    }

    /** What a new process holds: nothing in memory, the prefs kept. */
    private static void newStart() {
        DeviceIds.cachedDeviceId = null;
        DeviceIds.adId = "";
        DeviceIds.adRequested = false;
        DeviceIds.settingsId = null;
    }
}
