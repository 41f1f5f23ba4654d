/*
 * Keeps per-placement lists of CachedAd entries built from MediationCache placement data, starts
 * platform adapters through an AdapterRegistry, and answers Navigator queries by choosing a loaded
 * ad. getCachedAds fills adsByPlace and adsById lazily. The config change callback set by
 * registerRefreshCallback runs preloadPlaces, which rebinds entry data and extends or prunes lists
 * through updateAdPlaces. findRoute and resolve hand lists to selectBestAd, which prefers numeric
 * lastError among target candidates, then the first valid normal-priority entry, then a
 * low-priority one. open and the companion loadAd start or reuse per-entry load tasks once AdGate
 * allows it.
 */
package app.ads.cache

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import ad.AdBase
import app.ad.gate.Telemetry
import app.ads3.AdListener
import app.ads.cache.PlaceListener as CacheListener
import app.ads.cache.RequestTracker as AdapterInitCallback
import app.ads6.AdCallback
import app.ads6.AdGate
import app.ads6.PlacementGroup
import app.config.ads.MediationCache
import app.config3.ConfigManager
import app.extension.ExtensionHost
import app.nav.Navigator
import app.state.PersistedState
import app.strings.XorStrings
import ads.request.AdLoadTask
import ads.request.CachedAd
import ads.tracking.EventTracker
import app2.AppGlobals
import com.norrivex.miner.bean.config.AdPlaceData
import errors.AdErrorCode
import app.log.Logger
import text.StringUtils
import java.math.BigDecimal
import java.util.UUID

open class AdPlaceCache : Navigator {

    @JvmField
    var logTag = XorStrings.decrypt("")

    @JvmField
    var registry = AdapterRegistry()

    @JvmField
    var adsByPlace = HashMap<String?, ArrayList<CachedAd>>()

    @JvmField
    var adsById = HashMap<String, CachedAd>()

    /**
     * Runs on each MediationCache change. It first rebinds every known entry to fresh placement
     * data. Then, only with an extension present and updateLoadersByConfig above zero, it merges
     * three formats' placements into their placement lists; value 2 also removes entries that are
     * no longer listed.
     */
    private fun preloadPlaces() {
        Logger.log(logTag, XorStrings.decrypt(""), adsById)
        adsById.forEach { (placeId, placeAd) ->
            bindAdPlaceData(placeId, placeAd)
        }
        if (ExtensionHost.extension != null) {
            if (ConfigManager.getConfig().adConfig.updateLoadersByConfig > 0) {
                val forceRemove = ConfigManager.getConfig().adConfig.updateLoadersByConfig == 2
                Logger.log(logTag, XorStrings.decrypt(""))
                // Each call pairs one format's placements with the placement name whose list it
                // updates.
                updateAdPlaces(
                    MediationCache.getPlacementsByFormat(XorStrings.decrypt("")),
                    XorStrings.decrypt(""),
                    forceRemove)
                updateAdPlaces(
                    MediationCache.getPlacementsByFormat(XorStrings.decrypt("")),
                    XorStrings.decrypt(""),
                    forceRemove)
                updateAdPlaces(
                    MediationCache.getPlacementsByFormat(XorStrings.decrypt("")),
                    XorStrings.decrypt(""),
                    forceRemove)
                return
            }
        }
        Logger.log(logTag, XorStrings.decrypt(""))
    }

