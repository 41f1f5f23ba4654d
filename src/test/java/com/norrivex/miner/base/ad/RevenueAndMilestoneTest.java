package com.norrivex.miner.base.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import ad.AdBase;
import adapter.InHouseAdAdapter;
import app.prefs.PrefsAccess;
import app.prefs2.SharedPrefStorage;
import com.norrivex.miner.base.ad.third.ThirdAdEventManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import support.SdkModules;

/**
 * What a paid ad and a shown ad send (ShowRewardInnerListener.onRevenue / onAdShow call these in this
 * order). Event names, keys and the DAO's SQL are hidden; the tests show where each job stops.
 */
@RunWith(RobolectricTestRunner.class)
public class RevenueAndMilestoneTest {
    private AdBase ad;

    @Before
    public void setUp() throws Exception {
        SdkModules.start();
        ad = new InHouseAdAdapter();
        ad.placementId = "p1";
        ad.lastError = "0.5"; // where the ad carries its revenue
    }

    @Test
    public void aRevenueReachesFirebaseThenStopsAtTheThresholdEventsHiddenQuery() {
        ThirdAdEventManager.INSTANCE.staticThirdRevenue(ad, "reward");
        // RevenueEventReporter's start reads the threshold events with the flag bound to a blank statement
        Throwable stop = assertThrows(LinkageError.class, () -> RevenueEventReporter.INSTANCE.report(ad));
        assertTrue(String.valueOf(stop.getCause()).contains("Cannot bind argument at index 1"));
        assertTrue(sent("FirebaseStandIn", "logEvent"));
        assertFalse(sent("AdjustStandIn", "trackEvent")); // Adjust takes it only for the format of the hidden name
    }

    @Test
    public void aShowReachesFirebaseButItsCountAndItsReportedRoundsShareOneKeySoNoMilestoneFires() {
        SharedPrefStorage counts = (SharedPrefStorage) PrefsAccess.INSTANCE.getNamedCache("");
        counts.remove2("reward"); // the count's key and the rounds' key are both "" + format
        assertThrows(ClassCastException.class, () -> ThirdAdEventManager.INSTANCE.staticThirdShow(ad, "reward"));
        assertEquals(1, counts.getInt("reward", 0));
        assertTrue(sent("FirebaseStandIn", "logEvent")); // the show's own event left before the count
    }

    /** Whether the stand-in logged such a call; Firebase events leave after 1 s. */
    private static boolean sent(String tag, String call) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(call));
    }
}
