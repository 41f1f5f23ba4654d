package com.norrivex.miner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import analytics.AnalyticsTracker;
import analytics.facebook.FacebookInitApp;
import api.UserApi;
import app.AppLifecycle;
import app.analytics.DeferredAppInit;
import app.attribution.AttributionClient;
import app.bootstrap.AppBootstrap;
import app.config.ConfigManager;
import app.config.legacy.LegacyConfig;
import app.config4.StartupApp;
import app.container.ServiceBootstrap;
import app.events2.TikTokInitTask;
import app.game.GameModuleRegistrar;
import app.game.GameService;
import app.info.DeviceBase;
import app.lifecycle.AppLifecycleManager;
import app.network.HttpReporter;
import app.prefs2.PrefManager;
import app.registry.ServiceLocator;
import app.stats.StatLifecycleManager;
import app2.AppGlobals;
import com.norrivex.miner.base.provider.GameProvider;
import counter.CounterStore;
import executor.SdkApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import startup.StartupModule;
import support.SdkModules;

/**
 * The start as the system runs it (GameProvider). Under the hidden strings it stops at the last module,
 * StartupApp (CombinedEventReporter runs the revenue DAO's hidden SQL). The instrumented package gives
 * this class a sandbox of its own: the start runs in a fresh process whatever other tests started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norrivex.miner.base.provider")
public class StartTest {
    private static Throwable stop;
    private static List<ShadowLog.LogItem> startLogs;

    /** Starts the SDK once for this process, as the provider does; what it threw is kept. */
    private static AppLifecycleManager start() throws IOException {
        if (IdleMinerSdk.lifecycleManager == null) {
            SdkModules.behindHiddenStrings();
            stop = assertThrows(Throwable.class, () -> Robolectric.setupContentProvider(GameProvider.class));
            startLogs = new ArrayList<>(ShadowLog.getLogs());
        }
        return IdleMinerSdk.lifecycleManager;
    }

    @Test
    public void theProviderBuildsTheModulesRegistersTheServicesAndStopsAtTheHiddenSql() throws IOException {
        AppLifecycleManager manager = start();

        assertEquals(Arrays.asList(SdkApplication.class, AppBootstrap.class, CounterStore.class, DeviceBase.class,
                StartupModule.class, PrefManager.class, DeferredAppInit.class, HttpReporter.class, ServiceBootstrap.class,
                StatLifecycleManager.class, LegacyConfig.class, AnalyticsTracker.class, ConfigManager.class,
                app.startup.AppInitializer.class, AppLifecycle.class, FacebookInitApp.class, TikTokInitTask.class,
                GameModuleRegistrar.class, StartupApp.class), manager.listeners.stream().map(Object::getClass).collect(Collectors.toList()));

        // afterAppCreate ran for the modules before StartupApp
        assertNotNull(module(manager, StatLifecycleManager.class).statListener);
        assertTrue(CounterStore.startCount > 0);
        assertTrue(logged("AdjustStandIn", "initSdk"));
        assertTrue(logged("FacebookStandIn", "init provider"));

        // the registry answers what the modules registered; the ad stage is switched off by a hidden string
        assertSame(module(manager, AnalyticsTracker.class).attributionManager, ServiceLocator.getService(AttributionClient.class));
        assertNotNull(ServiceLocator.getService(UserApi.class));
        assertNotNull(ServiceLocator.getService(GameService.class));
        assertNull(IdleMinerSdk.getAdService());

        // where it stopped: StartupApp.afterAppCreate, at the hidden SQL
        assertTrue(stop instanceof ExceptionInInitializerError);
        assertTrue(stop.getCause().getMessage().startsWith("column '' does not exist"));
        assertTrue(Arrays.stream(stop.getStackTrace()).anyMatch(frame ->
                frame.getClassName().equals(StartupApp.class.getName()) && frame.getMethodName().equals("afterAppCreate")));
    }

    /**
     * The activity callbacks are registered by initModules after the loop the stop interrupts, and
     * neither initModules nor IdleMinerSdk.init runs twice: a provider created again does not retry.
     * So no first-frame, foreground or background hook reaches the modules.
     */
    @Test
    public void behindTheStopNoActivityCallbackReachesTheModules() throws IOException {
        AppLifecycleManager manager = start();
        Robolectric.setupContentProvider(GameProvider.class);
        assertSame(manager, IdleMinerSdk.lifecycleManager);

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup(); // created, resumed
        assertFalse(manager.firstActivityCreated);
        assertNull(manager.currentActivity);
        activity.pause().stop();
        assertFalse(AppGlobals.sIsAppInBackground);
    }

    private static <T> T module(AppLifecycleManager manager, Class<T> type) {
        return manager.listeners.stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    private static boolean logged(String tag, String start) {
        return startLogs.stream().anyMatch(item -> item.tag.equals(tag) && item.msg.startsWith(start));
    }
}
