package app.config3

import app2.AppGlobals
import com.google.gson.annotations.SerializedName
import app.log.Logger
import app.strings.XorStrings

data class ServerConfig(

    /**
     * 网络上报比例
     */
    @SerializedName("net_stat_ratio")
    var netStatRatio: Int = if (AppGlobals.sIsDebuggable) 9999 else 100,

    /**
     * DNS 开关
     */
    @SerializedName("dns_switch_on")
    var dnsSwitchOn: Int = 1,
    @SerializedName("d_server_url")
    var dServerUrl: String = "",

    @SerializedName("cloud_server_url")
    var cloudServerUrl: String = "",

    @SerializedName("append")
    var append: Int = 1,

    @SerializedName("cache_time")
    var cacheTime: Int = 5 * 60,

    @SerializedName("dns_stat_rate")
    var dnsStatRate: Int = if (AppGlobals.sIsDebuggable) 9999 else 100,

    @SerializedName("d_server_type")
    var dServerType: Int = 2,

    @SerializedName("url_replace_list")
    var urlReplaceList: String = "",

    @SerializedName("hardcode")
    var hardcode: Map<String, List<String>>? = HashMap()

) {
    fun logFields() {
        Logger.log(
            XorStrings.decrypt(""),
            XorStrings.decrypt(""),
            netStatRatio,
            dnsStatRate,
            dnsSwitchOn,
            hardcode ?: ""
        )
    }
}
