/*
 * Keeps PlatformConfig as persisted state with a default parsed lazily from AppConfig JSON. The
 * JSON comes from the alternate mediation config when the app is debuggable and from the main one
 * otherwise.
 */
package app.config.ads

import com.norrivex.miner.base.ad.AdLogUtils as AppBehaviorUtils
import app.config2.AppConfig
import json.JsonUtils
import app.log.Logger
import app.strings.XorStrings
import app2.AppGlobals
import com.norrivex.miner.bean.config.PlatformConfig

object PlatformConfigCache : BaseConfigCache<PlatformConfig>(
    XorStrings.decode(""),
    PlatformConfig::class.java
) {

    var platformConfig: PlatformConfig? = null

    /**
     * The parse is memoized in platformConfig. If parsing yields null, the field stays null, so
     * each call retries and returns a new empty PlatformConfig.
     */
    override fun onChanged(): PlatformConfig {
        if (platformConfig == null) {
            var platformJson =
                if (AppGlobals.sIsDebuggable) AppConfig.AltMediationConfig.platforms else AppConfig.MediationConfig.platforms
            Logger.log(
                XorStrings.decode(""),
                AppBehaviorUtils.requestAppBehavior(
                    "",
                    StringBuilder(),
                    platformJson
                )
            )
            val config = JsonUtils.fromJson(
                platformJson,
                PlatformConfig::class.java
            )
            platformConfig = config
        }
        return platformConfig ?: PlatformConfig()
    }
}
