/*
 * Decides, for each action and type, whether a call lands in a sampled bucket, using the
 * Gson-mapped exclusion and filter lists plus runtime state kept on the instance. checkAndLog is
 * the guarded entry point: it calls isSampled, logs hits and turns any throwable into false.
 * isSampled rejects an empty or excluded device value and finds the first matching FilterItem with
 * a usable ratio. It then buckets into 0–9999, either by firstSeenTime (PV) or by a digest of the
 * device value (UV), and compares the bucket with the ratio. firstSeenTime, hashValue and
 * hashFailed are filled on first use and reused by later calls on the same instance.
 */
package app.config3

import app2.AppGlobals
import com.google.gson.annotations.SerializedName
import device.info.DeviceInfo
import app.log.Logger
import app.logging.Logger as Reporter
import app.strings.XorStrings
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

/**
 * 复杂过滤规则对象
 *
 * ```
 * {
 *     "stat_send_num": ,
 *     "exclude_dids": [],
 *     "filter_items": []
 * }
 * ```
 */
data class FilterRule(

    @SerializedName("stat_send_num")
    var statSendNum: Int = 5,

    /**
     * 排除的 did 列表
     */
    @SerializedName("exclude_dids")
    var excludeDids: MutableList<String> = ArrayList(),

    /**
     * 过滤项
     */
    @SerializedName("filter_items")
    var filterItems: MutableList<FilterItem> = ArrayList(),

    var firstSeenTime: Long = -1,
    var hashValue: BigInteger? = null,
    var hashFailed: Boolean = false,
    var errorReported: Boolean = false,
    ) {
    /**
     * Writes statSendNum and both lists to Logger; it neither reads nor changes sampling state.
     */
    fun logFields() {
        Logger.log(
            XorStrings.decrypt(""),
            XorStrings.decrypt(""),
            statSendNum,
            excludeDids ?: "",
            filterItems ?: ""
        )
    }

    /**
     * 检测 api 是否被过滤
     *
     */
    fun isSampled(action: String, type: String): Boolean {
        // A null or empty value from DeviceInfo.getUserAgent() makes the method return false
        // before any rule is read.
        val did = DeviceInfo.getUserAgent()
        if (did.isNullOrEmpty()) {
            return false
        }

        // Exact string match; a listed value turns off sampling for every action.
        if (excludeDids.contains(did)) {
            // 命中禁用 did
            Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""))
            return false
        }

        if (filterItems.isNullOrEmpty()) {
            if (AppGlobals.sIsDebuggable) {
                Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""))
            }
            return false
        }

        // 查找 action 是否已配置
        var sampleRate = -1
        var isUv = false
        // Items are scanned in list order, and the first one that matches and has a non-negative
        // ratio wins; a match whose ratios are both -1 leaves sampleRate at -1, so the scan goes
        // on.
        for (filterItem in filterItems) {
            if (filterItem == null) {
                continue
            }

            var match = false
            // actionCodes matches on the action alone; only when that fails are the pairs
            // compared, and both action and type must be equal.
            if (filterItem.actionCodes?.contains(action) == true) {
                match = true
            } else {
                // 判断 actionAndTypes
                val actionAndTypes = filterItem.actionAndTypes
                if (actionAndTypes != null) {
                    for (at in actionAndTypes) {
                        if (at == null) continue
                        if (at.action == action && at.type == type) {
                            match = true
                            break
                        }
                    }
                }
            }

            if (match) {
                // uvRatio takes precedence: uvRatio 0 with pvRatio 50 selects UV at rate 0, which
                // the range check below then rejects.
                if (filterItem.uvRatio >= 0) {
                    isUv = true
                    sampleRate = filterItem.uvRatio
                } else if (filterItem.pvRatio >= 0) {
                    isUv = false
                    sampleRate = filterItem.pvRatio
                }
            }

            if (sampleRate >= 0) break
        }

        // A rate of 0, the unset -1 and anything from 9999 up all give false, so only 1 to 9998
        // reach bucketing.
        if (sampleRate <= 0 || sampleRate >= 9999) {
            return false
        }

        if (AppGlobals.sIsDebuggable) {
            Logger.log(XorStrings.decrypt(""), action + type + XorStrings.decrypt("") + isUv + XorStrings.decrypt("") + sampleRate + '!')
        }

        if (!isUv) {
            // The first PV check stores the current time, so later calls on this instance reuse
            // the same bucket.
            var time = firstSeenTime
            if (time <= 0) {
                time = System.currentTimeMillis()
                firstSeenTime = time
            }

            if (time <= 0) {
                // 保护不可预料异常（firstSeenTime <= 0）
                return false
            }

            // Example: a firstSeenTime of 123456789 gives bucket 6789, which is at or above a rate
            // of 100, so the result is true.
            val num = time % 10000
            if (AppGlobals.sIsDebuggable) {
                Logger.log(XorStrings.decrypt(""), action + type + XorStrings.decrypt("") + num)
            }
            return num >= sampleRate
        }

        // UV 抽样
        // 计算当前的 did （UV）落在 0-9999 哪一个区间
        if (!hashFailed) {
            try {
                // The digest is computed once and cached in hashValue; an unknown algorithm or a
                // formatted string shorter than 16 characters throws into the catch below.
                if (hashValue == null) {
                    val md = MessageDigest.getInstance(XorStrings.decrypt(""))
                    val digest = md.digest(did.toByteArray(StandardCharsets.UTF_8))
                    val hexString = digest.joinToString("") { String.format(XorStrings.decrypt(""), it) }
                    // 取摘要十六进制串的前 16 个字符
                    val data = hexString.substring(0, 16)
                    hashValue = BigInteger(data, 16)
                    Logger.log(
                        XorStrings.decrypt(""),
                        XorStrings.decrypt("") + hashValue + XorStrings.decrypt("") + did
                    )
                }

                // A zero or negative value is only reported; it is still used for bucketing below.
                if (hashValue?.let { it <= BigInteger.ZERO } == true) {
                    // 哈希值非正时上报
                    val map: MutableMap<String, String> = HashMap()
                    map[XorStrings.decrypt("")] = hashValue.toString()
                    Reporter.report(
                        XorStrings.decrypt(""), XorStrings.decrypt(""), map
                    )
                }
            } catch (e: Throwable) {
                // Debuggable builds rethrow; otherwise hashFailed is set, and every later UV check
                // then skips to the final return false.
                if (AppGlobals.sIsDebuggable) {
                    throw e
                }

                hashFailed = true
                val map: MutableMap<String, String> = HashMap()
                map[XorStrings.decrypt("")] = e.toString()
                Reporter.report(
                    XorStrings.decrypt(""), XorStrings.decrypt(""), map
                )
            }

            // When hashing left no value, the method marks the failure and returns false.
            val hashValue = hashValue ?: run {
                hashFailed = true
                return false
            }

            // Example: a prefix of 00000000000030d9 parses to 12505, giving bucket 2505, which is
            // at or above a rate of 100, so the result is true.
            val uvNum = hashValue.mod(BigInteger.valueOf(10000L)).toInt()
            if (AppGlobals.sIsDebuggable) {
                Logger.log(XorStrings.decrypt(""), action + type + XorStrings.decrypt("") + uvNum)
            }
            if (uvNum >= sampleRate) {
                return true
            }

            return false
        }

        return false
    }

    fun checkAndLog(action: String, type: String): Boolean {
        try {
            val isSampled = isSampled(action, type)

            if (isSampled) {
                // 命中 filter_items，记录 actionAndType
                Logger.log(
                    XorStrings.decrypt(""),
                    XorStrings.decrypt("") + action + XorStrings.decrypt("") + type + XorStrings.decrypt("")
                )
            }

            return isSampled
        } catch (e: Throwable) {
            if (AppGlobals.sIsDebuggable) {
                throw e
            }

            // Only the first failure on this instance is reported; later failures still return
            // false without a report.
            if (!errorReported) {
                val map: MutableMap<String, String> = HashMap()
                map[XorStrings.decrypt("")] = e.toString()
                Reporter.report(
                    XorStrings.decrypt(""), XorStrings.decrypt(""), map
                )
                errorReported = true
            }

            return false
        }
    }
}
