package app.ads5;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import ad.AdBase;
import ads.AdLoadListener;
import ads.applovin.init.AppLovinInitializer;
import ads.init.AdsInitializer;
import app.adapter.InHouseAdapter;
import app.ads3.AdListener;
import app.config.ConfigManager;
import app.config.ads.AdMasterConfig;
import app.config.ads.GdprCache;
import app.config.ads.MediationCache;
import app.config.ads.PlatformConfigCache;
import app.config.ads.PreloadControlConfig;
import app.providers.BaseAdProvider;
import app.providers.ProviderRegistry;
import app.state.PersistedState;
import com.norrivex.miner.IdleMinerSdk;
import com.norrivex.miner.base.ad.module.GameAdModule;
import com.norrivex.miner.base.provider.GameProvider;
import com.norrivex.miner.bean.config.AdPlatFormInfo;
import com.norrivex.miner.bean.config.PlatformConfig;
import com.norrivex.miner.bean.config.Tag;
import consent.ConsentManager;
import org.robolectric.Robolectric;
import support.SdkModules;

/**
 * The ad module begun behind the hidden switches: the SDK starts from GameProvider once per JVM,
 * then AdApplication and GameAdModule join the lifecycle manager's listeners and the three
 * providers register, as the open stage and module lists would do it.
 */
public final class AdTestBed {
    /** Mediation config: two places of the format the pool asks for (its name is hidden: ""), one rewarded. */
    public static final String CONFIG = "{\"adSwitch\":true,\"scene\":[\"\"],\"format\":[\"\",\"reward\"],"
            + "\"gdpr_switch\":true,\"gdpr_cou_list\":[\"DE\"],\"placements\":["
            + "{\"id\":\"p-2\",\"format\":\"\",\"ad_requests\":[{\"platform\":\"max\",\"unitid\":\"u2\"}]},"
            + "{\"id\":\"p-1\",\"format\":\"\",\"ad_requests\":[{\"platform\":\"max\",\"unitid\":\"u1\"}]},"
            + "{\"id\":\"r-1\",\"format\":\"reward\",\"ad_requests\":[{\"platform\":\"admob\",\"unitid\":\"u3\"}]}]}";

    public static AdsInitializer admob;
    public static AppLovinInitializer max;
    public static InHouseAdapter inHouse;
    private static AdApplication app;
    private static GameAdModule adModule;

    public static void start() throws Exception {
        if (IdleMinerSdk.lifecycleManager == null) {
            SdkModules.behindHiddenStrings();
            try {
                Robolectric.setupContentProvider(GameProvider.class);
            } catch (RuntimeException | Error e) {
                // Under the hidden strings the start stops at its last module (StartupApp meets hidden SQL); the ad
                // module stands on those built before it: service registry, event sink, remote config
                if (IdleMinerSdk.lifecycleManager.listeners.stream().noneMatch(ConfigManager.class::isInstance)) throw e;
                System.out.println("SDK start stopped after the remote config module: " + e);
            }
        }
        SdkModules.network(true);
    }

    /** The start, then what the open switches build: providers registered, AdApplication and GameAdModule listening. */
    public static AdApplication bringUp() throws Exception {
        start();
        configArrives("{}");
        ConsentManager.InstanceProvider.getInstance().getConsentState().setValue(0);
        // AdMob's app id: the default platform config (hidden) under the platform's name (hidden: "")
        PlatformConfig platforms = new PlatformConfig();
        platforms.platforms = List.of(new AdPlatFormInfo("", "app-1", null));
        PlatformConfigCache.INSTANCE.setPlatformConfig(platforms);
        ProviderRegistry.factories.clear();
        admob = register(new AdsInitializer(), "admob");
        inHouse = register(new InHouseAdapter(), "inhouse");
        max = register(new AppLovinInitializer(), "max");
        app = new AdApplication();
        adModule = new GameAdModule();
        IdleMinerSdk.lifecycleManager.listeners.add(app);
        IdleMinerSdk.lifecycleManager.listeners.add(adModule);
        app.afterAppCreate();
        adModule.afterAppCreate();
        settle();
        return app;
    }

    /** Every provider registers under its hidden name ""; each is put under its own name, as the open strings name them. */
    private static <T extends BaseAdProvider> T register(T provider, String name) {
        provider.reset();
        ProviderRegistry.factories.put(name, ProviderRegistry.factories.remove(""));
        return provider;
    }

    public static void tearDown() {
        IdleMinerSdk.lifecycleManager.listeners.remove(app);
        IdleMinerSdk.lifecycleManager.listeners.remove(adModule);
        SdkModules.network(true);
    }

    /**
     * The remote config handed to the ad config holders, as RemoteConfigManager.dispatchPending hands it to
     * each (all of them sit under the same hidden key). MediationCallback's own way there stops first at
     * the config table's hidden SQL.
     */
    public static void configArrives(String json) {
        PersistedState<?>[] holders = {MediationCache.INSTANCE, AdMasterConfig.INSTANCE, PreloadControlConfig.INSTANCE, GdprCache.INSTANCE};
        for (PersistedState<?> holder : holders) {
            holder.getSourceListener().logError(holder.key, holder.group, json);
        }
        until(() -> {
            for (PersistedState<?> holder : holders) {
                if (!Objects.equals(holder.getFlow().getValue(), holder.value)) return false;
            }
            return true;
        });
        settle();
    }

    /** A scene trigger; triggers wait in DelayedReporter until 3 s after the module began. */
    public static void trigger(AdApplication app, Tag tag) {
        app.trackAdTrigger(tag);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        settle();
    }

    /** Lets the main looper and the background threads (thread pool, coroutines) run out. */
    public static void settle() {
        for (int i = 0; i < 15; i++) pause(15);
    }

    public static void until(BooleanSupplier condition) {
        SdkModules.until(3000, condition);
    }

    private static void pause(long ms) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Records what a load or preload reports. */
    public static final class Recorder implements AdListener, AdLoadListener {
        public final StringBuilder log = new StringBuilder();
        @Override public void onAdLoaded() { log.append("loaded "); }
        @Override public void onAdLoaded(AdBase ad) { log.append("loaded "); }
        @Override public void onAdLoadError(int code, String message) { log.append("error ").append(code).append(' '); }
        @Override public void onAdLoadError(Context context, int code, String message) { onAdLoadError(code, message); }
        @Override public void onBlock(int code, String message) { log.append("block ").append(code).append(' '); }
    }
}
