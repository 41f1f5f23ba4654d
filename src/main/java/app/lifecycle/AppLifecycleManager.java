/*
 * Builds an ordered list of lifecycle listener modules once, calls afterAppCreate on each, and
 * then registers Android activity callbacks that turn activity events into broadcasts over that
 * same list. The first created activity also triggers beforeFirstActivityCreate and posts
 * FirstFrameTask, which schedules the timed cold-start tasks; those tasks read the public
 * listeners field directly. Foreground and background are tracked through currentActivity: a
 * resume while it is null means the app came to the foreground, and a stop of the tracked activity
 * means it went to the background. Resume, stop and destroy also send tracking events with the
 * activity name and elapsed times.
 */
package app.lifecycle;

import com.norrivex.miner.base.ad.AdLogUtils;

import app.AppLifecycle;
import app.callback.AppLifecycleListener;
import app.holder.LifecycleHolder;
import app.http.NetworkStateListener;
import app.strings.XorStrings;
import app2.AppGlobals;
import app.init.AppInitializer;
import app.bootstrap.AppBootstrap;
import app.info.DeviceBase;
import app.prefs2.PrefManager;
import app.analytics.DeferredAppInit;
import app.network.HttpReporter;
import app.container.ServiceBootstrap;
import app.stats.StatLifecycleManager;
import app.config.legacy.LegacyConfig;
import app.config.ConfigManager;
import app.events2.TikTokInitTask;
import app.game.GameModuleRegistrar;
import app.config4.StartupApp;
import app.ads5.AdApplication;
import analytics.AnalyticsTracker;
import analytics.facebook.FacebookInitApp;
import executor.SdkApplication;
import counter.CounterStore;
import app.log.Logger;
import netclient.DefaultNetClient;
import startup.StartupModule;
import threading.TaskRunner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrivex.miner.base.ad.module.GameAdModule;
import com.norrivex.miner.base.pay.module.GamePayModule;
import com.one.test.pay.base.PayModuleLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppLifecycleManager implements LifecycleHolder {
    public static final String TAG = XorStrings.decrypt("");
    /**
     * Set by the first onActivityCreated call, so the first-activity work runs at most once per
     * manager instance.
     */
    public boolean firstActivityCreated = false;
    /**
     * Set before any listener is added, so a re-entrant call, such as the one from
     * onActivityCreated, returns at once instead of adding every module again and registering the
     * activity callbacks a second time.
     */
    public boolean initialized = false;
    public static boolean sInitialized = false;
    /**
     * Insertion order is delivery order for every hook. Only initModules adds entries, and the
     * posted cold-start tasks iterate this list later.
     */
    public ArrayList<AppLifecycleListener> listeners = new ArrayList<>();
    /**
     * Null means no activity is currently tracked as resumed, which the callbacks treat as the app
     * being in the background. The reference is weak, so tracking an activity does not keep it
     * alive.
     */
    public WeakReference<Activity> currentActivity = null;
    /**
     * Forwards network changes to each listener. It only takes effect once ColdStartOneSecondTask
     * registers it with NetworkMonitor, so changes before that point are not forwarded.
     */
    public NetworkStateListener netConnectListener = new NetworkStateListener() {
        @Override
        public void onNetworkStateChanged(boolean connected, int type) {
            for (AppLifecycleListener listener : listeners) {
                listener.onNetConnectChange(connected, type);
            }
        }
    };

    /**
     * The context must be an Application, because it is cast to one to register the activity
     * callbacks. Listeners are added in a fixed order, then the optional ad and pay modules, and
     * only then does afterAppCreate go out, so every module, including the optional ones, receives
     * it.
     */
    public final void initModules(Context context) {
        if (initialized) return;
        initialized = true;
        listeners.add(new SdkApplication());
        listeners.add(new AppBootstrap());
        listeners.add(new CounterStore());
        listeners.add(new DeviceBase());
        listeners.add(new StartupModule());
        listeners.add(new PrefManager());

        String sdkInit = AppInitializer.KEY_SDK_INIT;
        // The result decides whether DeferredAppInit is constructed enabled. The flag at the
        // Facebook step is computed in the same way.
        boolean enabled = AppInitializer.matchesInitState(XorStrings.decrypt(""));
        listeners.add(new DeferredAppInit(enabled));
        listeners.add(new HttpReporter(new DefaultNetClient()));
        listeners.add(new ServiceBootstrap());
        listeners.add(new StatLifecycleManager());
        listeners.add(new LegacyConfig());
        listeners.add(new AnalyticsTracker());
        listeners.add(new ConfigManager());
        listeners.add(new app.startup.AppInitializer());
        listeners.add(new AppLifecycle());

        boolean facebookInitEnable = AppInitializer.matchesInitState(XorStrings.decrypt(""));
        listeners.add(new FacebookInitApp(facebookInitEnable));
        listeners.add(new TikTokInitTask());

        listeners.add(new GameModuleRegistrar());
        listeners.add(new StartupApp());

        // Optional modules come from a configured stage list that is split by a separator. Each
        // entry that equals the ad stage name adds AdApplication and GameAdModule, and each entry
        // that equals the pay stage name adds PayModuleLoader and GamePayModule. A stage listed
        // twice adds its pair twice.
        if (!TextUtils.isEmpty(XorStrings.decrypt(""))) {
            Logger.info(TAG, XorStrings.decrypt(""), XorStrings.decrypt(""));
            String[] stageArray = XorStrings.decrypt("").split(XorStrings.decrypt(""));
            if (stageArray != null && stageArray.length != 0) {
                for (int i = 0; i < stageArray.length; i++) {
                    Logger.info(TAG, XorStrings.decrypt(""), stageArray[i]);
                    if (XorStrings.decrypt("").equals(stageArray[i])) {
                        listeners.add(new AdApplication());
                        listeners.add(new GameAdModule());
                        Logger.info(TAG, XorStrings.decrypt(""), stageArray[i]);
                    }
                    if (XorStrings.decrypt("").equals(stageArray[i])) {
                        listeners.add(new PayModuleLoader());
                        listeners.add(new GamePayModule());
                        Logger.info(TAG, XorStrings.decrypt(""), stageArray[i]);
                    }

                }
            }
        }

        // This runs after the optional modules are appended, so they receive afterAppCreate along
        // with the fixed modules, in list order.
        for (AppLifecycleListener listener : listeners) {
            listener.afterAppCreate();
        }

        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // 记录每个activity启动时间
            public HashMap<Integer, Long> activityStartTimes = new HashMap(5);

            // Fills the global application context from the first activity if it was not set
            // earlier.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (AppGlobals.sApplicationContext == null) {
                    AppGlobals.sApplicationContext = activity.getApplicationContext();
                }

                if (!firstActivityCreated) {
                    firstActivityCreated = true;
                    // The callbacks are only registered after initialized is set to true, so while
                    // it stays true this call returns immediately.
                    initModules(AppGlobals.sApplicationContext);
                    // For the first activity, beforeFirstActivityCreate reaches every listener
                    // before that activity's own onActivityCreate broadcast below.
                    for (AppLifecycleListener listener : listeners) {
                        listener.beforeFirstActivityCreate("");
                    }

                    Map<String, String> dataMap = new ConcurrentHashMap<>();
                    dataMap.put(XorStrings.decrypt(""), "");
                    app.logging.Logger.track(XorStrings.decrypt(""), XorStrings.decrypt(""), dataMap);
                    // FirstFrameTask later delivers afterFirstActivityFirstFrame and starts the
                    // one-, three-, five- and ten-second cold-start timers.
                    TaskRunner.postLogged(new FirstFrameTask(AppLifecycleManager.this, activity));

                }
                for (AppLifecycleListener listener : listeners) {
                    listener.onActivityCreate(activity, "");
                }

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

                // activityStartTimes maps an activity hashCode to its last resume time. If the
                // activity never resumed, openTime is 0 and the reported value is the raw current
                // time. For example, a resume at 1,000,000 ms followed by a destroy at 1,004,500
                // ms reports 4500.
                int hashCode = activity.hashCode();
                long openTime =
                        (activityStartTimes.get(hashCode) != null) && activityStartTimes.get(hashCode) instanceof Long
                                ? activityStartTimes.get(hashCode) : 0;

                Map<String, String> dataMap = new HashMap<>();
                dataMap.put(XorStrings.decrypt(""), activity.getLocalClassName());
                dataMap.put(XorStrings.decrypt(""), XorStrings.decrypt(""));
                dataMap.put(XorStrings.decrypt(""), AdLogUtils.create("").append(System.currentTimeMillis() - openTime).toString());

                app.logging.Logger.track(XorStrings.decrypt(""), XorStrings.decrypt(""), dataMap);
                // The entry is removed only on destroy. A stop leaves it in place, so a stop and a
                // later destroy both measure from the same last resume.
                activityStartTimes.remove(hashCode);
                for (AppLifecycleListener listener : listeners) {
                    listener.onActivityDestory(activity, "");
                }

            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (AppLifecycleListener listener : listeners) {
                    listener.onActivityPause(activity, "");
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Only a stop of the tracked activity counts as going to the background. If A
                // pauses, B resumes (currentActivity becomes B), and then A stops, no background
                // event fires.
                if (currentActivity != null && currentActivity.get() == activity) {
                    currentActivity = null;
                    // 全局标记 用户处于后台
                    AppGlobals.sIsAppInBackground = true;
                    for (AppLifecycleListener listener : listeners) {
                        listener.onAppToBackground(activity);
                    }
                }
                // Measured like the destroy event, but the entry is kept for a later resume or
                // destroy.
                int hashCode = activity.hashCode();
                long openTime =
                        (activityStartTimes.get(hashCode) != null) && activityStartTimes.get(hashCode) instanceof Long
                                ? activityStartTimes.get(hashCode) : 0;

                Map<String, String> dataMap = new HashMap<>();
                dataMap.put(XorStrings.decrypt(""), activity.getLocalClassName());
                dataMap.put(XorStrings.decrypt(""), XorStrings.decrypt(""));
                dataMap.put(XorStrings.decrypt(""), AdLogUtils.create("").append(System.currentTimeMillis() - openTime).toString());

                app.logging.Logger.track(XorStrings.decrypt(""), XorStrings.decrypt(""), dataMap);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // 1 marks a resume that brought the app to the foreground, and 0 marks a switch
                // between activities. It selects which of two values is tracked.
                int code = 0;
                // Null here means this is the first resume, or the tracked activity stopped
                // earlier, so this resume is a return to the foreground.
                if (currentActivity == null) {
                    currentActivity = new WeakReference<Activity>(activity);
                    code = 1;
                    // 全局标记 用户处于前台
                    AppGlobals.sIsAppInBackground = false;
                    for (AppLifecycleListener listener : listeners) {
                        listener.onAppForeground(activity);
                    }
                } else {
                    // Within the foreground, the newly resumed activity replaces the tracked one
                    // so that its later stop is recognised.
                    currentActivity = new WeakReference<Activity>(activity);
                }
                // When entering the foreground, onAppForeground has already reached every listener
                // before this per-activity resume broadcast.
                for (AppLifecycleListener listener : listeners) {
                    listener.onActivityResume(activity, "");
                }

                Map<String, String> dataMap = new HashMap<>();
                dataMap.put(XorStrings.decrypt(""), activity.getLocalClassName());
                dataMap.put(XorStrings.decrypt(""), XorStrings.decrypt(""));
                dataMap.put(XorStrings.decrypt(""), code == 1 ? XorStrings.decrypt("") : XorStrings.decrypt(""));
                // Overwrites any earlier time for the same activity, so stop and destroy durations
                // count from the latest resume.
                activityStartTimes.put(activity.hashCode(), System.currentTimeMillis());

                app.logging.Logger.track(XorStrings.decrypt(""), XorStrings.decrypt(""), dataMap);


            }
        });
    }
}