    /**
     * The listener is registered before any adapter is created, so it is already in place when
     * onAdapterReady or onAllReady run below.
     */
    fun loadPlaces(context: Context, cacheListener: CacheListener?) {
        val registry = registry
        if (cacheListener != null) {
            registry.listeners.add(cacheListener)
        }
        val platforms = registry.getPlatforms()
        // Holding the pending map's lock across the whole loop keeps the ready/pending check and
        // the insert together, so concurrent calls do not create one platform twice.
        synchronized(registry.pending) {
            for (platform in platforms) {
                if (registry.ready.containsKey(platform) || registry.pending.containsKey(platform)) {
                    continue
                }
                // One-slot holder handed to the init callback and read right after createAdapter
                // returns.
                val readyName = arrayOfNulls<String>(1)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                EventTracker.INSTANCE.trackEvent(XorStrings.decrypt(""), platform, null, null, null, null)
                Telemetry.putTag(platform, XorStrings.decrypt(""))
                val adapter = registry.createAdapter(
                    context,
                    platform,
                    AdapterInitCallback(registry, elapsedRealtime, readyName, platform)
                )
                if (adapter != null) {
                    // 回调可能已同步完成并写入平台名
                    val readyPlatform = readyName[0]
                    // A null or different name means initialisation is still running, so the
                    // adapter is kept in pending.
                    if (readyPlatform != null && readyPlatform == platform) {
                        registry.ready[platform] = adapter
                        registry.onAdapterReady(platform)
                    } else {
                        registry.pending[platform] = adapter
                    }
                    // adapters records every created adapter, whichever of ready or pending it
                    // went to.
                    registry.adapters[platform] = adapter
                }
            }
            // For example, two platforms that both finish inside createAdapter leave pending empty
            // and trigger onAllReady at once; a platform still pending from an earlier call
            // suppresses it.
            if (registry.pending.isEmpty()) {
                registry.onAllReady()
            }
        }
    }

    /**
     * Returns null when AdGate blocks or the placement has no entries; otherwise selectBestAd
     * picks one and marks it used.
     */
    override fun findRoute(placement: String): AdBase? {
        if (AdGate.isBlocked()) {
            return null
        }
        getCachedAds(placement).let {
            if (it.isEmpty()) {
                return null
            }
            return selectBestAd(it)
        }
    }

    /**
     * Counts the entries configured for the placement, loaded or not; the first call may build the
     * list.
     */
    override fun getLevel(placement: String): Int {
        getCachedAds(placement).let {
            if (it.isEmpty()) {
                return 0
            }
            return it.size
        }
    }

    /**
     * True as soon as any entry reports loaded; unlike findRoute it does not check validate() or
     * low priority, so it can be true while findRoute returns null.
     */
    override fun isAllowed(placement: String): Boolean {
        if (AdGate.isBlocked()) {
            return false
        }
        val cachedAds = getCachedAds(placement)
        if (cachedAds.isEmpty()) {
            return false
        }
        for (i in 0 until cachedAds.size) {
            if (cachedAds[i].isLoaded()) {
                return true
            }
        }
        return false
    }

    fun registerRefreshCallback() {
        // Assigning the field replaces any earlier listener, so only the last AdPlaceCache
        // registered receives refreshes.
        MediationCache.changeListener = PersistedState.ChangeListener(::preloadPlaces)
    }

