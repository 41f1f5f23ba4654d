/*
 * Tests AdApplication as AdTestBed.bringUp wires it up: providers register into the
 * AdapterRegistry and move from pending to ready as they report, a scene trigger preloads the
 * config's places into the AdPlaceCache, and the master switch, the network or an unlisted scene
 * blocks that preload. Consent is shared state: the ConsentManager singleton's state flow reads 0
 * while the SDKs wait and 2 once they may start. tearDown takes the app and module back off the
 * lifecycle manager and turns the network on again.
 */
package app.ads5;

import static app.ads5.AdTestBed.CONFIG;
import static app.ads5.AdTestBed.admob;
import static app.ads5.AdTestBed.configArrives;
import static app.ads5.AdTestBed.max;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ads.request.CachedAd;
import app.ads.cache.AdPlaceCache;
import app.ads.cache.AdapterRegistry;
import app.config.ads.GdprCache;
import app.info.AppInfo;
import app.interstitial.AdmobInterstitial;
import app.interstitial2.InterstitialAdapter;
import app.providers.AdapterInstance;
import com.norrivex.miner.bean.config.GdprConfig;
import com.norrivex.miner.bean.config.Tag;
import consent.ConsentManager;
import kotlinx.coroutines.flow.MutableStateFlow;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.SdkModules;
import threading.TaskRunner;

@RunWith(RobolectricTestRunner.class)
public class AdApplicationTest {
    private final ConsentManager consentManager = ConsentManager.InstanceProvider.getInstance();
    /**
     * The flow belongs to the singleton, so values set here carry over between tests unless
     * bringUp resets them to 0.
     */
    private final MutableStateFlow<Integer> consent = consentManager.getConsentState();

    @After
    public void tearDown() {
        AdTestBed.tearDown();
    }

    @Test
    public void bringUpRegistersTheProvidersAndThePoolLearnsItsPlatforms() throws Exception {
        AdApplication app = AdTestBed.bringUp();
        AdapterRegistry pool = app.getAdLoader().registry;
        // Just after bringUp no platform has reported, so pending holds the same three names as
        // adapters.
        assertEquals(Map.of("admob", admob, "inhouse", AdTestBed.inHouse, "max", max), pool.adapters);
        assertEquals(pool.adapters, pool.pending);
        // The init callbacks are captured now so their reports can be completed by hand below.
        AdapterInstance admobInit = admob.callback, maxInit = max.getAdapter();

        consentManager.resetState();
        AdTestBed.until(() -> admob.initialized && max.getSdkInitialized());
        assertTrue(admob.initialized && max.getSdkInitialized());
        // Their reports name the platform by a hidden string (""), which names no platform of the pool
        assertEquals(pool.adapters, pool.pending);
        // Behind it, the reports as the open strings name them
        admobInit.complete(true, "admob", 0, null);
        maxInit.complete(true, "max", 0, null);
        assertEquals(Set.of("admob", "max"), pool.ready.keySet());
        assertEquals(Set.of("admob", "max"), new HashSet<>(app.getLoadedPlatforms()));
        assertEquals(Set.of("inhouse"), pool.pending.keySet()); // InHouseAdapter never reports

        // The network comes back: the pool keeps its platforms, and its listener once
        app.onNetConnectChange(true, 1);
        // Idling 600 ms of looper time lets any work the reconnect posted run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(Set.of("inhouse"), pool.pending.keySet());
        assertEquals(1, pool.listeners.size());
    }

    @Test
    public void aSceneTriggerPreloadsEachFormatOfTheMediationConfigIntoThePool() throws Exception {
        AdApplication app = AdTestBed.bringUp();
        configArrives(CONFIG);
        // The trigger waits 3.5 s of looper time, past the delay before triggers are handled, then
        // settles.
        AdTestBed.trigger(app, Tag.LimaTag.INSTANCE);

        AdPlaceCache pool = app.getAdLoader();
        List<CachedAd> places = pool.adsByPlace.get("");
        // The list starts with p-1 although CONFIG lists p-2 first.
        assertEquals("p-1", places.get(0).getPlaceId());
        assertEquals("p-2", places.get(1).getPlaceId());
        assertTrue(places.get(0).loadedAt > 0 && places.get(1).loadedAt > 0); // each place's load ran
        assertFalse(pool.adsById.containsKey("r-1")); // the pool names formats by hidden strings: only "" is reached
    }

