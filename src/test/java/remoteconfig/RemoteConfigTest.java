package remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.condition.ConditionMatcher;
import app.condition.ConditionSource;
import app.config.AdCache;
import app.config.ConfigManager;
import app.config.MediationConfigStore;
import app.config.ads.AdMasterConfig;
import app.config.ads.AdShowConfig;
import app.config2.AppConfig;
import app.log2.MediationStore;
import app.reward.RewardReplaceCache;
import app.state.PersistedState;
import app.strings.XorStrings;
import com.google.gson.JsonObject;
import com.norrivex.miner.bean.config.AdMasterInfo;
import com.norrivex.miner.bean.config.AdShowMasterInfo;
import com.norrivex.miner.bean.config.FilterCondition;
import com.norrivex.miner.bean.config.RestrictibleCondition;
import com.norrivex.miner.bean.config.RewardReplace;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.server.GameServerStub;
import support.SdkModules;

/**
 * Remote config: the app.config.ConfigManager module's RemoteConfigManager fetches from the game server
 * stand-in; what MediationConfigStore receives goes to every PersistedState holder. Every section and
 * function name is hidden (""), so each holder reads the same JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private static final String CONFIG = "{\"adSwitch\":false,\"net_config\":{\"cache_time\":77}}";
    private app.config3.ConfigManager common;
    private GameServerStub server;
    private AdCache before;
    private ConfigManager module;
    private Object[] saved;

    @Before
    public void setUp() throws Exception {
        SdkModules.start();
        server = new GameServerStub();
        server.start();
        AppConfig.ServerUrls.configureUrls(server.url(), server.url());
        SdkModules.network(false);
        common = app.config3.ConfigManager.INSTANCE;
        saved = new Object[]{AdMasterConfig.INSTANCE.value, common.value, RewardReplaceCache.rewardReplaces,
                new HashMap<>(MediationConfigStore.mediationCache)};
        MediationConfigStore.mediationCache.clear(); // nothing stored from an earlier test
        before = MediationStore.INSTANCE.getService();
        module = new ConfigManager(); // as the start builds it: a new RemoteConfigManager handed to MediationStore
    }

    @After
    @SuppressWarnings("unchecked")
    public void tearDown() {
        server.stop();
        MediationStore.setService(before);
        AdMasterConfig.INSTANCE.setChangeListener(null);
        restore(AdMasterConfig.INSTANCE, saved[0]);
        restore(common, saved[1]);
        RewardReplaceCache.rewardReplaces = (ConditionMatcher<RewardReplace>) saved[2];
        MediationConfigStore.mediationCache.clear();
        MediationConfigStore.mediationCache.putAll((Map<String, ConcurrentHashMap<String, JsonObject>>) saved[3]);
    }

    @Test
    public void theModuleFetchesTheCommonAndTheMediationConfigFromTheServer() throws Exception {
        SdkModules.network(true);
        module.afterAppCreate();
        RemoteConfigManager manager = module.remoteConfigManager;
        assertTrue(SdkModules.until(5_000, () -> manager.configLoaded && manager.mediationLoaded));
        assertEquals(2, server.requests().size());
        assertEquals("POST", server.requests().get(0).method);
        assertEquals("POST", server.requests().get(1).method);
    }

    @Test
    public void aReceivedConfigIsStoredAndHandedToTheHoldersListenersAndToGetConfig() throws Exception {
        RemoteConfigManager manager = module.remoteConfigManager;
        // each holder registers with the manager when it is built; these were built before this manager (config3 last, see below)
        for (PersistedState<?> holder : new PersistedState<?>[]{AdMasterConfig.INSTANCE, common}) {
            MediationStore.registerCallback(holder.key, holder.group, holder.getSourceListener());
        }
        int[] heard = {0};
        AdMasterConfig.INSTANCE.setChangeListener(() -> heard[0]++);
        // as MediationCallback hands it on: the config table's insert is hidden SQL, so the hand-over never comes
        boolean[] persisted = {false};
        MediationConfigStore.INSTANCE.cacheFunctionAsync(CONFIG, true, () -> {
            persisted[0] = true;
            return Unit.INSTANCE;
        });
        assertFalse(SdkModules.until(1_000, () -> persisted[0]));
        // behind that stop: the same without persisting
        MediationConfigStore.INSTANCE.cacheFunctionAsync(CONFIG, false, () -> {
            RemoteConfigManager.dispatchPending(manager, true, true);
            return Unit.INSTANCE;
        });

        // config3's restoreFrom sets the value, then stops at getInt("") on a String under the same hidden
        // pref key (ClassCastException): its listener and flow do not fire, and holders after it get nothing
        assertTrue(SdkModules.until(5_000, () -> heard[0] == 1 && common.getConfig().getNetConfig().getCacheTime() == 77
                && !((AdMasterInfo) AdMasterConfig.INSTANCE.getFlow().getValue()).getAdSwitch()));
        assertFalse(AdMasterConfig.INSTANCE.isAdSwitchEnabled());
        assertFalse(MediationStore.getCachedData(common.key, common.group, AdMasterInfo.class).getAdSwitch());
    }

    @Test
    public void aHolderReadsWhatIsStoredAndFallsBackToItsDefaultWhenNothingIs() throws Exception {
        assertTrue(new AdMasterConfig().isAdSwitchEnabled());

        boolean[] cached = {false};
        MediationConfigStore.INSTANCE.cacheFunctionAsync(CONFIG, false, () -> {
            cached[0] = true;
            return Unit.INSTANCE;
        });
        assertTrue(SdkModules.until(5_000, () -> cached[0]));
        assertFalse(new AdMasterConfig().isAdSwitchEnabled());
    }

    @Test
    public void theFirstRewardReplaceRuleWhoseConditionsAllMatchIsChosen() {
        ConditionSource<RewardReplace> rules = type -> List.of(
                rule(10, List.of(country("US"))),
                rule(20, List.of(country("DE"), country("FR"))),
                rule(40, List.of(country("de"))),
                rule(70, List.of(country("DE"))));
        RewardReplaceCache.rewardReplaces = new ConditionMatcher<>(RewardReplace.class, rules, key -> "DE");
        AdShowMasterInfo chosen = (AdShowMasterInfo) AdShowConfig.INSTANCE.onChanged();
        assertTrue(chosen.getRewardReplace());
        assertEquals(40, chosen.getRewardReplaceProbability());
        assertEquals(List.of("scene-40"), chosen.getSupportReplaceScene());

        RewardReplaceCache.rewardReplaces = new ConditionMatcher<>(RewardReplace.class, rules, key -> "JP");
        AdShowMasterInfo none = (AdShowMasterInfo) AdShowConfig.INSTANCE.onChanged();
        assertFalse(none.getRewardReplace());
        assertEquals(100, none.getRewardReplaceProbability());
    }

    /** A condition on the country the provider answers (the key, operator and restriction names are hidden). */
    private static FilterCondition country(String code) {
        return new FilterCondition(XorStrings.decrypt(""), XorStrings.decrypt(""), XorStrings.decrypt(""), List.of(code));
    }

    private static RestrictibleCondition<RewardReplace> rule(int probability, List<FilterCondition> conditions) {
        return new RestrictibleCondition<>(conditions, new RewardReplace(true, probability, List.of(), List.of("scene-" + probability)));
    }

    @SuppressWarnings("unchecked")
    private static <T> void restore(PersistedState<T> holder, Object value) {
        holder.value = (T) value;
        holder.getFlow().setValue((T) value);
    }
}
