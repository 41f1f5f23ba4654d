/*
 * Keeps GdprConfig as persisted state, with a default parsed from the bundled JSON in
 * AppConfig.DefaultSettings. onChanged memoizes that parse in gdprConfig, and getGdprCouList reads
 * gdprCouList from the current value.
 */
package app.config.ads

import com.norrivex.miner.base.ad.AdLogUtils as AppBehaviorUtils
import app.config2.AppConfig
import json.JsonUtils
import app.log.Logger
import app.state.PersistedState
import app.strings.XorStrings
import com.norrivex.miner.bean.config.GdprConfig

object GdprCache : PersistedState<GdprConfig>(
    XorStrings.decode(""),
    XorStrings.decode(""), GdprConfig::class.java
) {

    var gdprConfig: GdprConfig? = null

    /**
     * If parsing yields null, gdprConfig stays null, so the next call parses again and this call
     * returns a new empty GdprConfig.
     */
    override fun onChanged(): GdprConfig {
        if (gdprConfig == null) {
            val gdprConfigJson = AppConfig.DefaultSettings.defaultGdprCou
            Logger.log(XorStrings.decode(""), AppBehaviorUtils.requestAppBehavior("", StringBuilder(), gdprConfigJson))
            gdprConfig = JsonUtils.fromJson(
                gdprConfigJson,
                GdprConfig::class.java
            )
            Logger.log(XorStrings.decode(""), XorStrings.decode("") + gdprConfig)
        }
        return gdprConfig ?: GdprConfig()
    }


    /**
     * Returns an empty list when no value is loaded or its list is null.
     */
    fun getGdprCouList(): List<String> {
        Logger.log(tag, XorStrings.decode("") + value + XorStrings.decode("") + value?.gdprCouList)
        return value?.gdprCouList ?: emptyList()
    }
}