    @Test
    public void theMasterSwitchOffOrNoNetworkBlocksThePreload() throws Exception {
        AdApplication app = AdTestBed.bringUp();
        AdPlaceCache pool = app.getAdLoader();
        configArrives(CONFIG.replace("\"adSwitch\":true", "\"adSwitch\":false"));
        // With the switch off, the trigger adds nothing to the pool.
        AdTestBed.trigger(app, Tag.LimaTag.INSTANCE);
        assertTrue(pool.adsById.isEmpty());

        configArrives(CONFIG);
        // With the config restored but no network, the preload is still blocked.
        SdkModules.network(false);
        AdTestBed.trigger(app, Tag.LimaTag.INSTANCE);
        assertTrue(pool.adsById.isEmpty());

        SdkModules.network(true);
        configArrives(CONFIG.replace("\"scene\":[\"\"]", "\"scene\":[\"other\"]")); // a scene left out of the preload
        AdTestBed.trigger(app, Tag.LimaTag.INSTANCE);
        assertTrue(pool.adsById.isEmpty());

        configArrives(CONFIG);
        AdTestBed.trigger(app, Tag.LimaTag.INSTANCE);
        // Only when the switch, the network and the scene all allow it do both places of the
        // format arrive, and the reward place r-1 is still left out.
        assertEquals(Set.of("p-1", "p-2"), pool.adsById.keySet());
    }

    @Test
    public void consentIsAskedOnlyForAListedCountry() throws Exception {
        AdApplication app = AdTestBed.bringUp();
        configArrives(CONFIG); // lists DE
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String country = AppInfo.countryCode;
        GdprConfig defaults = GdprCache.INSTANCE.getGdprConfig();
        Looper consentLooper = TaskRunner.getHandler().getLooper();
        // Pausing the consent handler's looper holds back the platform's answer, so each check
        // sees only what afterFirstActivityFirstFrame set at once.
        shadowOf(consentLooper).pause();
        try {
            // The switch is read from the default GDPR config (its JSON is hidden), the countries from the current one
            GdprCache.INSTANCE.setGdprConfig(new GdprConfig(true, List.of()));
            AppInfo.countryCode = "FR";
            app.afterFirstActivityFirstFrame(activity);
            // FR is not in the config's country list ["DE"], so consent is not asked and the state
            // becomes 2.
            assertEquals(2, (int) consent.getValue()); // not asked: the SDKs may start

            GdprCache.INSTANCE.setGdprConfig(new GdprConfig(false, List.of()));
            AppInfo.countryCode = "DE";
            // Setting 0 before each call means a 2 can only come from that call.
            consent.setValue(0);
            app.afterFirstActivityFirstFrame(activity);
            assertEquals(2, (int) consent.getValue()); // switch off: not asked

            GdprCache.INSTANCE.setGdprConfig(new GdprConfig(true, List.of()));
            consent.setValue(0);
            app.afterFirstActivityFirstFrame(activity);
            // Switch on and a listed country: the state stays 0 until an answer comes.
            assertEquals(0, (int) consent.getValue()); // asked: the SDKs wait for the answer
        } finally {
            // The looper is released and the country and default config are restored, so later
            // tests start from the usual state.
            shadowOf(consentLooper).unPause();
            AppInfo.countryCode = country;
            GdprCache.INSTANCE.setGdprConfig(defaults);
        }
        AdTestBed.until(() -> consent.getValue() == 2); // the consent platform answers: no consent required
        assertEquals(2, (int) consent.getValue());
    }

    @Test
    public void refusedConsentKeepsTheSdksWaiting() throws Exception {
        AdTestBed.bringUp(); // no consent: the state a refusal leaves (the UMP stand-in never refuses)
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdTestBed.Recorder admobLoad = new AdTestBed.Recorder(), maxLoad = new AdTestBed.Recorder();
        new AdmobInterstitial(admob).load(activity, "u1", "", "", admobLoad, new Bundle());
        new InterstitialAdapter(max).load(activity, "u2", "", "", maxLoad, new Bundle());
        // With consent at 0, neither SDK starts and neither load reports anything.
        AdTestBed.settle();
        assertFalse(admob.initialized || max.getSdkInitialized());
        assertEquals("", admobLoad.log.toString() + maxLoad.log);

        consentManager.resetState();
        AdTestBed.until(() -> admobLoad.log.length() > 0 && maxLoad.log.length() > 0);
        assertTrue(admob.initialized && max.getSdkInitialized());
        // After consent is reset, both waiting loads finish on their own, so a load waits for
        // consent instead of failing.
        assertEquals("loaded loaded ", admobLoad.log.toString() + maxLoad.log);
    }
}
