/*
 * Resolves a host name to addresses by combining up to four sources: the platform resolver, IP
 * strings configured per host in DnsConfig, entries from the DnsResolver held in hostCache, and
 * that resolver's cached address list. The integer from config.getCacheSize() chooses the order of
 * the sources and which fallbacks run. lookup keeps a numeric result code for whichever source
 * last decided the outcome. applyConfig must run before lookup, because config is lateinit and
 * every path reads it. When ConfigManager.isReachSampled() is true, each helper and the overall
 * lookup send a timing and outcome report through reportResult.
 */
package app.dns

import android.content.Context
import android.os.SystemClock
import com.norrivex.miner.base.ad.AdLogUtils as BuilderAppender
import com.norrivex.miner.base.ad.AdLogUtils as StringAppender
import com.norrivex.miner.base.ad.AdLogUtils as StringBuilderFactory
import app.config2.AppConfig
import app.config3.ConfigManager
import app.dns2.DnsResolver
import app.dns.DnsResult as DnsCacheEntry
import app.log.Logger
import app.strings.XorStrings
import com.norrivex.miner.base.ad.AdLogUtils
import net.dns.DnsResolverHook
import app2.AppGlobals
import text.StringUtils
import threading.TaskRunner
import java.io.IOException
import java.net.InetAddress
import java.net.UnknownHostException

/**
 * FallbackDnsResolver: resolves host names with the strategy selected by config.getCacheSize():
 *  • system lookup via InetAddress.getAllByName
 *  • IP strings for a domain via config.getHostsFor(domain), turned into InetAddress by DnsResolverHook
 *  • cached entries from DnsResolver
 */
class FallbackDnsResolver(context: Context) : HostResolver {
    /**
     * Tag passed to every Logger.debug and Logger.error call in this class.
     */
    @JvmField
    val logTag = XorStrings.decrypt("")
    /**
     * Supplies cached entries to lookupCached and the address list to lookupFallback. applyConfig
     * gives it the same config and a reference back to this resolver.
     */
    @JvmField
    var hostCache: DnsResolver = DnsResolver(context)
    /**
     * Set only by applyConfig. Reading it earlier throws UninitializedPropertyAccessException, so
     * lookup, lookupConfigured, resolveAlias and reportResult all depend on that call having run.
     */
    lateinit var config: DnsConfig

