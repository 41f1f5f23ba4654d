/*
 * Holds mediation JSON in memory as section key → adapter key → object, backed by the config
 * database DAO. syncMediation posts applyMediation, which merges each section of a server payload
 * into the cache, moves that section's key/timestamp pair to the end of serializedKeys, and can
 * persist the section. cacheFunctionAsync stores a single function object under the MEDIATION_SEC
 * section. init loads the stored rows once through restore, which rebuilds the cache and
 * serializedKeys from scratch and sets currentFunc.
 */
package app.config

import android.text.TextUtils
import json.JsonUtils
import app.log.Logger
import app.log2.MediationStore
import util.LogTag
import app.records.RecordDao
import app.records.TimestampedPair
import app.strings.XorStrings
import com.google.gson.JsonObject
import com.norrivex.miner.room.config.ConfigDatabase
import threading.TaskRunner
import java.util.concurrent.ConcurrentHashMap

object MediationConfigStore {

    private val TAG: String = XorStrings.decrypt("")

    /**
     * The DAO is obtained when this object is first accessed.
     */
    private val storage: RecordDao = ConfigDatabase.instance.configDao()
    /**
     * Both levels are ConcurrentHashMaps, so tasks posted to TaskRunner can update entries without
     * an external lock.
     */
    @JvmField
    val mediationCache = ConcurrentHashMap<String, ConcurrentHashMap<String, JsonObject>>()
    /**
     * Field that applyMediation strips from each section object and reads as that section's
     * timestamp.
     */
    private val timestampKey: String = XorStrings.decrypt("")

    /**
     * Separators between a key and its timestamp, and between entries
     */
    private val pairSeparator: String = XorStrings.decrypt("")
    private val entrySeparator: String = XorStrings.decrypt("")

    /**
     * Serialized key/timestamp pairs
     */
    @Volatile
    var serializedKeys: String = ""
    /**
     * Only restore sets this, from the function object under MEDIATION_SEC; cacheFunction leaves
     * it unchanged.
     */
    var currentFunc: String = ""
    @Volatile
    private var initialized = false

    /**
     * The callback runs on the TaskRunner task after caching and any persisting.
     */
    fun cacheFunctionAsync(src: String, persist: Boolean, callback: () -> Unit) {
        TaskRunner.post { cacheFunction(src, persist, callback) }
    }

    private fun cacheFunction(src: String, persist: Boolean, callback: () -> Unit) {
        Logger.log(TAG, XorStrings.decrypt("") + mediationCache)
        // Creates the section map if absent; any earlier function object under MEDIATION_FUNC is
        // replaced.
        val extCache = mediationCache.getOrPut(MediationStore.MEDIATION_SEC) { ConcurrentHashMap() }
        extCache[MediationStore.MEDIATION_FUNC] = JsonUtils.parse(src)
        Logger.log(TAG, XorStrings.decrypt("") + mediationCache)
        if (persist) {
            // Save to db
            val pkg = JsonObject().apply {
                add(MediationStore.MEDIATION_FUNC, JsonUtils.parse(src))
            }.toString()
            Logger.log(TAG, XorStrings.decrypt(""), pkg)
            // This insert has no try/catch, so a throwing insert leaves the task before callback()
            // runs.
            storage.insert(TimestampedPair(MediationStore.MEDIATION_SEC, pkg, 0L))
        }
        callback()
    }

