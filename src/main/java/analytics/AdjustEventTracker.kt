/*
 * Maps an app-side event key to an Adjust event token, attaches revenue and callback parameters
 * from a string map, and hands the event to the Adjust SDK. trackEvent builds and fills the
 * AdjustEvent, then asks Adjust whether the SDK is enabled. The answer arrives in a callback that
 * calls trackEventIfEnabled, which logs the event and sends it only when enabled. The key
 * constants and the log tag are read-only fields set once when the object is first used, and both
 * methods share them.
 */
package analytics

import com.norrivex.miner.base.ad.AdLogUtils as BuilderAppender
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import app.config2.AppConfig
import util.LogTag
import app2.AppGlobals
import app.log.Logger
import app.strings.XorStrings

/**
 * Holds no mutable state: every field is a read-only string decoded at initialisation, so callers
 * compare against them by value.
 */
object AdjustEventTracker {
    /**
     * Callers pass one of these keys to trackEvent, and the when below compares it by string
     * equality to choose the configured token.
     */
    @JvmField val AD_REWARD_SHOW: String = XorStrings.decode("")
    @JvmField val AD_INTERS_SHOW: String = XorStrings.decode("")
    /**
     * Each count key maps one-to-one to the token with the same number in AppConfig.AdjustConfig2;
     * for example, REWARD_SHOW_COUNT_8 goes to ADJUST_AD_REWARD_COUNT_8.
     */
    @JvmField val REWARD_SHOW_COUNT_3: String = XorStrings.decode("")
    @JvmField val REWARD_SHOW_COUNT_5: String = XorStrings.decode("")
    @JvmField val REWARD_SHOW_COUNT_8: String = XorStrings.decode("")
    @JvmField val REWARD_SHOW_COUNT_10: String = XorStrings.decode("")
    @JvmField val REWARD_SHOW_COUNT_15: String = XorStrings.decode("")
    @JvmField val REWARD_SHOW_COUNT_20: String = XorStrings.decode("")
    @JvmField val REWARD_SHOW_COUNT_25: String = XorStrings.decode("")
    @JvmField val REWARD_SHOW_COUNT_30: String = XorStrings.decode("")
    @JvmField val REWARD_SHOW_COUNT_35: String = XorStrings.decode("")
    @JvmField val REWARD_SHOW_COUNT_40: String = XorStrings.decode("")
    @JvmField val REWARD_SHOW_COUNT_45: String = XorStrings.decode("")
    @JvmField val REWARD_SHOW_COUNT_50: String = XorStrings.decode("")
    @JvmField val INTERS_SHOW_COUNT_3: String = XorStrings.decode("")
    @JvmField val INTERS_SHOW_COUNT_5: String = XorStrings.decode("")
    @JvmField val INTERS_SHOW_COUNT_8: String = XorStrings.decode("")
    @JvmField val INTERS_SHOW_COUNT_10: String = XorStrings.decode("")
    @JvmField val INTERS_SHOW_COUNT_15: String = XorStrings.decode("")
    @JvmField val INTERS_SHOW_COUNT_20: String = XorStrings.decode("")
    @JvmField val INTERS_SHOW_COUNT_25: String = XorStrings.decode("")
    @JvmField val INTERS_SHOW_COUNT_30: String = XorStrings.decode("")
    @JvmField val INTERS_SHOW_COUNT_35: String = XorStrings.decode("")
    @JvmField val INTERS_SHOW_COUNT_40: String = XorStrings.decode("")
    @JvmField val INTERS_SHOW_COUNT_45: String = XorStrings.decode("")
    @JvmField val INTERS_SHOW_COUNT_50: String = XorStrings.decode("")
    /**
     * Tag for this object's own debug logs; caught failures are logged under LogTag.tag instead.
     */
    @JvmField val logTag: String = XorStrings.decode("")

