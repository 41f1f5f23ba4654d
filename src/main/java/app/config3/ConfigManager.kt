/*
 * Keeps the process-wide AppConfig that PersistedState restores from a JSON string and hands out
 * through getConfig, which never returns null and fills any section left null. restoreFrom parses
 * the new JSON, then compares three values with copies in the SharedPrefStorage cache, writing
 * back any that changed and clearing overrides or installing the DNS hook as side effects, before
 * logging and an optional sampled report. Sampling and variant values are computed on first use
 * and kept in fields where -1 means not yet known. parseOverrides fills overrides from the cached
 * or configured URL replacement list.
 */
package app.config3

import com.norrivex.miner.base.ad.AdLogUtils as StringBuilderFactory
import app.prefs.PrefsAccess
import app.prefs2.SharedPrefStorage
import app.state.PersistedState
import app.strings.XorStrings
import app2.AppGlobals
import json.JsonUtils
import app.log.Logger
import net.dns.DnsResolverHook
import app.logging.Logger as EventReporter

object ConfigManager : PersistedState<AppConfig>(XorStrings.decrypt(""), XorStrings.decrypt(""), AppConfig::class.java) {

    var cachedConfig: AppConfig? = null
    var cachedMode = -1
    var sampleFlag = -1
    var reachSampleFlag = -1
    var cachedVariant = -1
    /**
     * Key-value pairs built by parseOverrides; restoreFrom clears it while holding the map's lock
     * when the replacement list changes.
     */
    var overrides: HashMap<String, String> = HashMap()

