package com.norrivex.miner.base.ad;

import static app.ads5.AdTestBed.configArrives;
import static app.ads5.AdTestBed.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ad.AdBase;
import ad.FullScreenAd;
import ads.request.CachedAd;
import adapter.InHouseAdAdapter;
import app.ads.cache.AdPlaceCache;
import app.ads.rewarded.RewardedAdAdapter;
import app.ads5.AdTestBed;
import app.config.ads.AdInhouseCache;
import app.config.ads.MediationCache;
import app.inhouse.InHouseRequest;
import app.inhouse.InHouseShower;
import app.nav.Navigator;
import app.registry.ServiceLocator;
import com.applovin.mediation.MaxReward;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrivex.miner.IdleMinerSdk;
import com.norrivex.miner.R;
import com.norrivex.miner.inhouse.IdleMinerInHouseFullAdActivity;
import com.norrivex.minerapi.AdManager;
import com.norrivex.minerapi.Api;
import com.unity3d.player.UnityPlayer;
import consent.ConsentManager;
import errors.AdErrorCode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Showing an ad, begun behind the hidden switches (AdTestBed.bringUp). */
@RunWith(RobolectricTestRunner.class)
public class AdShowTest {
    /** One rewarded place, filled through AppLovin; every scene (hidden names: "") may load. */
    private static final String CONFIG = "{\"adSwitch\":true,\"scene\":[\"\"],\"format\":[\"\"],\"placements\":["
            + "{\"id\":\"r-1\",\"format\":\"reward\",\"ad_requests\":[{\"platform\":\"max\",\"unitid\":\"r1\"}]}]}";
    /** AdManager.AdStatus ordinals, as Unity receives them. */
    private static final int SHOW_FAILED = 2, SHOW_SUCCESS = 3, CLOSE = 5, REWARD_USER = 6;
    private static final String LINK = "https://store.example/app";