    /**
     * Entries are created only for ids not yet in adsById and are appended only when the placement
     * already has a list. A placement never fetched through getCachedAds gets nothing here, though
     * its new entries still land in adsById. Shares the instance lock with getCachedAds.
     */
    @Synchronized
    fun updateAdPlaces(
        adPlacements: List<AdPlaceData?>?,
        placement: String?,
        isForceRemove: Boolean
    ) {
        // A null or empty list returns without change, even with isForceRemove, so an empty config
        // never clears a placement.
        if (adPlacements != null && adPlacements.size > 0) {
            if (AppGlobals.sIsDebuggable) {
                Logger.log(logTag, XorStrings.decrypt(""), placement, adPlacements)
            }
            for (adPlace in adPlacements) {
                // Data lacking an id or a format is ignored.
                if (adPlace != null && adPlace.id != null && !adPlace.id.isEmpty() && adPlace.format != null && !adPlace.format.isEmpty()) {
                    if (!adsById.containsKey(adPlace.id)) {
                        val cachedAd = CachedAd(adPlace, registry)
                        adsById[adPlace.id] = cachedAd
                        val cachedAds = adsByPlace[placement]
                        if (cachedAds != null) {
                            // Works on a copy that replaces the stored list.
                            val newAdPlaces = ArrayList(cachedAds)
                            var exists = false
                            for (placeId in newAdPlaces) {
                                if (placeId.placeId == adPlace.id) {
                                    exists = true
                                    break
                                }
                            }
                            if (!exists) {
                                if (AppGlobals.sIsDebuggable) {
                                    Logger.log(
                                        logTag,
                                        XorStrings.decrypt(""),
                                        placement,
                                        cachedAd.placeId
                                    )
                                }
                                newAdPlaces.add(cachedAd)
                            }
                            adsByPlace[placement] = newAdPlaces
                        }
                    }
                }
            }
            // Drops list entries whose placeId is absent from the new data; for example [a, b, c]
            // with data [a, c] becomes [a, c]. Dropped entries stay in adsById.
            if (isForceRemove) {
                val existingAdPlaces = adsByPlace[placement]
                if (existingAdPlaces != null) {
                    val newAdPlaces = ArrayList(existingAdPlaces)
                    var removed = 0
                    for (placeAd in existingAdPlaces) {
                        var placeId = placeAd.placeId
                        var found = false
                        for (adPlacement in adPlacements) {
                            if (placeId == adPlacement!!.id) {
                                found = true
                                break
                            }
                        }
                        if (!found) {
                            newAdPlaces.remove(placeAd)
                            if (AppGlobals.sIsDebuggable) {
                                Logger.log(
                                    logTag,
                                    XorStrings.decrypt(""),
                                    placement,
                                    placeAd.placeId
                                )
                            }
                            // Used as a flag: the copy is stored only if something was dropped.
                            removed = 1
                        }
                    }
                    if (removed != 0) {
                        adsByPlace[placement] = newAdPlaces
                    }
                    return
                }
            }
        }
    }

    /**
     * Returns the stored list, or on first request builds one. Only three fixed placement names
     * map to a format's placements. Any other name, or a format with no data, yields an empty list
     * that is not stored, so the lookup repeats on every call.
     */
    @Synchronized
    fun getCachedAds(placement: String?): ArrayList<CachedAd> {
        var cachedAds = adsByPlace[placement]
        if (cachedAds == null) {
            cachedAds = ArrayList()
            Logger.log(
                logTag,
                XorStrings.decrypt("") + MediationCache
            )
            var placementGroup: PlacementGroup? = null
            val group: PlacementGroup?
            if (XorStrings.decrypt("") == placement) {
                val placeData = MediationCache
                    .getPlacementsByFormat(XorStrings.decrypt(""))
                // A null or empty format list gives no group, so nothing is cached and the next
                // call asks MediationCache again.
                group = if (placeData != null && placeData.isNotEmpty()) {
                    PlacementGroup(placeData.size, placement, placeData)
                } else {
                    null as PlacementGroup?
                }
                placementGroup = group
            } else if (XorStrings.decrypt("") == placement) {
                val placeData = MediationCache
                    .getPlacementsByFormat(XorStrings.decrypt(""))
                group = if (placeData != null && placeData.isNotEmpty()) {
                    PlacementGroup(placeData.size, placement, placeData)
                } else {
                    null as PlacementGroup?
                }
                placementGroup = group
            } else if (XorStrings.decrypt("") == placement) {
                val placeData = MediationCache
                    .getPlacementsByFormat(XorStrings.decrypt(""))
                group = if (placeData != null && placeData.isNotEmpty()) {
                    PlacementGroup(placeData.size, placement, placeData)
                } else {
                    null as PlacementGroup?
                }
                placementGroup = group
            }
            Logger.log(logTag, XorStrings.decrypt(""), placementGroup, placement)
            val placements2 = placementGroup?.placements
            if (placements2 != null) {
                placements2.forEach { adPlace ->
                    if (adPlace != null) {
                        val newCachedAd = CachedAd(adPlace, registry)
                        cachedAds.add(newCachedAd)
                        // Overwrites any adsById entry with the same id, so the newest entry wins
                        // there.
                        adsById[adPlace.id] = newCachedAd
                    }
                }
                adsByPlace[placement] = cachedAds
            }
        }
        Logger.log(logTag, XorStrings.decrypt("") + cachedAds)
        return cachedAds
    }

