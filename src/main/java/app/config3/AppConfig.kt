/*
 * Groups the four config sections that Gson reads from the ad_config, net_config, common_config
 * and stat_config keys, each defaulting to a fresh instance, and gives the group value equality, a
 * hash and a text form.
 */
package app.config3

import app.strings.XorStrings
import com.google.gson.annotations.SerializedName

class AppConfig(
    @SerializedName("ad_config")
    var adConfig: AdLoadConfig = AdLoadConfig(),

    @SerializedName("net_config")
    var netConfig: ServerConfig = ServerConfig(),

    @SerializedName("common_config")
    var commonConfig: StatConfig = StatConfig(),

    @SerializedName("stat_config")
    var statConfig: FilterRule = FilterRule()
) {

    /**
     * Mixes in only commonConfig.sendNum rather than the whole StatConfig hash, while equals
     * compares all four sections through their own equals.
     */
    override fun hashCode(): Int {
        var hashCode = adConfig.hashCode()
        hashCode = 31 * hashCode + netConfig.hashCode()
        hashCode = 31 * hashCode + commonConfig.sendNum
        hashCode = 31 * hashCode + statConfig.hashCode()
        return hashCode
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppConfig) return false
        if (adConfig != other.adConfig) return false
        if (netConfig != other.netConfig) return false
        if (commonConfig != other.commonConfig) return false
        if (statConfig != other.statConfig) return false
        return true
    }

    /**
     * Section labels come from XorStrings.decrypt and the text ends with ')'.
     */
    override fun toString(): String {
        return "${XorStrings.decrypt("")}$adConfig${XorStrings.decrypt("")}$netConfig${XorStrings.decrypt("")}$commonConfig${XorStrings.decrypt(
            "")}$statConfig)"
    }

}
