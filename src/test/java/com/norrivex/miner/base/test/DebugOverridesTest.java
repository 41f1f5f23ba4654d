/*
 * Checks that the country and publisher overrides, set through GearAppInfoService as Unity would
 * set them, show up in the device service's next read, and that the publisher also becomes the
 * attribution client's network name.
 */
package com.norrivex.miner.base.test;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import analytics.AttributionManager;
import app.attribution.AttributionClient;
import app.info.AppInfo;
import app.registry.ServiceLocator;
import app2.AppGlobals;
import com.norrivex.miner.IdleMinerSdk;
import com.norrivex.miner.base.device.IdleMinerDeviceService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import support.SdkModules;

/** The debug overrides as Unity calls them, read back through the device service. */
@RunWith(RobolectricTestRunner.class)
public class DebugOverridesTest {
    /**
     * The overrides write process-wide statics, so they are cleared here; without this, a later
     * test in the same process would still read "DE" or "tester".
     */
    @After
    public void tearDown() {
        AppInfo.countryCode = null;
        AppGlobals.pub = null;
        AttributionManager.Companion.setNetwork("");
    }

    @Test
    public void countryAndPubOverridesChangeWhatTheNextCallReads() throws Exception {
        SdkModules.start();
        IdleMinerDeviceService device = IdleMinerSdk.getDeviceService();
        GearAppInfoService debug = new GearAppInfoService();
        List<String> channel = new ArrayList<>();
        // Each call to the failure callback adds one "network status" entry, so the list shows how
        // many times it fired and with what.
        ServiceLocator.getService(AttributionClient.class)
                .setFailureCallback((network, campaign, status) -> channel.add(network + " " + status));

        debug.changeCou("DE");
        assertEquals("DE", device.getCou());
        debug.changeCou(""); // ignored
        assertEquals("DE", device.getCou());

        debug.changePub("tester"); // also handed to the attribution as its channel
        assertEquals("tester", device.getChannel());
        // Exactly one entry shows that the publisher change called the callback once, with status
        // -1.
        assertEquals(List.of("tester -1"), channel);
        assertEquals("tester", ServiceLocator.getService(AttributionClient.class).getNetworkName());
    }
}
