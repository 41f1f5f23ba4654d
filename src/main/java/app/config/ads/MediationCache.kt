/*
 * Supplies MediationData, preferring a copy from MediationStore and otherwise a default bundled in
 * AppConfig. loadOrDefault and restoreFrom accept data only when it has at least one placement,
 * and otherwise fall back to onChanged, which parses the bundled JSON once and memoizes it.
 * getPlacementsByFormat filters the current value by format and orders it with
 * PlacementIdComparator.
 */
package app.config.ads

import com.norrivex.miner.base.ad.AdLogUtils as AppBehaviorUtils
import app.config2.AppConfig
import json.JsonUtils
import app.log.Logger
import app.log2.MediationStore
import app.state.PersistedState
import app.strings.XorStrings
import app2.AppGlobals
import com.norrivex.miner.bean.config.AdPlaceData
import com.norrivex.miner.bean.config.MediationData

object MediationCache : PersistedState<MediationData>(
    MediationStore.MEDIATION_SEC,
    MediationStore.MEDIATION_FUNC,
    MediationData::class.java) {

    var mediationData: MediationData?=null
    var placementCache = HashMap<String, AdPlaceData>()

    /**
     * Looks up the stored copy with the inherited key and group. Data whose placements are null or
     * empty counts as missing.
     */
    override fun loadOrDefault(): MediationData {
        Logger.log(tag,XorStrings.decode(""))
        // 加载缓存中的数据
        val cachedData = MediationStore.getCachedData(key,group,MediationData::class.java)
        // 如果缓存中的数据不为空且不为空列表，则记录日志并返回缓存中的数据
        if (cachedData != null && !cachedData.getPlacements().isNullOrEmpty()) {
            Logger.log(tag,XorStrings.decode("") + cachedData)
            return cachedData
        }
        // 如果缓存中的数据为空或为空列表，则调用onChanged()方法返回默认数据
        val onChanged = onChanged()
        Logger.log(tag,XorStrings.decode("") + onChanged)
        return onChanged
    }

    /**
     * The debuggable flag is read only on the first call, and later calls return the memoized
     * data. A parse failure is logged and replaced by an empty MediationData, so mediationData is
     * non-null after this branch.
     */
    override fun onChanged(): MediationData {
        if (mediationData==null){
            Logger.log(tag,XorStrings.decode("") + AppConfig.AltMediationConfig.mediationStr)
            Logger.log(tag,XorStrings.decode("") + AppConfig.MediationConfig.mediationStr)
            val mediationConfigJson = if (AppGlobals.sIsDebuggable) {
                AppConfig.AltMediationConfig.mediationStr
            } else {
                AppConfig.MediationConfig.mediationStr
            }
            mediationData = JsonUtils.fromJson(mediationConfigJson, MediationData::class.java) ?: run {
                Logger.logError(XorStrings.decode(""),AppBehaviorUtils.requestAppBehavior("",StringBuilder(),mediationConfigJson))
                MediationData()
            }
        }
        return mediationData!!
    }

    /**
     * Applies the same non-empty placements rule as loadOrDefault to JSON being restored into
     * value.
     */
    override fun restoreFrom(json: String) {
        val cachedData: MediationData? = JsonUtils.fromJson(json, MediationData::class.java)
        Logger.log(tag,XorStrings.decode("") + cachedData)
        // 如果解析出的数据不为空且不为空列表，则直接使用，否则使用默认数据
        if (cachedData != null && !cachedData.getPlacements().isNullOrEmpty()) {
            value = cachedData
        }else{
            Logger.log(tag,XorStrings.decode(""))
            value = onChanged()
        }
    }

    fun getPlacements(): List<AdPlaceData>? {
        return value?.placements
    }


    /**
     * Returns null when there are no placements at all. Returns an empty list when placements
     * exist but none matches format exactly.
     */
    fun getPlacementsByFormat(format: String): List<AdPlaceData>? {
        val placements = getPlacements()
        Logger.log(tag,XorStrings.decode("") + placements + " ")
        if (placements.isNullOrEmpty()) {
            return null
        }
        val filteredPlacements = placements.filter {
            it.format == format
        }
        // 对过滤后的广告列表进行排序
        val sortedPlacements = filteredPlacements.sortedWith(PlacementIdComparator())

        // 将排序后的列表转换为 MutableList
        val mutableSortedPlacements = sortedPlacements.toMutableList()

        // The returned list is a new mutable copy sorted by ascending weight. sortedWith is
        // stable, so placements with equal weights keep their filtered order.
        Logger.log(tag,XorStrings.decode("") + mutableSortedPlacements + " ")

        return mutableSortedPlacements
    }

    /**
     * The weight is the integer after the last separator in the id, or the whole id when that
     * separator is absent. Unparsable weights become 100. For example, suffixes 3, non-numeric and
     * 1 sort as 1, 3, then 100. Each comparison logs both ids.
     */
    class PlacementIdComparator : Comparator<AdPlaceData> {
        override fun compare(a: AdPlaceData, b: AdPlaceData): Int {
            val idA = a.id.substringAfterLast(XorStrings.decode("")).toIntOrNull() ?: 100
            Logger.log(tag,XorStrings.decode("") + a.id + XorStrings.decode("") + idA)
            // 从 b 的 ID 中提取最后一个分隔符后的部分作为权重值，无法解析时为100
            val idB = b.id.substringAfterLast(XorStrings.decode("")).toIntOrNull() ?: 100
            Logger.log(tag,XorStrings.decode("") + b.id + XorStrings.decode("") + idB)
            // 比较两个广告的权重值
            return compareValues(idA, idB)
        }
    }
}