    /**
     * Asks every entry of the placement to load. Each refusal is reported through Telemetry with
     * its own error code.
     */
    override fun open(activity: Activity?, placement: String, bundle: Bundle?, callback: AdListener?) {
        Logger.log(logTag, XorStrings.decrypt(""))
        // Error text passed along to every Telemetry call below; a missing bundle or key gives an
        // empty string.
        val error = bundle?.getString(XorStrings.decrypt(""), "") ?: ""
        if (AdGate.isBlocked()) {
            Telemetry.logEventWithBundle(AdErrorCode.AD_FORMAT_LIST_ERROR, error, placement, bundle)
            return
        }
        // One fixed placement name is exempt. For all others, a null, destroyed or finishing
        // activity fails the request with code -1 before any load starts.
        if ((XorStrings.decrypt("") != placement) && (activity == null || activity.isDestroyed || activity.isFinishing)) {
            callback?.onAdLoadError(-1, XorStrings.decrypt(""))
            Logger.log(logTag, XorStrings.decrypt(""))
            if (activity == null) {
                Telemetry.logEventWithBundle(AdErrorCode.AD_CONTEXT_NULL, error, placement, bundle)
                return
            }
            // Checked in this order, so an activity that is both destroyed and finishing is
            // reported as destroyed.
            if (activity.isDestroyed) {
                bundle?.putString(XorStrings.decrypt(""), activity.javaClass.simpleName)
                Telemetry.logEventWithBundle(
                    AdErrorCode.AD_ACTIVITY_DESTROY,
                    error,
                    placement,
                    bundle
                )
                return
            }
            bundle?.putString(XorStrings.decrypt(""), activity.javaClass.simpleName)
            Telemetry.logEventWithBundle(
                AdErrorCode.AD_ACTIVITY_FINISHING,
                error,
                placement,
                bundle
            )
            return
        }
        // Held back so it can run now or after AdGate reports that placements are ready.
        val adPlacer = {
            val cachedAds = getCachedAds(placement)
            if (cachedAds.isNotEmpty()) {
                // Each already-loaded entry calls onAdLoaded, so the callback can fire several
                // times for one open.
                cachedAds.forEach { loadAd(activity, bundle, callback, it) }
            } else {
                Logger.log(
                    logTag,
                    XorStrings.decrypt("")
                )
                callback?.onAdLoadError(-1, XorStrings.decrypt(""))
                Telemetry.logEventWithBundle(AdErrorCode.LOADER_ERROR, error, placement, bundle)
            }
        }
        Logger.log(logTag, XorStrings.decrypt("") + AdGate.hasPlacements())
        if (AdGate.hasPlacements()) {
            adPlacer()
        } else {
            // On failure the caller receives AD_CONFIG_VALID's code and message, while Telemetry
            // records AD_CONFIG_GET_ERROR.
            AdGate.showWhenReady(object : AdCallback {
                override fun onFailure() {
                    Telemetry.logEventWithBundle(
                        AdErrorCode.AD_CONFIG_GET_ERROR,
                        error,
                        placement,
                        bundle
                    )
                    callback?.onAdLoadError(AdErrorCode.AD_CONFIG_VALID.code, AdErrorCode.AD_CONFIG_VALID.message)
                }

                override fun onSuccess() {
                    adPlacer()
                }
            })
        }
    }

    /**
     * Swaps an entry's placeData for the same-id object in MediationCache.placementCache, filling
     * that cache from getPlacements the first time it is empty. An id missing from the cache keeps
     * the old data.
     */
    private fun bindAdPlaceData(placeId: String, placeAd: CachedAd) {
        val data = placeAd.placeData
        if (data is AdPlaceData) {
            if (MediationCache.placementCache.isEmpty()) {
                MediationCache.getPlacements()?.let {
                    for (placement in it) {
                        MediationCache.placementCache[placement.id] = placement
                    }
                }
            }
            val cachedData = MediationCache.placementCache[data.id]
            val arrayOfAnys = arrayOf<Any?>(cachedData)
            Logger.log(logTag, XorStrings.decrypt(""), *arrayOfAnys)
            val arrayOfAnys2 = arrayOf<Any?>(placeAd.placeData, cachedData)
            Logger.log(
                placeAd.logTag,
                XorStrings.decrypt(""),
                *arrayOfAnys2
            )
            if (cachedData != null) {
                placeAd.placeData = cachedData
            }
        }
    }

