/*
 * Sends an Adjust attribution through the listener held by AttributionManager, then checks that
 * AttributionClient's failure callback and attribution listener both receive it and that the
 * network and campaign are stored.
 */
package analytics;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import app.attribution.AttributionClient;
import app.registry.ServiceLocator;
import com.adjust.sdk.AdjustAttribution;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import support.SdkModules;

/** An attribution from Adjust, handed to the listener AttributionManager put in the Adjust config. */
@RunWith(RobolectricTestRunner.class)
public class AttributionTest {
    @Test
    public void anAttributionReachesTheFailureCallbacksAndTheAttributionListener() throws Exception {
        AttributionManager manager = SdkModules.module(AnalyticsTracker.class).attributionManager;
        AttributionClient client = ServiceLocator.getService(AttributionClient.class);
        List<String> got = new ArrayList<>();
        client.setFailureCallback((network, campaign, status) -> got.add(network + "/" + campaign + "/" + status));
        client.setAttributionListener(list -> got.add(list.size() + " " + list.get(0).network + " " + list.get(0).costAmount_d));

        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "Organic";
        attribution.campaign = "spring";
        attribution.costAmount = 0.25;
        manager.getAttributionListener().onAttributionChanged(attribution);

        // The failure callback fires first with status 0. The listener then gets a one-element
        // list whose costAmount_d carries the 0.25 set above.
        assertEquals(List.of("Organic/spring/0", "1 Organic 0.25"), got);
        assertEquals("Organic", client.getNetworkName());
        assertEquals("spring", client.getCampaign());
    }
}
