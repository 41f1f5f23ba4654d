/*
 * Caches the AdShowMasterInfo that drives reward replacement: the switch, probability, supported
 * scenes, reward caches and limits. When the attribution client reports a failure, refreshConfig
 * reloads the value from MediationStore, or uses onChanged's default if nothing is stored. That
 * default comes from RewardReplaceCache's shared ConditionMatcher, which is created lazily over
 * the bundled default reward-replace JSON. The first RewardReplace whose restrictions match the
 * advertising-id provider fills the info. While no value is held, the limit getters return -1 and
 * the scene getter returns an empty list.
 */
package app.config.ads;

import com.norrivex.miner.base.ad.AdLogUtils;

import app.attribution.AttributionClient;
import app.condition.AdvertisingIdProvider;
import app.condition.ConditionMatcher;
import app.condition.ConditionSource;
import app.condition.JsonConditionSource;
import app.config2.AppConfig;
import app.log2.MediationStore;
import app.log.Logger;
import app.registry.ServiceLocator;
import app.reward.RewardReplaceCache;
import app.strings.XorStrings;
import com.norrivex.miner.bean.config.AdShowMasterInfo;
import com.norrivex.miner.bean.config.RestrictibleCondition;
import com.norrivex.miner.bean.config.RewardReplace;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class AdShowConfig extends BaseConfigCache {
    public static final AdShowConfig INSTANCE = new AdShowConfig();

    static {

        // Runs once on class initialization, after INSTANCE has been created above it, so
        // refreshConfig can safely read INSTANCE when the callback fires.
        ServiceLocator.getService(AttributionClient.class).setFailureCallback((AttributionClient.FailureCallback) AdShowConfig::refreshConfig);
    }

    public AdShowConfig() {

        super(XorStrings.decrypt(""), AdShowMasterInfo.class);
    }

    public static final void refreshConfig(String error, String message, int code) {

        Logger.debug(XorStrings.decrypt(""), AdLogUtils.appendEncodedBuilder("", AdLogUtils.appendDecoded("", new StringBuilder(), error), message).toString());
        AdShowConfig config = INSTANCE;
        // Looks up the stored copy by this instance's key, group and value type. A miss falls back
        // to onChanged, which always returns a new object, so this method never leaves value null.
        Object cached = MediationStore.getCachedData(config.key, config.group, config.valueType);
        if (cached == null) {
            cached = config.onChanged();
        }
        config.value = cached;
    }

    public final int getRewardReplaceLimitLevel() {
        AdShowMasterInfo info = (AdShowMasterInfo) value;
        // -1 marks "no config loaded" for both limit getters.
        return info != null ? info.getRewardReplaceLimitLevel() : -1;
    }

    public final int getRewardReplaceLimitOnLineTime() {
        AdShowMasterInfo info = (AdShowMasterInfo) value;
        return info != null ? info.getRewardReplaceLimitonLineTime() : -1;
    }

    public final List<String> getSupportReplaceScenes() {
        AdShowMasterInfo info = (AdShowMasterInfo) value;
        List<String> scenes = info != null ? info.getSupportReplaceScene() : null;
        // Callers always get a list, never null, even when the info or its scene list is missing.
        return scenes != null ? scenes : CollectionsKt.emptyList();
    }

    @Override
    public Object onChanged() {
        Logger.debug(XorStrings.decrypt(""), XorStrings.decrypt(""));
        AdShowMasterInfo adShowMasterInfo = new AdShowMasterInfo();

        RewardReplaceCache.INSTANCE.getClass();
        // The matcher is built only on first use and shared through the static field, so the
        // default JSON source is set up once.
        if (RewardReplaceCache.rewardReplaces == null) {
            RewardReplaceCache.rewardReplaces = new ConditionMatcher<>(RewardReplace.class, new JsonConditionSource<>(AppConfig.DefaultSettings.defaultRewardReplaceJson), new AdvertisingIdProvider());
        }

        ConditionMatcher matcher = RewardReplaceCache.rewardReplaces;
        RewardReplace configReplace = null;
        Object found = null;
        if (matcher != null) {
            Logger.debug(ConditionMatcher.TAG, XorStrings.decrypt(""));
            ConditionSource source = matcher.source;
            if (source != null) {
                Iterable conditions = source.load(matcher.type);
                if (conditions != null) {
                    // First condition whose restrictions match the current provider
                    Iterator iterator = conditions.iterator();
                    Object candidate;
                    RestrictibleCondition condition;
                    // Scans in source order and stops at the first match. For example, with three
                    // conditions where only the second matches, candidate is the second and the
                    // third is never checked; if none match, candidate ends as null.
                    do {
                        if (!iterator.hasNext()) {
                            candidate = null;
                            break;
                        }
                        candidate = iterator.next();
                        condition = (RestrictibleCondition) candidate;
                    } while (!matcher.matches(matcher.provider, condition.getConditions()));
                    RestrictibleCondition matched = (RestrictibleCondition) candidate;
                    if (matched != null) {
                        found = matched.getData();
                    }
                }
            }
            Logger.debug(ConditionMatcher.TAG, XorStrings.decrypt("") + found);
            // The matched data must be a RewardReplace, or this cast throws ClassCastException.
            configReplace = (RewardReplace) found;
            found = configReplace;
        }
        // With no match, the new AdShowMasterInfo keeps its own defaults and none of the
        // reward-replace fields are copied in.
        if (found != null) {
            Logger.debug(XorStrings.decrypt(""), XorStrings.decrypt("") + found);
            adShowMasterInfo.setRewardReplace(configReplace.getSwitch());
            adShowMasterInfo.setRewardReplaceProbability(configReplace.getReplaceProbability());
            adShowMasterInfo.setSupportReplaceScene(configReplace.getSupportReplaceScenes());
            adShowMasterInfo.setSupportRewardReplaceCacheList(configReplace.getSupportRewardCaches());
        }
        
        return adShowMasterInfo;
    }
}