    private final PrintStream out = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private AdPlaceCache pool;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        System.setOut(new PrintStream(new OutputStream() {
            @Override public void write(int b) { printed.write(b); out.write(b); }
        }, true));
        AdTestBed.bringUp();
        configArrives(CONFIG);
        pool = (AdPlaceCache) ServiceLocator.getService(Navigator.class); // the Navigator the show service finds
        pool.adsByPlace.clear();
        pool.adsById.clear();
        // Unity's part: its player activity, then Api (one per process: AdManager is pointed at this test's activity)
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        Api.instance(activity);
        AdManager.getInstance().init(activity);
    }

    @After
    public void tearDown() {
        System.setOut(out);
        AdTestBed.tearDown();
    }

    @Test
    public void aRewardedShowWithALoadedAdSendsShowRewardAndCloseToUnityInOrder() throws Exception {
        ConsentManager.InstanceProvider.getInstance().resetState();
        settle();
        // AppLovinInitializer.create names its formats by hidden strings; the loader it gives the rewarded format:
        pool.registry.ready.put("max", format -> new RewardedAdAdapter(AdTestBed.max));
        // The pool groups places only under the formats' hidden names; the rewarded place, grouped as Unity names it:
        CachedAd place = new CachedAd(MediationCache.INSTANCE.getPlacementsByFormat("reward").get(0), pool.registry);
        pool.adsByPlace.put("reward", new ArrayList<>(List.of(place)));
        AdPlaceCache.loadAd(activity, new Bundle(), null, place);
        settle();
        RewardedAdAdapter ad = (RewardedAdAdapter) place.getAd();

        Api.getInstance().showAd("reward", "{\"placementName\":\"p1\"}");
        // The revenue report right after the show stops at the revenue table's hidden SQL (RevenueEventReporter's
        // initializer, EntryDaoImpl.getAllByFlag): it throws out of the SDK's display callback.
        LinkageError stop = assertThrows(LinkageError.class, () -> until(() -> false, 3000));
        assertEquals("onRevenue", stop.getStackTrace()[0].getMethodName());
        settle();
        assertEquals(List.of(SHOW_SUCCESS), unityStatuses());

        // Behind that stop: the SDK's remaining callbacks of this show, as MaxRewardedAd.showAd delivers them
        ad.adListener.onUserRewarded(ad.currentAd, new MaxReward());
        ad.adListener.onAdHidden(ad.currentAd);
        settle();
        assertEquals(List.of(SHOW_SUCCESS, REWARD_USER, CLOSE), unityStatuses());
        assertNotSame(ad, place.getAd()); // the shown ad left the pool; the close loaded the place again
    }

    @Test
    public void withNothingLoadedASecondShowGetsTheRepeatAndTheFirstEndsInTheShowError() {
        Api.getInstance().showAd("reward", "{\"placementName\":\"p1\"}");
        settle(); // no place is grouped under "reward": the first show waits out its real-time load (3 s)
        Recorder second = new Recorder();
        IdleMinerSdk.getAdService().showAd(activity, "reward", second, new IdleMinerShowAdInfo("p2", "", true));
        settle();
        assertEquals("repeat " + AdErrorCode.SHOW_REPEAT_SHOW.code + " ", second.log.toString());

        // The wait times out; the in-house backup's load stops at its hidden count (InHouseLoader.kt:24)
        until(() -> !unityStatuses().isEmpty(), 6000);
        assertEquals(List.of(SHOW_FAILED), unityStatuses());
    }

    @Test
    public void theInHouseScreenCountsDownOpensTheStoreOnAClickAndEndsOnClose() {
        // The in-house ad as InHouseLoader would hand it over; the activity counts down for the format "reward"
        InHouseShower shower = new InHouseShower();
        shower.setRequest(new InHouseRequest(3000L, "reward", "1", LINK, "req-1"));
        InHouseAdAdapter adapter = new InHouseAdAdapter();
        adapter.setAd(shower);
        ScreenRecorder listener = new ScreenRecorder();
        assertTrue(adapter.show(activity, listener).getFirst());

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(IdleMinerInHouseFullAdActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<IdleMinerInHouseFullAdActivity> controller =
                Robolectric.buildActivity(IdleMinerInHouseFullAdActivity.class, opened).setup();
        IdleMinerInHouseFullAdActivity screen = controller.get();
        TextView countdown = screen.findViewById(R.id.tv_reward_count_down);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        idle(Duration.ofMillis(1500));
        assertNotNull(screen.mainImage.getDrawable()); // pic_1, through ImageLoader
        assertTrue(countdown.getText().toString().startsWith("Get reward after "));
        idle(Duration.ofMillis(2000));
        assertEquals("You have received the reward!", countdown.getText().toString());
        assertEquals("before show ", listener.log.toString());

        // The store app is installed (IntentOpener's action is a hidden name: ""): the link, followed in the
        // loading dialog, is handed to it
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Main";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent("", Uri.parse(LINK)), store);
        screen.mainImage.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(LINK, shadowOf(page).getLastLoadedUrl());
        idle(Duration.ofSeconds(10));
        assertFalse(dialog.isShowing());
        assertEquals(Uri.parse(LINK), shadowOf(screen).getNextStartedActivity().getData());

        screen.closeImage.performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("before show click close end ", listener.log.toString());
    }

    @Test
    public void anotherFormatHasNoCountdownAndAClickWithoutAStoreLinkIsAShowError() {
        InHouseShower shower = new InHouseShower();
        shower.setRequest(new InHouseRequest(3000L, "", "1", "", "req-2"));
        InHouseAdAdapter adapter = new InHouseAdAdapter();
        adapter.setAd(shower);
        ScreenRecorder listener = new ScreenRecorder();
        adapter.show(activity, listener);
        IdleMinerInHouseFullAdActivity screen = Robolectric.buildActivity(IdleMinerInHouseFullAdActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.tv_reward_count_down).getVisibility());
        screen.mainImage.performClick();
        assertEquals("before show click error " + AdErrorCode.INHOUSE_LINE_NULL.code + " ", listener.log.toString());
    }

    @Test
    public void theInHouseSwitchOffEndsInTheShowError() {
        // Only the scene of the hidden name ("") reads the switches; the show service never passes it (an empty scene
        // is refused first), so the backup is asked as the show service would ask it for that scene.
        Recorder callback = new Recorder();
        backUp(callback);
        assertEquals("error " + AdErrorCode.INHOUSE_SWITCH_CLOSE.code + " ", callback.log.toString());

        inHouseConfig("{\"adSwitch_inters\":true,\"adSwitch_reward\":true}");
        Recorder switchedOn = new Recorder();
        backUp(switchedOn);
        assertEquals("error " + AdErrorCode.INHOUSE_LOAD_FAIl.code + " ", switchedOn.log.toString());
        inHouseConfig("{}");
    }

    private void backUp(Recorder callback) {
        IdleMinerAdServiceV2 service = (IdleMinerAdServiceV2) IdleMinerSdk.getAdService();
        GearInHouseAdManager.INSTANCE.showBackUpAd(activity, new IAdShowCallbackWrap(service.getMMainScope(), callback), "",
                activity, new IdleMinerShowAdInfo("p1", "", false), "task", new Bundle(), 0L,
                AdErrorCode.SHOW_NO_CACHE.code, AdErrorCode.SHOW_NO_CACHE.message, null);
        settle();
    }

    /** The in-house config as the remote config hands it to its holder (see AdTestBed.configArrives). */
    private static void inHouseConfig(String json) {
        AdInhouseCache holder = AdInhouseCache.INSTANCE;
        holder.getSourceListener().logError(holder.key, holder.group, json);
        settle();
    }

    /** What reached UnitySendMessage as ad_action messages of this show ("reward", "p1"): their statuses. */
    private List<Integer> unityStatuses() {
        List<Integer> statuses = new ArrayList<>();
        String prefix = "UnitySendMessage StartUp.MsgFromNative: ";
        for (String line : printed.toString().split("\n")) {
            if (!line.startsWith(prefix)) continue;
            JsonObject message = JsonParser.parseString(line.substring(prefix.length())).getAsJsonObject();
            assertEquals("ad_action", message.get("name").getAsString());
            JsonObject data = JsonParser.parseString(message.get("data").getAsString()).getAsJsonObject();
            assertEquals("reward", data.get("adFormat").getAsString());
            assertEquals("p1", data.get("placementName").getAsString());
            statuses.add(data.get("status").getAsInt());
        }
        return statuses;
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void until(BooleanSupplier condition, long ms) {
        for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            settle();
        }
        settle();
    }

    /** What the show service tells Unity's side. */
    static final class Recorder implements IAdShowCallback {
        final StringBuilder log = new StringBuilder();

        @Override public Boolean canShowNow() { return true; }
        @Override public void onCacheStatus(boolean hasCache) { }
        @Override public void onAdEnd(IdleMinerAd ad) { log.append("end "); }
        @Override public void onRewarded(IdleMinerAd ad) { log.append("reward "); }
        @Override public void onAdClick(IdleMinerAd ad) { log.append("click "); }
        @Override public void onAdClose(IdleMinerAd ad) { log.append("close "); }
        @Override public void onAdShow(IdleMinerAd ad) { log.append("show "); }
        @Override public void onNoNet() { log.append("nonet "); }
        @Override public void onRepeatShow(int code, String msg) { log.append("repeat ").append(code).append(' '); }
        @Override public void onShowError(int code, String msg) { log.append("error ").append(code).append(' '); }
        @Override public void reach() { }
        @Override public void reachFail(int code, String msg) { log.append("reachFail ").append(code).append(' '); }
    }

    /** What the in-house adapter reports while its screen is up. */
    static final class ScreenRecorder implements FullScreenAd.FullScreenListener {
        final StringBuilder log = new StringBuilder();

        @Override public void beforeAdShow(AdBase ad) { log.append("before "); }
        @Override public void onAdShow(AdBase ad) { log.append("show "); }
        @Override public void onRevenue(AdBase ad) { log.append("revenue "); }
        @Override public void onAdClick(AdBase ad) { log.append("click "); }
        @Override public void onAdClose(AdBase ad) { log.append("close "); }
        @Override public void onAdEnd(AdBase ad) { log.append("end "); }
        @Override public void onShowError(AdBase ad, int code, String msg) { log.append("error ").append(code).append(' '); }
    }
}
