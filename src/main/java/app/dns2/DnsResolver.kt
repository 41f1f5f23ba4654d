/*
 * Resolves a host by first checking an in-memory map of recent answers. If nothing fresh is there,
 * it queries each configured DNS-over-HTTPS server in turn and keeps the first non-empty list of A
 * and AAAA addresses, stamped with its fetch time. config must be set before any call.
 */
package app.dns2

import android.content.Context
import app.dns.DnsConfig
import app.dns.DnsResult
import app.dns.HostResolver
import app.log.Logger
import app.model2.DomainEntry
import com.norrivex.miner.bean.apm.CloudDnsData
import json.JsonUtils
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Smart-DNS client: asks the configured DNS-over-HTTPS servers (JSON answers, [CloudDnsData]) for a
 * host's addresses and keeps them for the configured ttl.
 */
class DnsResolver(context: Context) {
    /**
     * The lazy client reads the call timeout from config only once, on the first query.
     */
    lateinit var config: DnsConfig
    lateinit var hostResolver: HostResolver

    /**
     * Used only to supply the package name as the log tag.
     */
    private val appContext: Context = context.applicationContext ?: context
    /**
     * One entry per host, replaced on every fresh server answer; expired entries stay in the map.
     */
    private val cache = ConcurrentHashMap<String, DomainEntry>()
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder().callTimeout(config.getTimeout().toLong(), TimeUnit.SECONDS).build()
    }

    /** Fresh cached addresses of [host], else the servers' answer; null when neither has any. */
    fun resolveHost(type: String?, host: String): DnsResult? {
        val cached = getCachedAddresses(host, false)
        if (!cached.isNullOrEmpty()) {
            return result(host, cached, DnsResult.FROM_SMARTDNS_CACHE)
        }
        val answered = query(type, host)
        if (!answered.isNullOrEmpty()) {
            // Stamped with wall-clock time, which is what getCachedAddresses compares against.
            cache[host] = DomainEntry(host, answered, System.currentTimeMillis())
            return result(host, answered, DnsResult.FROM_SMARTDNS_SERVER)
        }
        return null
    }

    /** The cached addresses of [host]; expired ones only when [includeExpired]. */
    fun getCachedAddresses(host: String?, includeExpired: Boolean): List<String>? {
        if (host == null) return null
        val entry = cache[host] ?: return null
        val age = System.currentTimeMillis() - entry.time
        // ttl is in seconds. Example with a ttl of 60: an entry 60000 ms old is still fresh, and
        // one 60001 ms old is stale.
        if (!includeExpired && age > config.getTtl() * 1000L) return null
        return entry.ips
    }

    private fun result(host: String, ips: List<String>, source: Int): DnsResult {
        val result = DnsResult()
        result.hostname = host
        result.addresses = ips
        result.source = source
        return result
    }

    private fun query(type: String?, host: String): List<String>? {
        val servers = config.getHosts() ?: return null
        for (server in servers) {
            // Server strings that do not parse as URLs are skipped.
            val url = server.toHttpUrlOrNull() ?: continue
            // A retry count of 0 or less still gives one attempt. For example, three servers with
            // 2 retries make at most six requests.
            repeat(maxOf(1, config.getRetryCount())) {
                try {
                    val builder = url.newBuilder().addQueryParameter("name", host)
                    if (!type.isNullOrEmpty()) builder.addQueryParameter("type", type)
                    val request = Request.Builder().url(builder.build())
                        .header("User-Agent", config.getUserAgent() ?: "").get().build()
                    client.newCall(request).execute().use { response ->
                        if (response.isSuccessful) {
                            // A missing body is parsed as an empty string.
                            val data = JsonUtils.fromJson(response.body?.string() ?: "", CloudDnsData::class.java)
                            // A (1) and AAAA (28) records carry the addresses
                            val ips = data?.data?.filter { it.type == 1 || it.type == 28 }?.mapNotNull { it.data }
                            // This return is non-local: it leaves query with the first non-empty
                            // address list.
                            if (!ips.isNullOrEmpty()) return ips
                        }
                    }
                } catch (e: Exception) {
                    // Each failed attempt is logged, and the loops carry on.
                    Logger.error(appContext.packageName, e)
                }
            }
        }
        return null
    }
}
