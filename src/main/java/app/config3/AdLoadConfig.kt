/*
 * Holds the ad-loading settings that Gson fills from the keys named in each @SerializedName, with
 * Kotlin defaults for any key the JSON leaves out. Most numeric defaults depend on
 * AppGlobals.sIsDebuggable, so debuggable builds start with different ratios and option values
 * than release builds. The three per-SDK maps are read through getSdkInitTimeout, shouldRetry and
 * canLoadAfter, which share one lookup rule: a null or empty map yields a default for every SDK,
 * while a filled map answers only for the SDKs it lists. reportConfig logs a summary, and equals,
 * hashCode and toString each cover all seventeen fields.
 */
package app.config3

import app.strings.XorStrings
import app2.AppGlobals
import com.google.gson.annotations.SerializedName
import app.log.Logger

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor;
 * AppConfig and ConfigManager call AdLoadConfig() to get a fully defaulted instance.
 */
class AdLoadConfig(
    @SerializedName("process_ratio")
    var processRatio: Int = if (AppGlobals.sIsDebuggable) 9999 else 100,
    @SerializedName("req_block_ratio")
    var reqBlockRatio: Int = if (AppGlobals.sIsDebuggable) 9999 else 100,
    @SerializedName("complex_loader_ratio")
    var complexLoaderRatio: Int = if (AppGlobals.sIsDebuggable) 9999 else 100,
    @SerializedName("reach_detailinfo_ratio")
    var reachDetailInfoRatio: Int = if (AppGlobals.sIsDebuggable) 9999 else 100,
    @SerializedName("req_detailinfo_ratio")
    var reqDetailInfoRatio: Int = if (AppGlobals.sIsDebuggable) 9999 else 100,
    @SerializedName("req_loop_time")
    var reqLoopTime: Int = 60,
    @SerializedName("req_after_first_activity")
    var reqAfterFirstActivity: Int = 20,
    @SerializedName("req_after_ad_show")
    var reqAfterAdShow: Int = 1,
    @SerializedName("ad_show_repeat_opt")
    var adShowRepeatOpt: Int = if (AppGlobals.sIsDebuggable) 2 else 0,
    @SerializedName("ad_fore_preload_opt")
    var adForePreloadOpt: Int = if (AppGlobals.sIsDebuggable) 1 else 0,
    @SerializedName("reset_first_activity")
    var resetFirstActivity: Int = 1,
    @SerializedName("main_activitys")
    var mainActivitys: String = "",
    @SerializedName("init_in_bg")
    var initInBg: String = XorStrings.decrypt(""),
    @SerializedName("update_loaders_by_config")
    var updateLoadersByConfig: Int = 1,
    @SerializedName("sdk_init_timeout_time")
    var sdkInitTimeoutTime: Map<String, Int>? = HashMap(),
    @SerializedName("should_retry_by_timeout")
    var shouldRetryByTimeout: Map<String, Boolean>? = HashMap(),
    @SerializedName("can_load_after_timeout")
    var canLoadAfterTimeout: Map<String, Boolean>? = HashMap()
) {

    fun reportConfig() {
        // mainActivitys is declared non-null, but Gson sets fields by reflection and a JSON null
        // can still reach it, so the check substitutes an empty string in the log.
        Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), processRatio, reqLoopTime, resetFirstActivity, if (mainActivitys == null) "" else mainActivitys)
        // Runs the three per-SDK lookups for a single key, so the log shows the effective answers
        // after the empty-map defaults apply, not the raw maps.
        Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), getSdkInitTimeout(XorStrings.decrypt("")), shouldRetry(XorStrings.decrypt("")).toString(), canLoadAfter(XorStrings.decrypt("")).toString())
    }

    // Three outcomes: a null or empty map gives 30, a listed SDK gives its mapped value, and an
    // unlisted SDK gives 0. Example: with {"x": 12}, "x" returns 12 and "y" returns 0; with {}
    // both return 30.
    fun getSdkInitTimeout(sdk: String): Int {
        // Copied into a local so the null check and both lookups see the same map even if the var
        // is reassigned meanwhile.
        val timeoutTime = sdkInitTimeoutTime
        return if (timeoutTime == null || timeoutTime.isEmpty()) {
            30
        } else if (timeoutTime.get(sdk) != null) {
            timeoutTime.get(sdk)!!
        } else {
            0
        }
    }

    // Same rule as getSdkInitTimeout: a null or empty map means true for every SDK, while a filled
    // map returns the listed value for a listed SDK and false for any SDK it does not list.
    fun shouldRetry(sdk: String): Boolean {
        val retryBy = shouldRetryByTimeout
        return if (retryBy == null || retryBy.isEmpty()) {
            true
        } else if (retryBy.get(sdk) != null) {
            retryBy.get(sdk)!!
        } else {
            false
        }
    }

    // Follows the same three-way rule: with no entries at all every SDK may load, but once any
    // entry exists, only SDKs mapped to true may.
    fun canLoadAfter(sdk: String): Boolean {
        val loadAfter = canLoadAfterTimeout
        return if (loadAfter == null || loadAfter.isEmpty()) {
            true
        } else if (loadAfter.get(sdk) != null) {
            loadAfter.get(sdk)!!
        } else {
            false
        }
    }

    // Compares every field by value; the maps use Map equality, so two configs holding the same
    // entries in different map instances are equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdLoadConfig) return false

        if (processRatio != other.processRatio) return false
        if (reqBlockRatio != other.reqBlockRatio) return false
        if (complexLoaderRatio != other.complexLoaderRatio) return false
        if (reachDetailInfoRatio != other.reachDetailInfoRatio) return false
        if (reqDetailInfoRatio != other.reqDetailInfoRatio) return false
        if (reqLoopTime != other.reqLoopTime) return false
        if (reqAfterFirstActivity != other.reqAfterFirstActivity) return false
        if (reqAfterAdShow != other.reqAfterAdShow) return false
        if (adShowRepeatOpt != other.adShowRepeatOpt) return false
        if (adForePreloadOpt != other.adForePreloadOpt) return false
        if (resetFirstActivity != other.resetFirstActivity) return false
        if (mainActivitys != other.mainActivitys) return false
        if (initInBg != other.initInBg) return false
        if (updateLoadersByConfig != other.updateLoadersByConfig) return false
        if (sdkInitTimeoutTime != other.sdkInitTimeoutTime) return false
        if (shouldRetryByTimeout != other.shouldRetryByTimeout) return false
        if (canLoadAfterTimeout != other.canLoadAfterTimeout) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same seventeen fields that equals compares, multiplying by 31 before adding
        // each next field's hash; Int overflow simply wraps, and a null map contributes 0.
        var hashCode = processRatio
        hashCode = 31 * hashCode + reqBlockRatio
        hashCode = 31 * hashCode + complexLoaderRatio
        hashCode = 31 * hashCode + reachDetailInfoRatio
        hashCode = 31 * hashCode + reqDetailInfoRatio
        hashCode = 31 * hashCode + reqLoopTime
        hashCode = 31 * hashCode + reqAfterFirstActivity
        hashCode = 31 * hashCode + reqAfterAdShow
        hashCode = 31 * hashCode + adShowRepeatOpt
        hashCode = 31 * hashCode + adForePreloadOpt
        hashCode = 31 * hashCode + resetFirstActivity
        hashCode = 31 * hashCode + mainActivitys.hashCode()
        hashCode = 31 * hashCode + initInBg.hashCode()
        hashCode = 31 * hashCode + updateLoadersByConfig
        hashCode = 31 * hashCode + (sdkInitTimeoutTime?.hashCode() ?: 0)
        hashCode = 31 * hashCode + (shouldRetryByTimeout?.hashCode() ?: 0)
        hashCode = 31 * hashCode + (canLoadAfterTimeout?.hashCode() ?: 0)
        return hashCode
    }

    override fun toString(): String {
        // Each value is preceded by a label from XorStrings.decrypt, in field order, and the text
        // closes with ')'.
        return StringBuilder()
            .append(XorStrings.decrypt("")).append(processRatio)
            .append(XorStrings.decrypt("")).append(reqBlockRatio)
            .append(XorStrings.decrypt("")).append(complexLoaderRatio)
            .append(XorStrings.decrypt("")).append(reachDetailInfoRatio)
            .append(XorStrings.decrypt("")).append(reqDetailInfoRatio)
            .append(XorStrings.decrypt("")).append(reqLoopTime)
            .append(XorStrings.decrypt("")).append(reqAfterFirstActivity)
            .append(XorStrings.decrypt("")).append(reqAfterAdShow)
            .append(XorStrings.decrypt("")).append(adShowRepeatOpt)
            .append(XorStrings.decrypt("")).append(adForePreloadOpt)
            .append(XorStrings.decrypt("")).append(resetFirstActivity)
            .append(XorStrings.decrypt(""))
            .append(mainActivitys)
            .append(XorStrings.decrypt("")).append(initInBg)
            .append(XorStrings.decrypt("")).append(updateLoadersByConfig)
            .append(XorStrings.decrypt("")).append(sdkInitTimeoutTime)
            .append(XorStrings.decrypt("")).append(shouldRetryByTimeout)
            .append(XorStrings.decrypt("")).append(canLoadAfterTimeout)
            .append(')')
            .toString()
    }

}
