/*
 * Tests how AdPlaceCache stores, ranks and hands out filled places, and how one place loads. The
 * places helper brings up the SDK, delivers the PLACES config, takes the pool's CachedAd list for
 * the format and fills chosen places by calling onAdsLoaded directly. The first two tests then
 * drain the pool with findRoute and resolve and check the order. The last test builds two CachedAd
 * objects on its own AdapterRegistry, loads them through the static loadAd, and records each
 * outcome with a Recorder.
 */
package app.ads.cache;

import static app.ads5.AdTestBed.configArrives;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

import ad.AdBase;
import ads.request.CachedAd;
import app.ads5.AdTestBed;
import app.ads5.AdTestBed.Recorder;
import app.interstitial2.InterstitialAdapter;
import com.norrivex.miner.bean.config.AdPlaceData;
import com.norrivex.miner.bean.config.AdRequest;
import consent.ConsentManager;
import errors.AdErrorCode;
import kotlin.Pair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdPlaceCacheTest {
    /** Four places of the pool's format (hidden name ""), p-3 of low priority. */
    private static final String PLACES = "{\"adSwitch\":true,\"placements\":[{\"id\":\"p-1\",\"format\":\"\"},"
            + "{\"id\":\"p-2\",\"format\":\"\"},{\"id\":\"p-3\",\"format\":\"\",\"low_priority\":true},{\"id\":\"p-4\",\"format\":\"\"}]}";

    /**
     * A fresh pool per test, but the config it reads is global state that configArrives sets, so
     * each test delivers PLACES again.
     */
    private final AdPlaceCache pool = new AdPlaceCache();

    @After
    public void tearDown() {
        AdTestBed.tearDown();
    }

    /** The places of the mediation config, each filled (as its load reports a fill) with the given ad, or left empty. */
    private List<CachedAd> places(AdBase... ads) throws Exception {
        AdTestBed.start();
        configArrives(PLACES);
        List<CachedAd> places = pool.getCachedAds("");
        // Index i fills the i-th place in config order (p-1, p-2, p-3, p-4), and a null entry
        // leaves that place empty; places(other, low, null, high) fills p-1, p-2 and p-4.
        for (int i = 0; i < ads.length; i++) {
            if (ads[i] != null) places.get(i).onAdsLoaded(null, null, List.of(ads[i]));
        }
        return places;
    }

    /** An ad of a platform (the target platform's name is hidden: "") with its revenue. */
    private static AdBase ad(String platform, String revenue, boolean valid) {
        AdBase ad = new AdBase(platform, "", "", "") {
            @Override public String getSourceName() { return ""; }
            // validate returns the given flag, so a false here makes an ad that the pool must
            // never hand out.
            @Override public Pair<Boolean, String> validate() { return new Pair<>(valid, ""); }
        };
        // The revenue string is kept in lastError, and the first test's order (10.2 before 9.5)
        // depends on the pool reading it from there.
        ad.lastError = revenue;
        return ad;
    }

    @Test
    public void handsOutTheTargetPlatformsAdsByHighestRevenueThenTheFirstLoaded() throws Exception {
        AdBase other = ad("other", "50", true), low = ad("", "9.5", true), high = ad("", "10.2", true);
        places(other, low, null, high);

        // other earns 50 but is on another platform, so it comes after both target-platform ads;
        // each call takes the ad it returns out of the pool, and the fourth call finds none left.
        assertSame(high, pool.findRoute(""));
        assertSame(low, pool.findRoute(""));
        assertSame(other, pool.findRoute(""));
        assertNull(pool.findRoute(""));
    }

    @Test
    public void lowPriorityAdsAreTheFallbackAndInvalidOnesAreNeverHandedOut() throws Exception {
        AdBase invalid = ad("", "99", false), lowPriority = ad("", "", true), plain = ad("", "", true);
        // invalid sits on p-1 with the top revenue 99, lowPriority on p-3 and plain on p-4.
        places(invalid, null, lowPriority, plain);

        // With the master switch off, the pool hands out nothing and refuses the format; the
        // config is then restored before the real checks.
        configArrives(PLACES.replace("\"adSwitch\":true", "\"adSwitch\":false"));
        assertNull(pool.findRoute(""));
        assertFalse(pool.isAllowed(""));
        configArrives(PLACES);

        assertSame(plain, pool.findRoute(""));
        // resolve limited to p-1 and p-3 skips the invalid ad and gives the low-priority one as
        // the pair's first value; after that, findRoute has nothing left to give.
        assertSame(lowPriority, pool.resolve("", List.of("p-1", "p-3")).getFirst());
        assertNull(pool.findRoute(""));
        // An id with no place yields no ad, and the pair's second value carries the error message.
        assertEquals(AdErrorCode.REPLACE_FILTER_LOADS_EMPTY.message, pool.resolve("", List.of("p-9")).getSecond());
    }

    @Test
    public void aPlaceFillsFromAnyOfItsRequestsAndFailsOnlyWhenAllFail() throws Exception {
        AdTestBed.bringUp();
        // Resetting consent lets the platform SDK start; until then polls for up to 3000 ms.
        ConsentManager.InstanceProvider.getInstance().resetState();
        AdTestBed.until(AdTestBed.max::getSdkInitialized);
        AdapterRegistry registry = new AdapterRegistry();
        // AppLovinInitializer.create names its formats by hidden strings; the loader it gives the interstitial format:
        registry.ready.put("max", format -> new InterstitialAdapter(AdTestBed.max));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CachedAd filled = place(registry, "i-1", "max", "", "max", "u1");
        // Both places share their first request; the second differs: filled's is max with u1,
        // while failed's names platform none, which registry.ready lacks.
        CachedAd failed = place(registry, "i-2", "max", "", "none", "u2");
        Recorder first = new Recorder(), second = new Recorder(), third = new Recorder(), failure = new Recorder();

        AdPlaceCache.loadAd(activity, new Bundle(), first, filled);
        AdPlaceCache.loadAd(activity, new Bundle(), second, filled); // the running load takes the new listener
        AdPlaceCache.loadAd(activity, new Bundle(), failure, failed);
        // first stays silent because the running load answers only its newest listener.
        AdTestBed.until(() -> second.log.length() > 0);
        assertEquals("", first.log.toString());
        assertEquals("loaded ", second.log.toString());
        assertTrue(filled.getAd() instanceof InterstitialAdapter);
        // The only failure reported is ADAPTER_NULL, once, after the place has run out of
        // requests.
        assertEquals("error " + AdErrorCode.ADAPTER_NULL.code + " ", failure.log.toString());
        assertFalse(failed.isLoaded());

        AdPlaceCache.loadAd(activity, new Bundle(), third, filled); // loaded: answered at once
        assertEquals("loaded ", third.log.toString());
        // The call that was answered at once started no second load, so the place still holds one
        // ad.
        assertEquals(1, filled.loadedAds.size());
    }

    /** A place of the interstitial format with two requests (platform, unit id). */
    private static CachedAd place(AdapterRegistry registry, String id, String platform1, String unit1, String platform2, String unit2) {
        AdPlaceData data = new AdPlaceData().setId(id).setFormat("interstitial");
        data.setAdRequests(List.of(new AdRequest().setPlatform(platform1).setAdUnitId(unit1),
                new AdRequest().setPlatform(platform2).setAdUnitId(unit2)));
        return new CachedAd(data, registry);
    }
}