    private fun applyMediation(src: String, storedKeys: String, persist: Boolean, callback: (Boolean) -> Unit) {
        val srcJson = JsonUtils.parse(src)
        Logger.log(TAG, XorStrings.decrypt(""), src, srcJson)
        val keys = srcJson.keySet().toList() // entries to update
        // Parse the stored key/timestamp pairs
        val savedTime = entrySeparator
        val storedList = ArrayList<String>()
        // Empty pieces, such as one after a trailing separator, are dropped before pairs are
        // parsed.
        val storedParts = storedKeys.split(savedTime)
        for (part in storedParts) {
            if (!TextUtils.isEmpty(part))
                storedList.add(part)
        }
        val modsTo = ArrayList<Pair<String, String>>(storedList.size)
        for (entry in storedList) {
            // The last pairSeparator splits key from timestamp, so a key that itself contains the
            // separator still keeps its full text.
            val slashIndex = entry.lastIndexOf(pairSeparator)
            val key = entry.substring(0, slashIndex)
            val timestamp = entry.substring(slashIndex + 1)
            modsTo.add(Pair(key, timestamp))
        }
        val updated = modsTo.toMutableList()
        Logger.log(TAG, XorStrings.decrypt("") + updated + XorStrings.decrypt("") + keys)

        // No keys to apply: report false
        if (keys.isEmpty()) {
            callback(false)
            return
        }
        Logger.log(TAG, XorStrings.decrypt("") + mediationCache)
        // Save changes
        for (key in keys) {
            // Get JSON object for this key
            val obj = srcJson.getAsJsonObject(key) ?: continue
            // Remove and read timestamp if inner object contains it
            val stampEl = obj.remove(timestampKey)
            // A section without a timestamp is recorded with 0.
            val stamp = stampEl?.asLong ?: 0L

            // Remove existing entry (if any) and append the updated one at the end
            val idx = updated.indexOfFirst { it.first == key }
            if (idx >= 0) {
                updated.removeAt(idx)
            }
            updated.add(Pair(key, stamp.toString()))
            // Rewritten after every section, so it already reflects the sections applied so far.
            serializedKeys = updated.joinPairs(pairSeparator, entrySeparator)
            Logger.log(TAG, XorStrings.decrypt("") + serializedKeys)
            // Cache each adapter object under this key
            for (adapterKey in obj.keySet().toList()) {
                val adapterObj = obj.getAsJsonObject(adapterKey)
                val adaptersMap = mediationCache.getOrPut(key) { ConcurrentHashMap() }
                adaptersMap[adapterKey] = adapterObj
            }
            Logger.log(TAG, XorStrings.decrypt("") + key + XorStrings.decrypt("") + obj)
            Logger.log(TAG, XorStrings.decrypt("") + mediationCache)
            // Persist response to DB (best-effort)
            if (persist) {
                // A failed insert is only logged; the remaining sections are still applied and the
                // callback still gets true.
                try {
                    storage.insert(TimestampedPair(key, obj.toString(), stamp))
                } catch (t: Throwable) {
                    t.printStackTrace()
                    val prefix = XorStrings.decrypt("")
                    // With an empty prefix only the exception message is logged.
                    if (prefix.length == 0) {
                        Logger.log(LogTag.TAG, t.message)
                    } else {
                        Logger.log(
                            LogTag.TAG,
                            prefix + XorStrings.decrypt("") + t.message + XorStrings.decrypt("") + t.localizedMessage
                        )
                    }
                }
            }
        }
        // True whenever the payload had any top-level keys, even if every section was skipped.
        callback(true)
    }

    /**
     * forceServer is passed through as the persist flag.
     */
    fun syncMediation(src: String, forceServer: Boolean, storedKeys: String, callback: (Boolean) -> Unit) {
        TaskRunner.post { applyMediation(src, storedKeys, forceServer, callback) }
    }

    /**
     * Runs at most once; because initialized is set even when loading throws, a failed load is not
     * retried.
     */
    @Synchronized
    fun init() {
        if (initialized)
            return

        Logger.log(TAG, XorStrings.decrypt(""))
        try {
            val list: List<TimestampedPair> = storage.getAll() ?: emptyList()
            if (list.isNotEmpty()) {
                restore(list)
                Logger.log(TAG, XorStrings.decrypt("") + mediationCache)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            Logger.log(LogTag.TAG, t.message)
        }
        initialized = true
    }

    /**
     * Clears the cache first, then each row becomes one section map; serializedKeys follows row
     * order with each row's stamp. If two rows share a key, the later row's map replaces the
     * earlier one, but both pairs stay in serializedKeys.
     */
    fun restore(restored: List<TimestampedPair>) {
        mediationCache.clear()
        val keysList = ArrayList<Pair<String, String>>()
        for (item in restored) {
            // restore inner map for key
            val inner = ConcurrentHashMap<String, JsonObject>()
            mediationCache[item.key] = inner
            keysList.add(Pair(item.key, item.stamp.toString()))
            // parse adaptersObj
            val adaptersObj = JsonUtils.parse(item.value)
            val adapterKeys = adaptersObj.keySet().toList()
            for (ak in adapterKeys) {
                inner[ak] = adaptersObj.getAsJsonObject(ak)
            }
        }
        // store serialized format
        serializedKeys = keysList.joinPairs(pairSeparator, entrySeparator)

        // set current func id
        val extCache = mediationCache[MediationStore.MEDIATION_SEC]
        val func = extCache?.get(MediationStore.MEDIATION_FUNC)
        // If there is no function object under MEDIATION_FUNC, currentFunc keeps its previous
        // value.
        if (func != null && func.isJsonObject) {
            currentFunc = func.get(XorStrings.decrypt(""))?.asString ?: ""
        }
        Logger.log(TAG, XorStrings.decrypt("") + serializedKeys + XorStrings.decrypt("") + currentFunc)
    }
}