    /**
     * Keeps this resolver and hostCache on one config instance; calling it again replaces both
     * references together.
     */
    fun applyConfig(config: DnsConfig) {
        // 更新主配置对象, 并同步给 hostCache
        this.config = config
        hostCache.config = config
        hostCache.hostResolver = this
    }

    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String?, type: String?): List<InetAddress> {
        // 中文注释: 根据不同的 cacheSize, 选择不同的解析策略, 并记录耗时
        if (hostname.isNullOrEmpty()) {
            // Null or empty names fail at once, before config is read, so no strategy runs and
            // nothing is reported for them.
            throw UnknownHostException(XorStrings.decrypt(""))
        }

        if (AppGlobals.sIsDebuggable) Logger.debug(logTag, StringAppender.appendEncoded("", StringBuilder(), hostname).append(XorStrings.decrypt("")).append(config.getCacheSize()).toString())
        // 记录开始时间用于统计耗时
        val startTime = if (ConfigManager.isReachSampled()) SystemClock.uptimeMillis() else 0L
        // startTime above is 0 when sampling is off. That causes no harm, because the elapsed time
        // is only computed inside the sampled reportResult call at the end.
        var resolvedAddresses: List<InetAddress>? = null
        // Result code: 1 system, 2 cache entry, 4 configured IPs, 6 cached address list, -1
        // nothing yet. It names the last source tried, which may itself have returned nothing.
        var resultType: Int = -1

        if(config.getCacheSize() == 2 || config.getCacheSize() == 5){
            // 策略2/5: 先取缓存记录, 为空时回退到系统解析
            resolvedAddresses = lookupCached(type, hostname)
            // With cacheSize 5 in a debuggable build the cache entry is the only source. No system
            // lookup, no post-processing and no overall report happen, and an empty result throws
            // here.
            if (config.getCacheSize() == 5) {
                if (AppGlobals.sIsDebuggable) {
                    if (resolvedAddresses == null || resolvedAddresses.isEmpty()) {
                        throw UnknownHostException(BuilderAppender.appendEncodedToString("", StringBuilder(), hostname))
                    }
                    return resolvedAddresses
                }
            }
            // Set before it is known whether the cache gave anything. If the system lookup below
            // then throws, the code stays 2 even though both sources failed.
            resultType = 2
            if (resolvedAddresses == null || resolvedAddresses.isEmpty()) {
                try {
                    resolvedAddresses = lookupSystem(type, hostname)
                    resultType = 1 // 更新结果类型为系统解析
                } catch (e: IOException) {
                    Logger.error(logTag, e.toString())
                }
            }
        } else if(config.getCacheSize() == 3){
            // 策略3: 系统解析 -> 配置的主机列表 -> 缓存记录
            try {
                resolvedAddresses = lookupSystem(type, hostname)
                resultType = 1 // 更新结果类型为系统解析
            } catch (e: IOException) {
                Logger.error(logTag, e.toString())
                resolvedAddresses = null
                resultType = -1
            }
            // A single address whose text ends in one of the suffixes checked by isBogusAddress
            // counts as no answer, so the configured list gets a chance. A non-empty configured
            // list replaces it; otherwise the suspect address is kept.
            if (resolvedAddresses == null || resolvedAddresses.isEmpty() || isBogusAddress(resolvedAddresses)) {
                val configuredAddresses = lookupConfigured(type, hostname)
                if (configuredAddresses != null && configuredAddresses.isNotEmpty()) {
                    resolvedAddresses = configuredAddresses
                }
                // The code becomes 4 even when the configured list gave nothing and the system
                // answer is kept.
                resultType = 4
            }
            // Still empty or suspect after the system and configured sources, so the cache entry
            // is tried last and the code becomes 2 whatever it returns.
            if(resolvedAddresses == null || resolvedAddresses.isEmpty() || isBogusAddress(resolvedAddresses)) {
                val cachedAddresses = lookupCached(type, hostname)
                if (cachedAddresses != null && cachedAddresses.isNotEmpty()) {
                    resolvedAddresses = cachedAddresses
                }
                resultType = 2
            }
        } else if(config.getCacheSize() == 4){
            // 策略4: 优先使用系统DNS解析, 若失败则回退到配置的主机列表
            try {
                resolvedAddresses = lookupSystem(type, hostname)
                resultType = 1 // 更新结果类型为系统解析
            } catch (e: IOException) {
                Logger.error(logTag, e.toString())
                resultType = -1
                resolvedAddresses = null
            }
            // Unlike strategies 1 and 3 there is no suspect-address check: a single system address
            // is accepted as is. The configured result, even null, is final for this branch.
            if (resolvedAddresses == null || resolvedAddresses.isEmpty()) {
                resolvedAddresses = lookupConfigured(type, hostname)
                resultType = 4
            }
        } else if(config.getCacheSize() == 6 || config.getCacheSize() == 7 || config.getCacheSize() == 8) {
            // 策略6/7/8: 先用配置的主机列表解析
            resolvedAddresses = lookupConfigured(type, hostname)
            if (AppGlobals.sIsDebuggable) {
                Logger.debug(logTag, StringBuilderFactory.create(hostname).append(XorStrings.decrypt("")).append(resolvedAddresses).append(XorStrings.decrypt("")).append(resolvedAddresses?.size).toString())
            }

            if (config.getCacheSize() == 7 || config.getCacheSize() == 8) {
                // 策略7/8: 配置结果为空时取缓存记录
                if (resolvedAddresses == null || resolvedAddresses.isEmpty()) {
                    resolvedAddresses = lookupCached(type, hostname)
                    resultType = 2
                } else {
                    resultType = 4
                }
            } else {
                resultType = 4
            }

            // The system lookup runs when nothing has been found yet, and always for cacheSize 7
            // so its addresses can be merged in. For 8 with a non-empty result it is skipped.
            if (resolvedAddresses == null || resolvedAddresses.isEmpty() || config.getCacheSize() == 7) {
                try {
                    val systemAddresses = lookupSystem(type, hostname)
                    if (resolvedAddresses != null && resolvedAddresses.isNotEmpty()) {
                        // For 6, a non-empty earlier result is kept and the system answer is
                        // discarded.
                        if (config.getCacheSize() == 7 && systemAddresses != null && systemAddresses.isNotEmpty()) {
                            // 策略7: 追加最多两个尚未包含的系统解析地址
                            val merged = ArrayList<InetAddress>()
                            merged.addAll(resolvedAddresses)
                            var added = 0
                            systemLoop@ for (address in systemAddresses) {
                                for (existing in merged) {
                                    // Compares raw address bytes, so the same IP reached under a
                                    // different host name still counts as a duplicate.
                                    if (existing != null && address != null && existing.address.contentEquals(address.address)) {
                                        continue@systemLoop
                                    }
                                }
                                merged.add(address)
                                if (++added == 2) {
                                    break
                                }
                            }
                            resolvedAddresses = merged
                        }
                    } else {
                        // Nothing usable came earlier, so the system answer, possibly null,
                        // becomes the result with code 1.
                        resolvedAddresses = systemAddresses
                        resultType = 1
                    }
                    if (AppGlobals.sIsDebuggable) {
                        Logger.debug(logTag, StringBuilder().append(hostname).append(XorStrings.decrypt("")).append(resolvedAddresses).append(XorStrings.decrypt("")).append(resolvedAddresses?.size).toString())
                    }
                } catch (e: IOException) {
                    Logger.error(logTag, e.toString())
                }
            }

            // Only cacheSize 6 consults the cache entry, and only after both the configured and
            // the system sources gave nothing.
            if (config.getCacheSize() == 6 && (resolvedAddresses == null || resolvedAddresses.isEmpty())) {
                resolvedAddresses = lookupCached(type, hostname)
                resultType = 2
            }
        } else if(config.getCacheSize() == 1){
            // 策略1: 系统解析 -> 缓存记录 -> 配置的主机列表
            try {
                resolvedAddresses = lookupSystem(type, hostname)
                resultType = 1 // 更新结果类型为系统解析
            } catch (e: IOException) {
                Logger.error(logTag, e.toString())
                resolvedAddresses = null
                resultType = -1
            }

            // Strategy 1 order: system, then cache entry, then configured list. Each step runs
            // only while the answer is empty or a single suspect address.
            if (resolvedAddresses == null || resolvedAddresses.isEmpty() || isBogusAddress(resolvedAddresses)) {
                val cachedAddresses = lookupCached(type, hostname)
                if (cachedAddresses != null && cachedAddresses.isNotEmpty()) {
                    resolvedAddresses = cachedAddresses
                }
                resultType = 2
            }

            if (resolvedAddresses == null || resolvedAddresses.isEmpty() || isBogusAddress(resolvedAddresses)) {
                val configuredAddresses = lookupConfigured(type, hostname)
                if (configuredAddresses != null && configuredAddresses.isNotEmpty()) {
                    resolvedAddresses = configuredAddresses
                }
                resultType = 4
            }
        } else {
            // Any other cacheSize value uses only the system lookup and gets no post-processing
            // below.
            try {
                resolvedAddresses = lookupSystem(type, hostname)
                resultType = 1
            } catch (e: IOException) {
                Logger.error(logTag, e.toString())
                resolvedAddresses = null
                resultType = -1
            }
        }

        // 策略1~5: 对结果做补充处理
        if (config.getCacheSize() == 1 || config.getCacheSize() == 2 || config.getCacheSize() == 3 || config.getCacheSize() == 4 || config.getCacheSize() == 5) {
            // For 1–3, an empty or suspect result falls back to hostCache's cached address list.
            // The code becomes 6 even when that list gives nothing; 4 and 5 skip this step.
            if (config.getCacheSize() == 1 || config.getCacheSize() == 2 || config.getCacheSize() == 3) {
                if (resolvedAddresses == null || resolvedAddresses.isEmpty() || isBogusAddress(resolvedAddresses)) {
                    resolvedAddresses = lookupFallback(hostname)
                    resultType = 6
                }
            }
            // Skipped when the configured list decided the result, because resolveAlias draws from
            // that same list.
            if (resultType != 4) {
                if (resolvedAddresses != null && resolvedAddresses.isNotEmpty()) {
                    // 仅有一个地址时, 尝试补充一个备用地址
                    if (resolvedAddresses.size == 1) {
                        val resolvedAlias = resolveAlias(type, hostname, resolvedAddresses[0].hostAddress)
                        if (resolvedAlias != null) {
                            // Copied into an ArrayList because the incoming list may be read-only,
                            // as the listOf result from lookupSystem is.
                            val withAlias = ArrayList(resolvedAddresses)
                            resolvedAddresses = withAlias
                            withAlias.add(resolvedAlias)
                            if (AppGlobals.sIsDebuggable) Logger.debug(logTag, StringUtils.appendEncodedToString("", StringAppender.appendEncoded("", StringBuilder(), hostname)), resolvedAlias.hostAddress)
                        }
                    }
                } else {
                    // Last attempt for an empty answer. The code is left as it was, so the report
                    // does not show that configured IPs supplied the result.
                    resolvedAddresses = lookupConfigured(type, hostname)
                }
            }
        }

        // The overall report adds 10 to the code, giving 9, 11, 12, 14 or 16. This keeps it apart
        // from the per-source codes the helpers report.
        if (ConfigManager.isReachSampled()) reportResult(type, resultType + 10, hostname, resolvedAddresses, SystemClock.uptimeMillis() - startTime)
        //最后如果解析到的IP不为空则返回, 如果解析到的IP为空则抛出异常表示解析失败
        if (resolvedAddresses == null || resolvedAddresses.isEmpty()) {
            // Callers always get either a non-empty list or this exception, never an empty list.
            throw UnknownHostException(BuilderAppender.appendEncodedToString("", StringBuilder(), hostname))
        }
        if (AppGlobals.sIsDebuggable) Logger.debug(logTag, XorStrings.decrypt("") + hostname + "  " + resolvedAddresses)
        return resolvedAddresses
    }

    /**
     * 检测解析结果是否为单个无效地址 (按地址字符串的后缀判断)。
     *
     * @param addresses 要检测的 [InetAddress] 列表。
     * @return 列表只含一个地址且其地址字符串以任一无效后缀结尾时返回 `true`, 否则返回 `false`。
     */
    fun isBogusAddress(addresses: List<InetAddress>): Boolean {
        // 检查地址列表是否只包含一个条目
        if (addresses.size == 1) {
            // 获取列表中的唯一地址
            val address = addresses[0]
            // 确保地址主机字符串不为空
            if (address?.hostAddress != null) {
                // The four suffix strings come from XorStrings.decrypt. A list of two or more
                // addresses is never judged suspect, even if every entry matches.
                return address.hostAddress.endsWith(XorStrings.decrypt("")) ||
                        address.hostAddress.endsWith(XorStrings.decrypt("")) ||
                        address.hostAddress.endsWith(XorStrings.decrypt("")) ||
                        address.hostAddress.endsWith(XorStrings.decrypt(""))
            }
        }
        // Empty lists also return false, so callers test for emptiness separately.
        return false
    }

    /**
     * Performs a system DNS lookup via InetAddress.getAllByName.
     *
     * @param type The lookup type, passed through to the report.
     * @param hostname The hostname to look up.
     * @return A list of InetAddress objects, or null if nothing was found.
     */
    @Throws(UnknownHostException::class)
    fun lookupSystem(type: String?, hostname: String?): List<InetAddress>? {
        // 中文注释: 记录系统解析开始时间, 仅在统计采样启用时计算耗时
        val startTime = if (ConfigManager.isReachSampled()) SystemClock.uptimeMillis() else 0L

        // getAllByName throws UnknownHostException for an unresolvable name, so the null return
        // below is reached only for an empty array. The callers in lookup catch that exception.
        val alladdress = InetAddress.getAllByName(hostname)
        var address: List<InetAddress>? = null
        if (alladdress != null && alladdress.isNotEmpty()) {
            if (AppGlobals.sIsDebuggable) Logger.debug(logTag, StringAppender.appendEncoded("", StringBuilder(), hostname).append(XorStrings.decrypt("")).append(alladdress).append(XorStrings.decrypt("")).append(alladdress.size).append('!').toString())
            // Copies the array into a read-only list.
            address = listOf(*alladdress)
            // Reported with code 1 and the time taken by this call alone, separate from lookup's
            // overall report.
            if (ConfigManager.isReachSampled()) reportResult(type, 1, hostname, address, SystemClock.uptimeMillis() - startTime)
            return address
        } else {
            if (AppGlobals.sIsDebuggable) Logger.debug(logTag, XorStrings.decrypt("") + hostname + "!")
        }
        if (ConfigManager.isReachSampled()) reportResult(type, 1, hostname, null, SystemClock.uptimeMillis() - startTime)
        return address
    }

    /**
     * 使用配置中该主机名的IP列表解析主机名
     * @param type 解析类型
     * @param hostname 要解析的主机名
     * @return 包含解析结果的InetAddress列表，失败时返回null
     */
    fun lookupConfigured(type: String?, hostname: String): List<InetAddress>? {
        var resolvedAddresses: List<InetAddress>? = null

        try {
            // 使用配置的IP列表解析
            val ips = config.getHostsFor(hostname)

            if (ips != null && ips.isNotEmpty()) {
                if (AppGlobals.sIsDebuggable) Logger.debug(logTag, XorStrings.decrypt("") + hostname + XorStrings.decrypt("") + ips + "!")
                // DnsResolverHook turns the configured IP strings into InetAddress objects for
                // this hostname.
                resolvedAddresses = DnsResolverHook.resolveAddresses(hostname, ips)
            } else {
                if (AppGlobals.sIsDebuggable) Logger.debug(logTag, XorStrings.decrypt("") + hostname + XorStrings.decrypt(""))
            }
            // Duration is reported as 0 because this path is not timed; code 4 marks the
            // configured source.
            if (ConfigManager.isReachSampled()) reportResult(type, 4, hostname, resolvedAddresses, 0L)
            return resolvedAddresses
        } catch (e: Throwable) {
            if (AppGlobals.sIsDebuggable) {
                // In debuggable builds the error goes to TaskRunner.postLogged inside a block that
                // rethrows it wrapped in RuntimeException. In every build this call returns null,
                // and the caller moves on to its next source.
                TaskRunner.postLogged {
                    throw RuntimeException(e)
                }
            }
            // 解析失败
            return null
        }
    }

    /**
     * 使用DnsResolver的缓存记录解析主机名
     * @param type 解析类型
     * @param hostname 要解析的主机名
     * @return 包含解析结果的InetAddress列表，失败时返回null
     */
    fun lookupCached(type: String?, hostname: String): List<InetAddress>? {
        var cachedDns: DnsCacheEntry? = null

        try {
            // A sampled event naming the hostname is logged before the lookup, so the attempt is
            // recorded even if resolution later fails.
            if (ConfigManager.isReachSampled()) {
                val event = HashMap<String, String>()
                event[XorStrings.decrypt("")] = XorStrings.decrypt("")
                event[XorStrings.decrypt("")] = hostname
                app.logging.Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), event)
            }

            // 记录开始时间用于统计耗时
            val startTime = if (ConfigManager.isReachSampled()) SystemClock.uptimeMillis() else 0L

            // The entry carries both the addresses and a numeric source, which is used below as
            // the report code.
            cachedDns = hostCache.resolveHost(type, hostname)
            val ips = cachedDns?.addresses
            val resolvedAddresses: List<InetAddress>?

            if (ips != null && ips.isNotEmpty()) {
                // The !! cannot fail here, because non-null ips implies a non-null entry.
                if (AppGlobals.sIsDebuggable) Logger.debug(logTag, XorStrings.decrypt("") + hostname + XorStrings.decrypt("") + ips + XorStrings.decrypt("") + cachedDns!!.source)
                // 中文注释: 使用DnsResolverHook解析地址
                resolvedAddresses = DnsResolverHook.resolveAddresses(hostname, ips)
            } else {
                if (AppGlobals.sIsDebuggable) Logger.debug(logTag, XorStrings.decrypt("") + hostname + XorStrings.decrypt(""))
                resolvedAddresses = null
            }
            // Without sampling the result returns at once, skipping both report calls.
            if (!ConfigManager.isReachSampled()) {
                return resolvedAddresses
            }
            if (cachedDns != null) {
                // The entry's own source replaces the default 2 in this per-source report. lookup
                // still records its own code as 2.
                reportResult(type, cachedDns.source, hostname, resolvedAddresses, SystemClock.uptimeMillis() - startTime)
            } else {
                reportResult(type, 2, hostname, resolvedAddresses, SystemClock.uptimeMillis() - startTime)
            }
            // 中文注释: 返回缓存解析的结果
            return resolvedAddresses
        } catch (e: Throwable) {
            // 中文注释: 捕获解析过程中的异常, 上报错误并返回null
            if (AppGlobals.sIsDebuggable) {
                TaskRunner.postLogged {
                    throw RuntimeException(e)
                }
            }
            // The error report holds the error text, the stack trace, the hostname and, if the
            // entry was obtained before the failure, its addresses.
            val report = HashMap<String, String>()
            report[XorStrings.decrypt("")] = XorStrings.decrypt("")
            report[XorStrings.decrypt("")] = e.toString()
            report[XorStrings.decrypt("")] = Logger.stackTrace(e)
            report[XorStrings.decrypt("")] = hostname
            val cachedAddresses = cachedDns?.addresses
            if (cachedAddresses != null) report[XorStrings.decrypt("")] = cachedAddresses.toString()
            app.logging.Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), report)
            // 中文注释: 返回null表示解析失败
            return null
        }
    }

    /**
     * 使用DnsResolver的缓存地址解析主机名
     * @param hostname 要解析的主机名
     * @return 包含解析结果的InetAddress列表，失败时返回null
     */
    fun lookupFallback(hostname: String?): List<InetAddress>? {
        try {
            // Reads hostCache's stored address list rather than a resolved entry. Unlike the other
            // helpers, a hit or miss here is not sent through reportResult; only failures are
            // logged.
            val ips = hostCache.getCachedAddresses(hostname, false)
            if (ips != null && ips.isNotEmpty()) {
                if (AppGlobals.sIsDebuggable) Logger.debug(logTag, XorStrings.decrypt("") + hostname + XorStrings.decrypt("") + ips)
                return DnsResolverHook.resolveAddresses(hostname, ips)
            }
            if (AppGlobals.sIsDebuggable) Logger.debug(logTag, XorStrings.decrypt("") + hostname + XorStrings.decrypt(""))
            return null
        } catch (e: Throwable) {
            if (AppGlobals.sIsDebuggable) {
                TaskRunner.postLogged {
                    throw RuntimeException(e)
                }
            }
            // The map allows null values because hostname may be null on this path.
            val report = HashMap<String, String?>()
            report[XorStrings.decrypt("")] = XorStrings.decrypt("")
            report[XorStrings.decrypt("")] = e.toString()
            report[XorStrings.decrypt("")] = Logger.stackTrace(e)
            report[XorStrings.decrypt("")] = hostname
            app.logging.Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), report)
            return null
        }
    }

    /**
     * 从配置的IP列表中取一个与已解析地址不同的备用地址
     */
    fun resolveAlias(type: String?, hostname: String?, ip: String?): InetAddress? {
        var resolvedAddresses: List<InetAddress>? = null

        try {
            // The same per-host list used by lookupConfigured, so resolveAlias is skipped in
            // lookup when that list already decided the result.
            val ips = config.getHostsFor(hostname)

            if (ips != null && ips.isNotEmpty()) {
                // 取第一个地址, 若已包含在当前地址中则改用第二个
                var singleIp = ips[0]

                // A null or empty first entry is left as is, and no address is built from it.
                if (!(singleIp == null || singleIp.length <= 0)) {
                    if (ip != null && ip.contains(singleIp)) {
                        if (ips.size > 1) {
                            singleIp = ips[1]
                        } else {
                            // A single configured IP that matches the current one leaves no
                            // alternative, so the empty string makes the method return null.
                            singleIp = ""
                        }
                    }
                }

                if (AppGlobals.sIsDebuggable) Logger.debug(logTag, XorStrings.decrypt("") + hostname + XorStrings.decrypt("") + singleIp + "!")
                // 创建单元素列表并解析
                if (!singleIp.isNullOrEmpty()) {
                    val ips_ = ArrayList<String>(1)
                    ips_.add(singleIp)
                    resolvedAddresses = DnsResolverHook.resolveAddresses(hostname, ips_)
                }
            } else {
                if (AppGlobals.sIsDebuggable) Logger.debug(logTag, XorStrings.decrypt("") + hostname + XorStrings.decrypt(""))
            }
            // Code 5 marks this source in the per-source report, with duration 0 because it is not
            // timed.
            if (ConfigManager.isReachSampled()) reportResult(type, 5, hostname, resolvedAddresses, 0L)
        } catch (e: Throwable) {
            if (AppGlobals.sIsDebuggable) {
                TaskRunner.postLogged {
                    throw RuntimeException(e)
                }
            }
            return null
        }
        // Only the first resolved address is returned; lookup appends it as the second entry.
        return if (resolvedAddresses.isNullOrEmpty()) null else resolvedAddresses[0]
    }

    /**
     * aggressiveFlag receives the type passed to lookup and is added to the report only when it is
     * non-null.
     */
    fun reportResult(aggressiveFlag: String?, status: Int, hostname: String?, resultAddrs: List<InetAddress?>?, duration: Long) {
        if (AppGlobals.sIsDebuggable) {
            if (resultAddrs != null && !resultAddrs.isEmpty()) {
                Logger.debug(logTag, StringAppender.appendEncoded("", AdLogUtils.appendEncoded("", StringBuilder(), status), hostname).append(XorStrings.decrypt("")).append(duration).append(XorStrings.decrypt("")).append(resultAddrs[0]!!.hostAddress).append('!').toString())
            } else {
                Logger.debug(logTag, StringUtils.appendEncodedToString("", StringAppender.appendEncoded("", AdLogUtils.appendEncoded("", StringBuilder(), status), hostname).append(XorStrings.decrypt("")).append(duration)))
            }
        }
        // The debug output above runs in debuggable builds regardless of sampling. The report
        // itself needs sampling and a non-empty hostname.
        if (!ConfigManager.isReachSampled() || hostname.isNullOrEmpty()) return

        // 统计接口自身的主机不上报
        val statUri = AppConfig.ServerUrls.STAT_URI
        // A hostname that STAT_URI starts with, directly or after either of the two prefixes
        // checked next, is not reported.
        if (statUri != null && statUri.startsWith(hostname)) {
            return
        }
        if (statUri.startsWith(XorStrings.decrypt("")) && statUri.startsWith(BuilderAppender.appendEncodedToString("", StringBuilder(), hostname))) {
            return
        }
        if (statUri.startsWith(XorStrings.decrypt("")) && statUri.startsWith(BuilderAppender.appendEncodedToString("", StringBuilder(), hostname))) {
            return
        }

        // result starts as one flag string and switches to another when no address was found. In
        // that case the reported address is empty.
        var result = XorStrings.decrypt("")
        val hostAddress: String
        if (resultAddrs != null && !resultAddrs.isEmpty()) {
            hostAddress = resultAddrs[0]!!.hostAddress
        } else {
            result = XorStrings.decrypt("")
            hostAddress = ""
        }
        val report = HashMap<String, String>()
        report[XorStrings.decrypt("")] = result
        report[XorStrings.decrypt("")] = "" + status
        report[XorStrings.decrypt("")] = hostname
        // cacheSize and the config version are recorded so each report can be tied to the strategy
        // that produced it.
        report[XorStrings.decrypt("")] = StringBuilderFactory.create("").append(config.getCacheSize()).toString()
        report[XorStrings.decrypt("")] = StringBuilderFactory.create("").append(config.getConfigVersion()).toString()
        report[XorStrings.decrypt("")] = "" + hostAddress
        report[XorStrings.decrypt("")] = "" + duration
        if (aggressiveFlag != null) {
            report[XorStrings.decrypt("")] = aggressiveFlag
        }
        app.logging.Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), report)
    }

}
