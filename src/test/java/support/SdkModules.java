package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import analytics.AnalyticsTracker;
import analytics.facebook.FacebookInitApp;
import app.AppLifecycle;
import app.analytics.DeferredAppInit;
import app.bootstrap.AppBootstrap;
import app.callback.AppLifecycleListener;
import app.config.ConfigManager;
import app.config.legacy.LegacyConfig;
import app.config2.AppConfig;
import app.container.ServiceBootstrap;
import app.events2.TikTokInitTask;
import app.game.GameModuleRegistrar;
import app.info.DeviceBase;
import app.init.AppInitializer;
import app.lifecycle.AppLifecycleManager;
import app.network.HttpReporter;
import app.network.NetworkMonitor;
import app.prefs2.PrefManager;
import app.stats.StatLifecycleManager;
import app.strings.XorStrings;
import app2.AppGlobals;
import com.norrivex.miner.IdleMinerSdk;
import counter.CounterStore;
import executor.SdkApplication;
import netclient.DefaultNetClient;
import org.robolectric.RuntimeEnvironment;
import startup.StartupModule;
import stub.server.GameServerStub;

/**
 * The SDK's modules as AppLifecycleManager.initModules builds them, for tests that begin behind the
 * start's stop (StartupApp meets the revenue DAO's hidden SQL, so it is left out). Built once per JVM;
 * when another test already started the SDK from GameProvider, its modules are used.
 */
public final class SdkModules {
    private static AppLifecycleManager own;

    public static synchronized AppLifecycleManager start() throws IOException {
        if (IdleMinerSdk.lifecycleManager != null) {
            return IdleMinerSdk.lifecycleManager;
        }
        if (own == null) {
            behindHiddenStrings(); // the start's own requests go to this server; tests point the hosts at their own
            Application app = RuntimeEnvironment.getApplication();
            AppGlobals.sApplicationContext = app;
            AppGlobals.sIsDebuggable = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            own = new AppLifecycleManager();
            AppLifecycleListener[] modules = {new SdkApplication(), new AppBootstrap(), new CounterStore(), new DeviceBase(),
                    new StartupModule(), new PrefManager(),
                    new DeferredAppInit(AppInitializer.matchesInitState(XorStrings.decrypt(""))),
                    new HttpReporter(new DefaultNetClient()), new ServiceBootstrap(), new StatLifecycleManager(),
                    new LegacyConfig(), new AnalyticsTracker(), new ConfigManager(), new app.startup.AppInitializer(),
                    new AppLifecycle(), new FacebookInitApp(AppInitializer.matchesInitState(XorStrings.decrypt(""))),
                    new TikTokInitTask(), new GameModuleRegistrar()};
            own.listeners.addAll(Arrays.asList(modules));
            for (AppLifecycleListener module : modules) {
                module.afterAppCreate();
            }
        }
        return own;
    }

    /** Begins behind the hidden strings: the digest that names the Room files, the server's hosts (blank, okhttp refuses them). */
    public static GameServerStub behindHiddenStrings() throws IOException {
        BlankDigest.install();
        GameServerStub server = new GameServerStub();
        server.start();
        AppConfig.ServerUrls.configureUrls(server.url(), server.url());
        return server;
    }

    public static <T> T module(Class<T> type) throws IOException {
        T found = null;
        for (AppLifecycleListener listener : start().listeners) {
            if (type.isInstance(listener)) {
                found = type.cast(listener); // the last one built is the one in charge
            }
        }
        return found;
    }

    /** The network as NetworkMonitor would read it; its lookup of the connectivity service is by a hidden name. */
    public static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) AppGlobals.sApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkMonitor.currentNetwork = on ? cm.getActiveNetworkInfo() : null;
    }

    /** Runs the main looper (where HTTP answers land) until the condition holds, at most about maxMillis of wall time. */
    public static boolean until(long maxMillis, BooleanSupplier condition) {
        for (long i = 0; i < maxMillis / 10; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return condition.getAsBoolean();
    }
}
