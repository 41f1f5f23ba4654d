/*
 * Parses a JSON array into restrictible conditions, each pairing a list of FilterCondition entries
 * with a config object of type T, and caches them in cachedConditions. load skips parsing and
 * returns the cache when the json is null, empty or equal to a decrypted sentinel, or when the
 * cache already has entries. A non-empty result is therefore parsed once per instance.
 */
package app.condition

import com.norrivex.miner.bean.config.FilterCondition
import com.norrivex.miner.bean.config.RestrictibleCondition
import app.log.Logger
import org.json.JSONArray
import json.JsonUtils
import app.strings.XorStrings

class JsonConditionSource<T>(val json: String?) : ConditionSource<T> {

    var cachedConditions: MutableList<RestrictibleCondition<T>>? = null
    override fun load(type: Class<T>): List<RestrictibleCondition<T>>? {
        Logger.logD(XorStrings.decrypt(""), XorStrings.decrypt("") + json)
        if (json.isNullOrEmpty()) {
            Logger.logD(XorStrings.decrypt(""), XorStrings.decrypt(""))
            return cachedConditions
        }
        if (XorStrings.decrypt("") == json) {
            Logger.logD(XorStrings.decrypt(""), XorStrings.decrypt(""))
            return cachedConditions
        }
        // An empty cache does not short-circuit, so json that yields no conditions is parsed again
        // on every call.
        if (!cachedConditions.isNullOrEmpty()) {
            Logger.logD(XorStrings.decrypt(""), XorStrings.decrypt(""))
            return cachedConditions
        }
        var error: Throwable? = null
        runCatching {
            val json = JSONArray(json)
            // The cache is replaced before parsing, so if an exception stops the loop, the entries
            // added so far stay cached and are returned.
            cachedConditions = mutableListOf()
            for (index in 0 until json.length()) {
                val transObj = json.optJSONObject(index)
                val transObjArray = transObj.optJSONArray(XorStrings.decrypt(""))
                val list = mutableListOf<FilterCondition>()
                // A missing nested array makes optJSONArray return null, so the length call throws
                // and runCatching catches it.
                for (key in 0 until transObjArray.length()) {
                    val transObj = transObjArray.optJSONObject(key)
                    val key = transObj.optString(XorStrings.decrypt(""))
                    val operator = transObj.optString(XorStrings.decrypt(""))
                    val restrict = transObj.optString(XorStrings.decrypt(""))
                    val dataArray = transObj.optJSONArray(XorStrings.decrypt(""))
                    val dataList = mutableListOf<String>()
                    for (element in 0 until dataArray.length()) {
                        val data = dataArray.optString(element)
                        dataList.add(data)
                    }
                    list.add(FilterCondition(key = key, operator = operator, restrict = restrict, list = dataList))
                }
                // This reads the config string from the outer array element, because the inner
                // loop's variables are out of scope here.
                val optConfig = transObj.optString(XorStrings.decrypt(""))
                val config: T? = JsonUtils.toBeanSafe(optConfig, type)
                // Elements whose config cannot be turned into a T are dropped together with their
                // conditions.
                if (config != null) {
                    val newRestrictibleCondition = RestrictibleCondition<T>(list, config)
                    cachedConditions?.add(newRestrictibleCondition)
                }
            }
        }.onFailure {
            error = it
        }
        error?.let {
            Logger.logDetail(XorStrings.decrypt(""), XorStrings.decrypt(""), it.message)
            it.printStackTrace()
        }
        Logger.logD(XorStrings.decrypt(""), XorStrings.decrypt("") + cachedConditions)
        return cachedConditions
    }

}
