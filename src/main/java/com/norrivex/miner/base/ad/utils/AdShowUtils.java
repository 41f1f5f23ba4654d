/*
 * Decides whether a substitute reward ad may be shown for a scene. getProbabilityResult checks the
 * global switch, the scene against the supported list, a minimum level, a minimum play time and
 * finally a random roll, stopping at the first failure. It returns a Triple of pass flag, roll and
 * reason, the reason being an AdErrorCode number as text. The roll is drawn once into the static
 * nextInt and reused by later calls.
 */
package com.norrivex.miner.base.ad.utils;

import app.config.ads.AdShowConfig;
import app.PlayTimeTracker;
import com.norrivex.miner.base.ad.AdLogUtils;
import com.norrivex.miner.bean.config.AdShowMasterInfo;
import com.norrivex.miner.bean.game.GameInfo;
import errors.AdErrorCode;
import java.util.Collection;
import kotlin.Triple;
import kotlin.random.Random;
import kotlin.text.StringsKt;
import app.log.Logger;
import app.strings.XorStrings;

public final class AdShowUtils {
    public static final AdShowUtils INSTANCE = new AdShowUtils();


    /**
     * -1 means not rolled yet; once set, it stays between 0 and 99 for the rest of the process.
     */
    private static int nextInt = -1;
    private final static String TAG = XorStrings.decode("");

    private AdShowUtils() {}

