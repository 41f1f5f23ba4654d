package com.norrivex.minerapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrivex.miner.IdleMinerSdk;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.logging.Logger;
import app.stats.StatLifecycleManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import support.SdkModules;

/** Each job of the Unity bridge, called as Unity calls it, behind the start's stop (support.SdkModules). */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private static final List<String> STAND_INS = Arrays.asList("FirebaseStandIn", "AdjustStandIn", "FacebookStandIn", "TikTokStandIn");
    private final Locale locale = Locale.getDefault();
    private final List<String[]> ownEvents = new ArrayList<>();
    private final Logger.LogFilter ownSink = (category, id, params) -> {
        ownEvents.add(new String[] {category, id, params.get("duration")});
        return true; // held back from the stat upload (tested there), so the reporter stays idle for other tests
    };
    private StatLifecycleManager stat;
    private Activity activity;
    private TelephonyManager telephony;
    private Api api;

    @Before
    public void setUp() throws Exception {
        SdkModules.start();
        stat = (StatLifecycleManager) Logger.sink;
        synchronized (stat.listeners) { // as AdApplication registers its filter
            stat.listeners.add(new WeakReference<>(ownSink));
            stat.hasListeners = true;
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // Unity's Api.instance(activity) keeps the process's first activity; each test is a new Unity here
        api = new Api(activity);
        telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @After
    public void tearDown() {
        stat.removeListener(ownSink);
        Locale.setDefault(locale);
    }

    @Test
    public void vibratesOpensTheStoreAndCopiesText() {
        api.vibrate(120, -1);
        assertEquals(120, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        api.rateUs();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.norrivex.miner", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());

        api.copyStr("invite 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theCountryComesFromTheSimThenTheNetworkThenTheLocale() {
        shadowOf(telephony).setSimCountryIso("de");
        shadowOf(telephony).setNetworkCountryIso("fr");
        Locale.setDefault(Locale.ITALY);
        assertEquals("DE", newProcessCountry());

        shadowOf(telephony).setSimCountryIso("");
        assertEquals("FR", newProcessCountry());

        shadowOf(telephony).setNetworkCountryIso("");
        assertEquals("IT", newProcessCountry());
        shadowOf(telephony).setSimCountryIso("de");
        assertEquals("IT", api.getCountry()); // kept for the process

        shadowOf(telephony).setSimCountryIso("");
        Locale.setDefault(Locale.US);
        assertEquals("unknown", newProcessCountry()); // US or GB from the locale alone is not told
    }

    @Test
    public void theParamsJsonCarriesTheAppTheDeviceTheUserAndTheBucket() {
        shadowOf(telephony).setSimOperator("26201");
        shadowOf(telephony).setNetworkOperator("26202");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));

        JsonObject params = JsonParser.parseString(api.getCommonParamJson()).getAsJsonObject();
        assertEquals(activity.getPackageName(), params.get("pkg").getAsString());
        assertEquals("android", params.get("pf").getAsString());
        assertEquals(IdleMinerSdk.getDeviceService().getUid(), params.get("uid").getAsString());
        assertEquals(String.valueOf(IdleMinerSdk.getDeviceService().getBucketInfo().getBucketId()), params.get("bucket").getAsString());
        assertEquals(api.getCountry(), params.get("cou").getAsString());
        assertEquals("26201", params.get("sim_mcc_mnc").getAsString());
        assertEquals("26202", params.get("net_mcc_mnc").getAsString());
        assertEquals("26202", params.get("isp").getAsString());
        assertEquals("4G", params.get("net").getAsString());
        assertEquals("35", params.get("sys_vc").getAsString());
        String sid = params.get("sid").getAsString();
        assertFalse(sid.isEmpty());
        assertEquals(sid, JsonParser.parseString(api.getCommonParamJson()).getAsJsonObject().get("sid").getAsString());
    }

    @Test
    public void anEventReachesThePlatformItsPfNames() {
        assertEquals(set("own"), sentTo(2, "level_up"));
        assertEquals(set("FirebaseStandIn"), sentTo(3, "level_up"));
        assertEquals(set("AdjustStandIn"), sentTo(4, "ad_show_suc")); // a string resource's name
        assertEquals(set(), sentTo(4, "no_such_event")); // no such resource: nothing is sent
        assertEquals(set("FacebookStandIn"), sentTo(5, "level_up"));
        assertEquals(set(), sentTo(6, "level_up")); // TikTok's app ids are hidden: it is never set up
        // pf 1 is every platform; under the blank keys the own sink's entries land on the key Facebook
        // reads as the value to sum ("t" is no number), so Facebook's wrapper drops it
        assertEquals(set("own", "FirebaseStandIn", "AdjustStandIn"), sentTo(1, "level_up"));
        assertEquals("t", ownEvents.get(0)[1]); // the "type" entry is the event's second name

        ownEvents.clear();
        api.notify("initSdk", "{}");
        assertEquals("initialization_sdk", ownEvents.get(0)[0]);
        assertTrue(ownEvents.get(0)[2].matches("\\d+"));
    }

    /** The country as a new process's first call gives it (the first non-empty answer is kept per process). */
    private String newProcessCountry() {
        ReflectionHelpers.setStaticField(SDKUtils.class, "mCountryIsoSystem", null);
        return api.getCountry();
    }

    /** Where an addLog call arrived: "own" for the SDK's event sink, else the stand-ins that logged it. */
    private Set<String> sentTo(int pf, String action) {
        ShadowLog.clear();
        ownEvents.clear();
        api.addLog(pf, action, "{\"type\":\"t\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // Firebase is called after 1 s
        Set<String> platforms = new HashSet<>();
        for (String[] event : ownEvents) {
            if (event[0].equals(action)) {
                platforms.add("own");
            }
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (STAND_INS.contains(item.tag) && item.msg.contains(" " + action + " ")) {
                platforms.add(item.tag);
            }
        }
        return platforms;
    }

    private static Set<String> set(String... items) {
        return new HashSet<>(Arrays.asList(items));
    }
}
