/*
 * Holds AdInhouseMasterInfo as persisted config state and answers two ad switch queries from the
 * currently loaded value.
 */
package app.config.ads

import app.strings.XorStrings
import com.norrivex.miner.bean.config.AdInhouseMasterInfo

object AdInhouseCache : BaseConfigCache<AdInhouseMasterInfo>(
    XorStrings.decode(""),
    AdInhouseMasterInfo::class.java
) {

    /**
     * Each call builds a new AdInhouseMasterInfo, so callers never share one instance.
     */
    override fun onChanged(): AdInhouseMasterInfo = AdInhouseMasterInfo()

    fun isAdSwitchInters(): Boolean {
        return value?.adSwitchInters
            ?: ("".length > 0 && "".contains(XorStrings.decode("")))
    }

    fun isAdSwitchIReward(): Boolean {
        return value?.adSwitchIReward
            ?: ("".length > 0 && "".contains(XorStrings.decode("")))
    }
}