    /**
     * Takes the entry's ad and marks the entry used; every normal-priority choice in selectBestAd
     * goes through here.
     */
    private fun pick(candidate: CachedAd): AdBase? {
        val adBase = candidate.ad
        candidate.markUsed()
        Logger.log(logTag, XorStrings.decrypt(""), candidate, adBase)
        return adBase
    }

    /**
     * Only loaded entries whose validate() first value is true count. Example: A is the first
     * valid non-target entry, and B and C are target entries with lastError 1.5 and 2. The result
     * is C. If neither B's nor C's text parsed, A would be picked instead.
     */
    private fun selectBestAd(cachedAds: ArrayList<CachedAd>): AdBase? {
        val b = ArrayList<CachedAd>()
        var containsTarget = false
        var d: CachedAd? = null //如果没有广告命中，则取第一条
        var best: AdBase? = null
        for (i in 0 until cachedAds.size) {
            val cachedAd = cachedAds[i]
            if (cachedAd.isLoaded()) {
                val ad = cachedAd.ad
                // Low-priority entries are skipped here and considered only in the fallback pass
                // below.
                if (ad.validate().first && !cachedAd.placeData.lowPriority) {
                    // Target test: the ad's placementId equals one fixed value.
                    val c = TextUtils.equals(ad.placementId, XorStrings.decrypt(""))
                    if (!containsTarget) { //一旦为true就不再改变
                        containsTarget = c && !TextUtils.isEmpty(ad.lastError)
                    }
                    if (d == null) { //只取第1个
                        d = cachedAd
                    }
                    Logger.log(
                        logTag, XorStrings.decrypt(""),
                        cachedAd, containsTarget, ad.lastError, ad.format
                    )
                    if (c && !TextUtils.isEmpty(ad.lastError)) { //当前为target，且lastError不为空，添加进备选列表
                        b.add(cachedAd)
                    }
                } else {
                    Logger.log(logTag, XorStrings.decrypt("") + cachedAd + XorStrings.decrypt("") + ad.format)
                }
            } else {
                Logger.log(
                    logTag,
                    XorStrings.decrypt("") + cachedAd
                )
            }
        }
        // containsTarget is true exactly when the candidate list is non-empty, since both use the
        // same test.
        if (containsTarget) {
            var top: CachedAd? = null
            if (b.isNotEmpty()) { // 从备选列表中，result最高的
                var bestValue: BigDecimal? = null
                for (cachedAd in b) {
                    if (cachedAd != null && cachedAd.ad != null && !TextUtils.isEmpty(cachedAd.ad.lastError)) {
                        val lastError = cachedAd.ad.lastError
                        // lastError is read as a decimal; text that does not parse is logged and
                        // skipped, so it cannot win.
                        try {
                            val bigDecimal = BigDecimal(lastError)
                            Logger.log(
                                logTag,
                                XorStrings.decrypt(""),
                                lastError,
                                bigDecimal
                            )
                            // The strict comparison keeps the earliest of equal values; 2.0 and 2
                            // are equal under compareTo, so the one listed first wins.
                            if (bestValue == null || bigDecimal.compareTo(bestValue) > 0) {
                                bestValue = bigDecimal
                                top = cachedAd
                            }
                            Logger.log(
                                logTag,
                                XorStrings.decrypt(""),
                                lastError,
                                bigDecimal
                            )
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            Logger.log(
                                logTag,
                                XorStrings.decrypt(""),
                                e.localizedMessage
                            )
                        }
                    }
                }
            }
            if (top != null) { // 从备选列表中，result最高的
                best = pick(top)
            } else {
                Logger.log(
                    logTag,
                    XorStrings.decrypt("")
                )
                if (d != null) {
                    best = pick(d)
                }
            }
        } else {
            if (d != null) {
                best = pick(d)
            }
        }
        // Reached when no valid normal-priority entry was picked; takes the first low-priority
        // entry that is loaded and valid.
        if (best == null) { // 从低优先级广告中查找
            var lowPriorityAd: CachedAd? = null
            for (i in 0 until cachedAds.size) {
                val cachedAd = cachedAds[i]
                if (cachedAd.placeData.lowPriority && cachedAd.isLoaded()) {
                    val adBase = cachedAd.ad
                    if (adBase.validate().first) {
                        lowPriorityAd = cachedAd
                        break
                    }
                    Logger.log(
                        logTag, XorStrings.decrypt("") + cachedAd + XorStrings.decrypt("")
                                + adBase.format
                    )
                } else {
                    Logger.log(
                        logTag,
                        XorStrings.decrypt("") + cachedAd
                    )
                }
            }
            if (lowPriorityAd != null) {
                best = lowPriorityAd.ad
                // Marked used the same way pick does.
                lowPriorityAd.markUsed()
                if (best != null) {
                    Logger.log(
                        logTag, XorStrings.decrypt("") + lowPriorityAd + XorStrings.decrypt("")
                                + best.format
                    )
                }
            }
        }
        Logger.log(logTag, XorStrings.decrypt(""), best, containsTarget, b)
        return best
    }

