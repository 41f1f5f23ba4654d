package net.dns

import java.net.InetAddress
import java.net.UnknownHostException

/**
 * Turns IP strings into addresses of a host, and holds the switch of the fallback DNS
 * (ServerConfig dns_switch_on).
 */
object DnsResolverHook {

    @Volatile
    @JvmField
    var hookInstalled = false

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

    /** Switches the fallback DNS on; [reinstall] replaces a hook already in place. */
    @JvmStatic
    fun installNetworkHook(reinstall: Boolean) {
        if (hookInstalled && !reinstall) return
        hookInstalled = true
    }
}