    /**
     * Never throws to the caller: any failure is printed and logged, and the event is then
     * dropped. params is only read, never changed.
     */
    fun trackEvent(key: String, params: Map<String, String>) {
        // The key and params are logged before any other work, so events that later fail still
        // appear in the log.
        Logger.log(
            logTag,
            BuilderAppender.append("", StringBuilder(), key).append(XorStrings.decode("")).append(params).toString(),
        )
        try {
            // Kotlin's when takes the first branch whose value equals key, so if two constants
            // held the same text the earlier token would win. A key that matches no branch is used
            // as the event token itself.
            val adjustEvent = when (key) {
                XorStrings.decode("") -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REVENUE_REWARD_TOKEN)
                XorStrings.decode("") -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REVENUE_INTERS_TOKEN)
                XorStrings.decode("") -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_PUR_REVENUE_TOKEN)
                XorStrings.decode("") -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_RETENTION_TOKEN)
                AD_REWARD_SHOW -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_SHOW_REWARD_TOKEN)
                AD_INTERS_SHOW -> {
                    // Falls back to the reward token when no interstitial token is configured
                    val adjustToken = AppConfig.AdjustConfig2.ADJUST_AD_SHOW_INTERS_TOKEN?.takeIf { it.isNotEmpty() }
                        ?: AppConfig.AdjustConfig2.ADJUST_AD_SHOW_REWARD_TOKEN
                    AdjustEvent(adjustToken)
                }
                REWARD_SHOW_COUNT_30 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_30)
                REWARD_SHOW_COUNT_40 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_40)
                REWARD_SHOW_COUNT_50 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_50)
                REWARD_SHOW_COUNT_3 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_3)
                REWARD_SHOW_COUNT_5 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_5)
                REWARD_SHOW_COUNT_8 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_8)
                REWARD_SHOW_COUNT_10 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_10)
                REWARD_SHOW_COUNT_15 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_15)
                REWARD_SHOW_COUNT_20 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_20)
                REWARD_SHOW_COUNT_25 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_25)
                REWARD_SHOW_COUNT_35 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_35)
                REWARD_SHOW_COUNT_45 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_45)
                INTERS_SHOW_COUNT_15 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_15)
                INTERS_SHOW_COUNT_10 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_10)
                INTERS_SHOW_COUNT_30 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_30)
                INTERS_SHOW_COUNT_20 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_20)
                INTERS_SHOW_COUNT_25 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_25)
                INTERS_SHOW_COUNT_35 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_35)
                INTERS_SHOW_COUNT_40 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_40)
                INTERS_SHOW_COUNT_45 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_45)
                INTERS_SHOW_COUNT_50 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_50)
                INTERS_SHOW_COUNT_3 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_3)
                INTERS_SHOW_COUNT_5 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_5)
                INTERS_SHOW_COUNT_8 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_8)
                else -> AdjustEvent(key)
            }

            try {
                val revenueValue = params[XorStrings.decode("")]
                // A null or empty amount skips setRevenue entirely, leaving the event without
                // revenue.
                if (!revenueValue.isNullOrEmpty()) {
                    adjustEvent.setRevenue(
                        params[XorStrings.decode("")]!!.toDouble(),
                        params[XorStrings.decode("")] ?: "",
                    )
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                Logger.log(LogTag.tag, e.message)
            }

            // All entries except the two excluded names are copied as callback parameters, in the
            // map's iteration order.
            params.forEach { (name, value) ->
                if (name != XorStrings.decode("") && name != XorStrings.decode("")) {
                    adjustEvent.addCallbackParameter(name, value)
                }
            }

            // Sending waits on the SDK's enabled check: trackEventIfEnabled runs in this callback,
            // so the event goes out when Adjust answers, not necessarily before trackEvent
            // returns.
            Adjust.isEnabled(AppGlobals.sApplicationContext) { enable ->
                trackEventIfEnabled(key, adjustEvent, enable)
            }

        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            Logger.log(LogTag.tag, throwable.message)
        }
    }

    @JvmStatic
    fun trackEventIfEnabled(
        key: String,
        adjustEvent: AdjustEvent,
        enable: Boolean,
    ) {
        Logger.log(
            logTag,
            BuilderAppender.append("", StringBuilder(), key).append(XorStrings.decode("")).append(enable)
                .append(XorStrings.decode("")).append(adjustEvent.eventToken).append(XorStrings.decode(""))
                .append(adjustEvent.revenue as Double?).append(XorStrings.decode("")).append(adjustEvent.currency).toString(),
        )
        // When the SDK reports disabled, the event is logged but discarded; nothing here keeps it
        // for a later retry.
        if (enable) {
            Adjust.trackEvent(adjustEvent)
        }
    }
}