    /**
     * Picks among the placement's entries whose placeId appears in fallbacks. Returns the ad with
     * an empty string, or null with the message of the first check that failed: block, empty
     * cache, no fallbacks, no match, no choice.
     */
    override fun resolve(
        targetPlacement: String?,
        fallbacks: List<String?>?
    ): Pair<AdBase?, String> {
        if (AdGate.isBlocked()) {
            return Pair<AdBase?, String>(null, AdErrorCode.AD_BLOCK_SWITCH.message)
        }
        val originalCache = getCachedAds(targetPlacement)
        Logger.log(
            logTag, XorStrings.decrypt(""), originalCache,
            originalCache.size, fallbacks
        )
        if (originalCache.isEmpty()) {
            return Pair<AdBase?, String>(null, AdErrorCode.REPLACE_LOADERS_EMPTY.message)
        }
        if (fallbacks.isNullOrEmpty()) {
            return Pair<AdBase?, String>(
                null,
                AdErrorCode.REPLACE_SUPPORT_CACHE_LIST_NULL.message
            )
        }
        fallbacks.forEach {
            Logger.log(logTag, XorStrings.decrypt(""), it)
        }
        val filteredCache = ArrayList<CachedAd>()
        originalCache.forEach { cachedAd ->
            Logger.log(
                logTag,
                XorStrings.decrypt(""),
                cachedAd, cachedAd.placeId
            )
            // Entries with an empty placeId never match, even if fallbacks contains an empty
            // string.
            if (!TextUtils.isEmpty(cachedAd.placeId) && fallbacks.contains(cachedAd.placeId)) {
                filteredCache.add(cachedAd)
                Logger.log(
                    logTag,
                    XorStrings.decrypt(""), filteredCache, filteredCache.size,
                    cachedAd.placeId
                )
            }
        }
        if (filteredCache.isEmpty()) {
            return Pair<AdBase?, String>(
                null,
                AdErrorCode.REPLACE_FILTER_LOADS_EMPTY.message
            )
        }
        // The filtered list still goes through full selection, so matches that are unloaded or
        // invalid end in REPLACE_CACHE_EMPTY.
        val ad = selectBestAd(filteredCache)
        return Pair<AdBase?, String>(
            ad, if (ad != null) "" else AdErrorCode.REPLACE_CACHE_EMPTY.message
        )
    }