    /**
     * Builds a default AppConfig into cachedConfig on the first call and returns that same
     * instance afterwards, logging its sections each time; it does not read value.
     */
    override fun onChanged(): AppConfig {
        if (AppGlobals.sIsDebuggable) {
            Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""))
        }
        if (cachedConfig == null) {
            cachedConfig = AppConfig(AdLoadConfig(), ServerConfig(), StatConfig(), FilterRule())
        }
        var config = cachedConfig
        if (config == null) {
            config = AppConfig(AdLoadConfig(), ServerConfig(), StatConfig(), FilterRule())
        }
        config.netConfig?.logFields()
        config.adConfig?.reportConfig()
        config.statConfig?.logFields()
        return config
    }

    /**
     * Gson can leave a JSON null in these non-null properties, so each null section is swapped for
     * its default in place on the stored value; with no stored value a new default AppConfig is
     * returned but not stored.
     */
    fun getConfig(): AppConfig {
        return value?.let { value ->
            value.let {
                if (it.netConfig == null) {
                    it.netConfig = ServerConfig()
                }
                if (it.commonConfig == null) {
                    it.commonConfig = StatConfig()
                }
                if (it.statConfig == null) {
                    it.statConfig = FilterRule()
                }
                if (it.adConfig == null) {
                    it.adConfig = AdLoadConfig()
                }
                it
            }
        } ?: AppConfig(AdLoadConfig(), ServerConfig(), StatConfig(), FilterRule())
    }

    override fun restoreFrom(configJson: String) {
        // Replaces the stored value first, so every getConfig call below already sees the new
        // sections.
        value = JsonUtils.fromJson(configJson, valueType)
        if (AppGlobals.sIsDebuggable) {
            Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), configJson)
        }

        val cachedReplaceList = (PrefsAccess.getCache() as SharedPrefStorage).getString(XorStrings.decrypt(""), "")
        // Writes the new list to the cache only when the config supplies one and it differs;
        // clearing overrides drops the old pairs until parseOverrides runs again.
        if (getConfig().netConfig?.urlReplaceList != null && getConfig().netConfig?.urlReplaceList != cachedReplaceList) {
            Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), cachedReplaceList)
            (PrefsAccess.getCache() as SharedPrefStorage).putString2(XorStrings.decrypt(""), getConfig().netConfig?.urlReplaceList)
            synchronized(overrides) {
                overrides.clear()
            }
        }

        val cacheSwitch = (PrefsAccess.getCache() as SharedPrefStorage).getInt(XorStrings.decrypt(""), 0)
        // A null dnsSwitchOn is written back as 0. The hook is installed only when the value
        // changes to a positive number; a change to 0 just updates the cache.
        if (getConfig().netConfig?.dnsSwitchOn != cacheSwitch) {
            Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), cacheSwitch)
            val n = getConfig().netConfig?.dnsSwitchOn ?: 0
            (PrefsAccess.getCache() as SharedPrefStorage).putInt2(XorStrings.decrypt(""), n)
            if (n > 0) {
                DnsResolverHook.installNetworkHook(false)
            }
        }

        val cachedInit = (PrefsAccess.getCache() as SharedPrefStorage).getString(XorStrings.decrypt(""), "")
        // Same cache-and-compare pattern as the replacement list, with no further side effect.
        if (getConfig().adConfig?.initInBg != null && (getConfig().adConfig?.initInBg != cachedInit)) {
            Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), cachedInit)
            (PrefsAccess.getCache() as SharedPrefStorage).putString2(XorStrings.decrypt(""), getConfig().adConfig?.initInBg)
        }

        getConfig().netConfig?.logFields()
        getConfig().adConfig?.reportConfig()
        getConfig().statConfig?.logFields()

        // Reports the variant id and dnsStatRate, plus mainActivitys when it is non-empty,
        // otherwise the whole raw JSON instead.
        if (isSampled()) {
            val loggerData = HashMap<String, String>()
            loggerData[XorStrings.decrypt("")] = StringBuilderFactory.create("").append(getCachedVariantId()).toString()
            loggerData[XorStrings.decrypt("")] = StringBuilderFactory.create("").append(getConfig().netConfig?.dnsStatRate).toString()
            if (getConfig().adConfig?.mainActivitys != null && (getConfig().adConfig?.mainActivitys?.length ?: 0) > 0) {
                loggerData[XorStrings.decrypt("")] = StringBuilderFactory.create("").append(getConfig().adConfig?.mainActivitys).toString()
            } else {
                loggerData[XorStrings.decrypt("")] = configJson
            }
            EventReporter.report(XorStrings.decrypt(""), XorStrings.decrypt(""), loggerData)
        }
    }

    /**
     * Reads the cache once and keeps the result; if the cache has no entry the default -1 is kept,
     * so the -1 check passes again and the cache is reread on every later call.
     */
    fun getCachedVariantId(): Int {
        if (cachedVariant == -1) {
            cachedVariant = (PrefsAccess.getCache() as SharedPrefStorage).getInt(XorStrings.decrypt(""), -1)
            if (AppGlobals.sIsDebuggable) {
                Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), cachedVariant)
            }
        }
        return cachedVariant
    }

    /**
     * Decided once per process from the clock: millis % 10000 lies in 0..9999 and only 0..100
     * gives 1, so about 101 in 10000 processes, roughly 1%, are sampled. Example: a remainder of
     * 57 samples, 4321 does not.
     */
    fun isSampled(): Boolean {
        var sampleFlag = this.sampleFlag
        if (sampleFlag == -1) {
            sampleFlag = if ((System.currentTimeMillis() % 10000).toInt() > 100) 0 else 1
            this.sampleFlag = sampleFlag
            if (AppGlobals.sIsDebuggable) {
                Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), sampleFlag)
            }
        }
        return sampleFlag == 1
    }

    fun isReachSampled(): Boolean {
        var reachSampleFlag = this.reachSampleFlag
        if (reachSampleFlag == -1) {
            val rand = (System.currentTimeMillis() % 10000).toInt()
            // Same scheme with dnsStatRate as the bound: a rate of 500 samples remainders 0..500,
            // about 5%; a rate of 0 still samples when the remainder is exactly 0.
            reachSampleFlag = if (rand > getConfig().netConfig.dnsStatRate) 0 else 1
            this.reachSampleFlag = reachSampleFlag
            if (AppGlobals.sIsDebuggable) {
                Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), reachSampleFlag)
            }
        }
        return reachSampleFlag == 1
    }

    /**
     * The cached string wins, and the configured urlReplaceList is used only when the cache is
     * empty. The string is split into entries and each entry into parts; only entries with exactly
     * two parts are kept as key and value, a repeated key keeps its last value, and existing pairs
     * are not cleared first.
     */
    fun parseOverrides() {
        var n: String? = (PrefsAccess.getCache() as SharedPrefStorage).getString(XorStrings.decrypt(""), "")
        if (n == null || n.length == 0) {
            val u = getConfig().netConfig?.urlReplaceList
            if (u != null && u.length != 0) {
                n = getConfig().netConfig?.urlReplaceList
            }
        }
        
        if (n != null && n.length != 0) {
            val u = n.split(XorStrings.decrypt(""))
            if (u.isNotEmpty()) {
                for (s in u) {
                    if (s.length != 0) {
                        val s2 = s.split(XorStrings.decrypt(""))
                        if (s2.size == 2) {
                            overrides[s2[0]] = s2[1]
                        }
                    }
                }
            }
        }
    }

}
