package net.dns

import app.config3.ConfigManager
import app.dns.FallbackDnsResolver
import app2.AppGlobals
import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException

/**
 * Turns IP strings into addresses of a host, and holds the switch of the fallback DNS
 * (ServerConfig dns_switch_on). As the HTTP client's [Dns] it answers through the fallback
 * resolver once the hook is installed, through the system's lookup before.
 */
object DnsResolverHook : Dns {

    @Volatile
    @JvmField
    var hookInstalled = false

    @Volatile
    private var resolver: FallbackDnsResolver? = null

    override fun lookup(hostname: String): List<InetAddress> =
        resolver?.lookup(hostname, null) ?: Dns.SYSTEM.lookup(hostname)

    /** One address of [host] per IP literal in [ips]; literals that do not parse are skipped. */
    @JvmStatic
    fun resolveAddresses(host: String?, ips: List<String>): List<InetAddress> {
        val addresses = ArrayList<InetAddress>(ips.size)
        for (ip in ips) {
            try {
                addresses.add(InetAddress.getByAddress(host, InetAddress.getByName(ip).address))
            } catch (e: UnknownHostException) {
                // not an IP literal
            }
        }
        return addresses
    }

    /** Switches the fallback DNS on with the server config; [reinstall] replaces a hook already in place. */
    @JvmStatic
    fun installNetworkHook(reinstall: Boolean) {
        if (hookInstalled && !reinstall) return
        resolver = FallbackDnsResolver(AppGlobals.sApplicationContext).apply { applyConfig(ConfigManager.getConfig().netConfig) }
        hookInstalled = true
    }
}