    companion object {

        /**
         * A loaded entry is reported at once. Otherwise a new AdLoadTask starts when none exists
         * or loadedAt is at least 180000 ms old. Example: a call 100 s after the previous start
         * only swaps the listener.
         */
        @JvmStatic
        fun loadAd(
            activity: Activity?,
            bundle: Bundle?,
            listener: AdListener?,
            cachedAd: CachedAd
        ) {
            if (cachedAd.isLoaded()) {
                listener?.onAdLoaded()
            } else {
                // Fresh id for each started load, passed to execute.
                val loadId = UUID.randomUUID().toString()
                val now = System.currentTimeMillis()
                val task = cachedAd.loadTask
                // 三分钟内已有加载任务时只更新回调
                if (task == null || now - cachedAd.loadedAt >= 180000L) {
                    if (cachedAd.isLoaded()) {
                        run cleanup@{
                            if (cachedAd.isLoaded()) {
                                val elapsedNow = SystemClock.elapsedRealtime()
                                val loadedAds = cachedAd.loadedAds
                                // 清理缓存超过两小时的广告
                                synchronized(loadedAds) {
                                    // Only the first pair's age decides whether to sweep; under
                                    // 7200000 ms the whole list is left alone.
                                    if (elapsedNow - loadedAds[0].second < 7200000L) {
                                        return@cleanup
                                    }
                                }
                                val adsToRemove = ArrayList<Pair<AdBase, Long>>()
                                synchronized(loadedAds) {
                                    for (pair in loadedAds) {
                                        // Each pair holds an ad and its elapsedRealtime stamp; one
                                        // aged exactly 7200000 ms passes the check above but is
                                        // kept here, since this test is strict.
                                        if (elapsedNow - pair.second > 7200000L) {
                                            adsToRemove.add(pair)
                                        }
                                    }
                                    loadedAds.removeAll(adsToRemove)
                                    Logger.log(
                                        cachedAd.logTag,
                                        XorStrings.decrypt("") + cachedAd.placeData.id + XorStrings.decrypt("")
                                                + adsToRemove.size + XorStrings.decrypt("") + loadedAds.size
                                    )
                                }
                            }
                        }
                        // If ads remain after the sweep, the listener is told the entry loaded and
                        // no task starts.
                        if (cachedAd.isLoaded()) {
                            Logger.log(
                                cachedAd.logTag,
                                StringUtils.append("", StringBuilder().append(cachedAd.placeData.id))
                            )
                            listener?.onAdLoaded()
                            return
                        }
                    }
                    Logger.log(cachedAd.logTag, XorStrings.decrypt("") + cachedAd.placeData.id)
                    val adRun = AdLoadTask(cachedAd, cachedAd.placeData, cachedAd.registry)
                    cachedAd.loadTask = adRun
                    // extras lives on the entry, so values copied from earlier bundles persist
                    // until overwritten; a null bundle leaves them as they were.
                    if (cachedAd.extras == null) {
                        cachedAd.extras = Bundle()
                    }
                    if (bundle != null) {
                        // A missing string key writes null and a missing boolean key writes false.
                        cachedAd.extras!!.apply {
                            putString(
                                XorStrings.decrypt(""),
                                bundle.getString(XorStrings.decrypt(""))
                            )
                            putString(
                                XorStrings.decrypt(""),
                                bundle.getString(XorStrings.decrypt(""))
                            )
                            putBoolean(
                                XorStrings.decrypt(""),
                                bundle.getBoolean(XorStrings.decrypt(""))
                            )
                        }
                    }
                    // loadedAt is the wall-clock start time that the three-minute check compares
                    // against, not the time an ad arrived.
                    cachedAd.loadedAt = now
                    listener?.let { cachedAd.listener = it }
                    adRun.execute(
                        activity,
                        loadId,
                        cachedAd.extras,
                        now
                    )
                } else {
                    // Only the listener is swapped; the running task is left as it is.
                    listener?.let { cachedAd.listener = it }
                    Logger.log(cachedAd.logTag, cachedAd.placeData.id + XorStrings.decrypt("") + task.detail)
                }
            }
        }
    }
}