    /**
     * 全局、本次session的替补广告触发概率
     * 与必要的广告前置条件
     */
    public static Triple<Boolean, Integer, String> getProbabilityResult(String sceneStr, GameInfo gameInfo) {
        Logger.debug(TAG, AdLogUtils.build("", new StringBuilder().append(XorStrings.decode(""))
                .append(AdShowConfig.INSTANCE.getSupportReplaceScenes()), sceneStr));
        AdShowMasterInfo value = (AdShowMasterInfo) AdShowConfig.INSTANCE.value;
        // A missing config counts as the switch being off, so a null value returns
        // REPLACE_SWITCH_CLOSE.
        if ((value != null) ? !value.getRewardReplace() : true) {
            AdErrorCode adErrorCode = AdErrorCode.REPLACE_SWITCH_CLOSE;
            Logger.debug(TAG, XorStrings.decode("") + adErrorCode.code);
            // Every early rejection returns false with 0 as the roll, since the roll is drawn only
            // after all gates pass.
            return new Triple<>(false, 0, String.valueOf(adErrorCode.code));
        }

        /** 广告场景为空 */
        if ((sceneStr == null || sceneStr.isEmpty())) {
            AdErrorCode adErrorCode = AdErrorCode.SCENE_IS_EMPTY;
            Logger.debug(TAG, XorStrings.decode("") + adErrorCode.code);
            return new Triple<>(false, 0, String.valueOf(adErrorCode.code));
        }


        /** 替补广告场景列表为空 */
        Collection<?> supportReplaceScenes = AdShowConfig.INSTANCE.getSupportReplaceScenes();
        // A null or empty supported list rejects every scene before membership is tested.
        if (supportReplaceScenes == null || supportReplaceScenes.isEmpty()) {
            AdErrorCode adErrorCode = AdErrorCode.REPLACE_SCENE_IS_EMPTY;
            Logger.debug(TAG, XorStrings.decode("") + adErrorCode.code);
            return new Triple<>(false, 0, String.valueOf(adErrorCode.code));

        } else if (!AdShowConfig.INSTANCE.getSupportReplaceScenes().contains(sceneStr)) {
            /** 不在替补广告列表支持的广告场景 */
            AdErrorCode adErrorCode = AdErrorCode.REPLACE_SCENE_NOT_SUPPORT;
            Logger.debug(TAG, XorStrings.decode("") + sceneStr + "," + adErrorCode.code);
            return new Triple<>(false, 0, String.valueOf(adErrorCode.code));
        }

        // A null gameInfo skips the level gate entirely, and a limit of -1 turns it off.
        if (gameInfo != null) {
            if (AdShowConfig.INSTANCE.getRewardReplaceLimitLevel() != -1) {
                // A level that is not a plain integer, such as "12a", yields null and leads to
                // LEVEL_LIMIT_ERROR.
                Integer integer = StringsKt.toIntOrNull(gameInfo.getCurLevel() );
                if (integer != null) {
                    int curLevel = integer.intValue();
                    // Only a level strictly below the limit fails: with limit 5, level 4 is
                    // rejected and level 5 passes.
                    if (AdShowConfig.INSTANCE.getRewardReplaceLimitLevel() > curLevel) {
                        StringBuilder prefix = new StringBuilder().append(XorStrings.decode("")).append(sceneStr).append(',');
                        AdErrorCode adErrorCode = AdErrorCode.LEVEL_LIMIT;
                        Logger.debug(TAG, AdLogUtils.appendStringAndInt("", prefix.append(adErrorCode.code), curLevel)
                                .append(XorStrings.decode(""))
                                .append(AdShowConfig.INSTANCE.getRewardReplaceLimitLevel()).toString());
                        return new Triple<>(false, 0, String.valueOf(adErrorCode.code));
                    } else {
                        Logger.debug(TAG, XorStrings.decode(""));
                    }
                } else {
                    AdErrorCode adErrorCode = AdErrorCode.LEVEL_LIMIT_ERROR;
                    Logger.debug(TAG, XorStrings.decode("") + sceneStr + "," + adErrorCode.code
                            + XorStrings.decode("") + gameInfo.getCurLevel()
                            + XorStrings.decode("") + AdShowConfig.INSTANCE.getRewardReplaceLimitLevel());
                    // Unlike the other rejections, this reason also carries the raw level after a
                    // comma, as in code,12a.
                    return new Triple<>(false, 0, adErrorCode.code +","+ gameInfo.getCurLevel());
                }
            } else {
                Logger.debug(TAG, XorStrings.decode(""));
            }
        }

        long onLineTime = PlayTimeTracker.totalPlayTime;

        if (AdShowConfig.INSTANCE.getRewardReplaceLimitOnLineTime() != -1) {
            // The limit is scaled by 60 * 1000 before comparing, so a limit of 10 needs onLineTime
            // of at least 600000; -1 disables this gate.
            if (onLineTime < AdShowConfig.INSTANCE.getRewardReplaceLimitOnLineTime() * 60 * 1000) {
                AdErrorCode adErrorCode = AdErrorCode.ONLINE_TIME_LIMIT;
                Logger.debug(TAG, XorStrings.decode("") + sceneStr + "," + adErrorCode.code
                        + XorStrings.decode("") + onLineTime
                        + XorStrings.decode("") + (AdShowConfig.INSTANCE.getRewardReplaceLimitOnLineTime()) * 60 * 1000);
                return new Triple<>(false, 0, String.valueOf(adErrorCode.code));
            } else {
                Logger.debug(TAG, XorStrings.decode(""));
            }
        } else {
            Logger.debug(TAG, XorStrings.decode(""));
        }

        if (nextInt == -1) {
            Random random = Random.Default;
            int max = 100;
            // nextInt(100) yields 0 to 99, and later calls reuse the stored value instead of
            // rolling again.
            nextInt = random.nextInt(max);
        }

        AdShowMasterInfo masterInfo = (AdShowMasterInfo) AdShowConfig.INSTANCE.value;
        // If the config is gone by now, the probability defaults to 100, which every roll from 0
        // to 99 passes.
        int replaceProbability = masterInfo != null ? masterInfo.getRewardReplaceProbability() : 100;
        int probability = nextInt;
        // Strict comparison: with probability 30, a roll of 29 passes and 30 fails; probability 0
        // never passes.
        boolean result = (probability < replaceProbability);
        AdShowMasterInfo logInfo = (AdShowMasterInfo) AdShowConfig.INSTANCE.value;
        Logger.debug(TAG, XorStrings.decode("") + nextInt + XorStrings.decode("") +
                (logInfo != null ? logInfo.getRewardReplaceProbability() : 100) + XorStrings.decode("") + result + XorStrings.decode("") + nextInt);
        // The reason is the empty string on success and REPLACE_PROBABILITY_NOT_PASS on failure;
        // either way the actual roll is returned.
        return new Triple<>(result, nextInt, result ? "" : String.valueOf(AdErrorCode.REPLACE_PROBABILITY_NOT_PASS.code));
    }

    public final String getTAG() {
        return TAG;
    }
}
