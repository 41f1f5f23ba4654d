/*
 * Holds server network and DNS settings, mapped by Gson through @SerializedName keys, and exposes
 * them through DnsConfig. Both stat ratios default to 9999 when AppGlobals.sIsDebuggable is set
 * and to 100 otherwise. cacheTime defaults to 300 and dServerType to 2. The interface getters
 * either forward a field or return a fixed constant, and logFields writes the ratios, the DNS
 * switch and the hardcode map to Logger.
 */
package app.config3

import app.dns.DnsConfig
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

) : DnsConfig {
    /** The fallback DNS reads its strategy, hard-coded addresses, ttl and DNS server from here. */
    override fun getCacheSize(): Int = dServerType
    /**
     * Always a one-element list, holding cloudServerUrl even when it is the empty default.
     */
    override fun getHosts(): List<String> = listOf(cloudServerUrl)
    /**
     * Returns null when hardcode is null or has no entry for hostname.
     */
    override fun getHostsFor(hostname: String?): List<String>? = hardcode?.get(hostname)
    override fun getPort(): Int = 443
    override fun getRetryCount(): Int = 1
    override fun getTimeout(): Int = 5
    /**
     * The ttl comes straight from cacheTime, which is 300 unless configured.
     */
    override fun getTtl(): Int = cacheTime
    override fun getUserAgent(): String = ""
    override fun getConfigVersion(): Int = 0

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
