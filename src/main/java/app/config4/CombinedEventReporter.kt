/*
 * Watches a fixed set of state flows (three revenue beans, a boolean, six integer counters and a
 * string), merges the selected ones into one map keyed by event name, and tests every unreported
 * cached combination event against its JSON filters on each emission. init reads the persisted
 * config and runs EventConfigSyncTask with this object on the IO dispatcher. It then calls
 * startProcessing, which launches the combined collection in GlobalScope. When every filter of an
 * entry passes, reportEvent sends it to four trackers, sets reportState to 1, stores it through
 * combineDao and drops it from memoryCache.
 */
package app.config4

import app.analytics.AnalyticsTracker
import app.db.Caption
import app.db.SummaryDao
import app.events2.DelayedEventLogger
import json.JsonUtils
import app.log.Logger
import app.model.CombineEventDao
import app.model.TrackingParams
import app.revenue.RevenueBean
import app.state.PersistedState
import app.strings.XorStrings
import analytics.AdjustEventTracker
import analytics.facebook.FacebookLogger
import com.norrivex.miner.bean.config.CombinationEventConfigBean
import com.norrivex.miner.bean.config.EventType
import com.norrivex.miner.bean.config.SingleEventFilter
import com.norrivex.miner.room.combine.CombineEventDatabase
import com.norrivex.miner.room.revenue.RevenueEventDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

object CombinedEventReporter {
    private val TAG = XorStrings.decrypt("")
    var eventConfig: PersistedState<CombinationEventConfigBean>? = null

    /**
     * Resolved once when the object is first touched; if no summary row exists, a new Caption is
     * inserted and used, so revenueFlow below starts from the stored scale and subtitle.
     */
    val revenueDao: SummaryDao = RevenueEventDatabase.lazyInstance.value.revenueSummaryDao()
    val revenueRecord: Caption = revenueDao.getSummary()
        ?: Caption().also { revenueDao.insert(it) }

    /**
     * A StateFlow always holds a value, so each of these emits its initial value at once and
     * combine can fire before any real update; equal consecutive values are conflated.
     */
    private val sessionFlow = MutableStateFlow(0)
    private val taskFlow = MutableStateFlow(0)
    private val shopFlow = MutableStateFlow(0)
    val reportingEnabled = MutableStateFlow(false)
    private val levelFlow = MutableStateFlow(0)
    private val battleFlow = MutableStateFlow(0)
    private val itemFlow = MutableStateFlow(0)
    val revenueFlow = MutableStateFlow(
        RevenueBean(revenueRecord.scale, revenueRecord.subtitle, hashMapOf())
    )
    private val adFlow = MutableStateFlow(RevenueBean())
    private val subscriptionFlow = MutableStateFlow(RevenueBean())
    private val customFlow = MutableStateFlow("")
    val combineDao: CombineEventDao =
        CombineEventDatabase.lazyInstance.value.combineEventDao()
    /**
     * Only ever replaced as a whole list, never mutated in place; readers take a snapshot, and the
     * Volatile annotation makes a new list visible to the collector thread.
     */
    @Volatile
    var memoryCache: List<TrackingParams> = emptyList()

    // 处理事件节点
    var combineJob: Job? = null
    /**
     * Lookup table from event name to its handler and source flow; filterFlows selects from it by
     * the first element, and its order is the default order when no list is configured.
     */
    private val eventFlows: List<Triple<String, EventHandler, Flow<*>>> = listOf(
        Triple(EventHandler.RevenueAllHandler.eventName, EventHandler.RevenueAllHandler, revenueFlow),
        Triple(EventHandler.RevenueInterstitialHandler.eventName, EventHandler.RevenueInterstitialHandler, adFlow),
        Triple(EventHandler.RevenueRewardHandler.eventName, EventHandler.RevenueRewardHandler, subscriptionFlow),

        Triple(EventHandler.RetentionHandler.eventName, EventHandler.RetentionHandler, reportingEnabled),
        Triple(EventHandler.AdShowAllHandler.eventName, EventHandler.AdShowAllHandler, levelFlow),
        Triple(EventHandler.AdShowIntersHandler.eventName, EventHandler.AdShowIntersHandler, battleFlow),
        Triple(EventHandler.AdShowRewardHandler.eventName, EventHandler.AdShowRewardHandler, itemFlow),
        Triple(EventHandler.PurchaseHandler.eventName, EventHandler.PurchaseHandler, sessionFlow),
        Triple(EventHandler.PurchaseSecondHandler.eventName, EventHandler.PurchaseSecondHandler, taskFlow),
        Triple(EventHandler.PurchaseThirdHandler.eventName, EventHandler.PurchaseThirdHandler, shopFlow),
        Triple(EventHandler.GameNodeHandler.eventName, EventHandler.GameNodeHandler, customFlow)
    )

    /**
     * Returns early with an empty cache when there is no config or its switch is false; a null
     * bean or null switch counts as on. Any exception is logged and swallowed, so a failure leaves
     * processing unstarted.
     */
    suspend fun init() {
        try {
            if (eventConfig == null) {
                Logger.info(TAG, XorStrings.decrypt(""))
                memoryCache = emptyList()
                return
            }

            val switch =
                (eventConfig!!.value as CombinationEventConfigBean?)?.switch ?: true


            if(!switch){
                Logger.info(TAG, XorStrings.decrypt(""))
                memoryCache = emptyList()
                return
            }
            // init cache
            withContext(Dispatchers.IO) {
                EventConfigSyncTask(this).sync()
            }

            // start merge event process
            Logger.info(TAG, "config: $eventConfig")
            // A null or empty list here makes filterFlows fall back to every flow in eventFlows.
            val combinationList = eventConfig?.let {
                (it.value as CombinationEventConfigBean?)?.eventTypeList ?: emptyList()
            }


            Logger.info(TAG, "Initial combinationList: $combinationList")


            startProcessing(combinationList)
        } catch (e: Exception) {
            Logger.error(TAG, "Error in initInternal: ${e.message}")
        }
    }

    /**
     * Builds the map recursively from the right: for [a, b, c] it is a combined with (b combined
     * with (c combined with flowOf(Unit))), giving mapOf(a) + mapOf(b) + mapOf(c). It emits only
     * after every source has a value, then again on any change with the latest values. An empty
     * input yields one empty map.
     */
    fun buildCombinedFlow(flows: List<Pair<String, Flow<*>>>): Flow<Map<String, Any?>> {

        return when {
            flows.isEmpty() -> flowOf(emptyMap())
            flows.size == 1 -> {
                val (key, flow) = flows[0]
                flow.combine(flowOf(Unit)) { value, _ -> mapOf(key to value) }
            }
            else -> {
                val (key, flow) = flows[0]
                val rest = buildCombinedFlow(flows.drop(1))
                flow.combine(rest) { value, otherMap -> mapOf(key to value) + otherMap }
            }
        }
    }

    /**
     * Keeps the order of combinationList, drops unknown names with a warning, and keeps repeated
     * names; a repeated name then collapses to one key in the combined map.
     */
    fun filterFlows(combinationList: List<String>?): List<Triple<String, EventHandler, Flow<*>>> {
        if (combinationList.isNullOrEmpty()) {
            Logger.info(TAG,XorStrings.decrypt(""))
            return eventFlows
        }

        return combinationList.mapNotNull { eventType ->
            eventFlows.find { it.first == eventType }
                ?.also {
                    Logger.info(TAG, "selected flow: $eventType")
                } ?: run {
                Logger.warn(TAG, "unknown event type: $eventType")
                null
            }
        }.toList()
    }



    /**
     * Removes every entry with that label, not only the first.
     */
    fun removeFromMemoryCache(eventName: String) {
        try {

            memoryCache = memoryCache.filter { it.label != eventName }
            Logger.info(TAG, "Removed reported event from memory cache: $eventName")
        } catch (e: Exception) {
            Logger.error(TAG, "Failed to remove event from memory cache: ${e.message}")
        }
    }

    /**
     * Each call starts a new collection in GlobalScope and stores only the newest Job in
     * combineJob.
     */
    fun startProcessing(combinationList: List<String>?) {
        val flows = filterFlows(combinationList)
        if (flows.isEmpty()) {
            Logger.info(TAG, "no matching events found for combinationList: $combinationList")
            return
        }

        Logger.info(TAG, "Starting event processing with ${flows.size} flows")

        val flowsList = flows.map { (eventType, _, flow) ->
            eventType to flow
        }

        val eventTypeAndHandlerList = flows.map { (eventType, handler) ->
            eventType to handler
        }

        // flowOn moves only the upstream combining to IO; onEach, and therefore reportEvent with
        // its database update, runs on the GlobalScope default dispatcher.
        combineJob = buildCombinedFlow(flowsList)
            .flowOn(Dispatchers.IO)
            .onEach { eventMap ->
                handleCombinedEvents(eventMap, eventTypeAndHandlerList)
            }
            .launchIn(GlobalScope)
    }

    /**
     * An entry is reported only when all of its known filters pass (logical AND), checked against
     * the latest value of each event in eventMap. An entry whose filters are empty or all unknown
     * passes trivially and is reported.
     */
    fun handleCombinedEvents(
        eventMap: Map<String, Any?>,
        eventTypeAndHandlerList: List<Pair<String, EventHandler>>
    ) {
        // Used only for the log line.
        val combinationList = eventTypeAndHandlerList.map { it.second.eventName }


        Logger.info(TAG, "handleCombinedEvents - eventTypes: $combinationList, eventMap: $eventMap")

        // A copy of the list, so removeFromMemoryCache during reportEvent does not disturb the
        // loop; the elements are the same objects, so state set on them is shared with
        // memoryCache.
        val currentMemoryCache = memoryCache.toList()
        for (combineEvent in currentMemoryCache) {
            // Already-reported entries stay skipped even if their removal from the cache failed.
            if (combineEvent.reportState >= 1) {
                Logger.info(TAG, "Event already reported, skip: ${combineEvent.label}")
                continue
            }
            val eventFilters = parseFilters(combineEvent.value)
            val aryOfHandlerAndFilter = mutableListOf<Pair<Pair<String, EventHandler>, String>>()
            // A filter whose event type is not among the active handlers is ignored, not treated
            // as a failure.
            for (event in eventFilters) {
                 val eventTypeAndHandler =
                    eventTypeAndHandlerList.find { it.second.eventName == event.eventType }
                if (eventTypeAndHandler != null) {
                    Logger.info(TAG, "selected handler,eventType: ${eventTypeAndHandler.second.eventName}")
                    aryOfHandlerAndFilter.add(Pair(eventTypeAndHandler,event.limit))
                    continue
                }
                Logger.warn(TAG, "unknown event type: ${event.eventType}")
            }
            var revenue :RevenueBean? = null
            var isCatch = true
            for (handlerAndFilter in aryOfHandlerAndFilter) {
                // If several revenue filters are listed, the last one reached before a failure
                // decides which RevenueBean is reported; a value that is not a RevenueBean gives
                // null.
                if (handlerAndFilter.first.second.eventName == EventType.RevenueAll.eventName
                    ||handlerAndFilter.first.second.eventName == EventType.RevenueInters.eventName
                    ||handlerAndFilter.first.second.eventName == EventType.RevenueReward.eventName) {
                    revenue = eventMap[handlerAndFilter.first.second.eventName] as? RevenueBean
                }
                // Only the first element of the returned pair is consulted; the first failing
                // filter stops the loop for this entry.
                val pass = handlerAndFilter.first.second.filter(
                    value = eventMap[handlerAndFilter.first.second.eventName],
                    limit = handlerAndFilter.second
                )
                if (!pass.first) {
                    isCatch = false
                    break
                }
            }
            if (isCatch) {
                Logger.info(TAG, "All event handlers passed!  eventName: ${combineEvent.label}")
                reportEvent(combineEvent, revenue)
            } else {
                Logger.info(TAG, "Some event handlers not pass,eventName: ${combineEvent.label}")
            }
        }
    }

    /**
     * Returns an empty list for an empty string, non-array JSON or any parse error. Items that are
     * not maps or lack a string type are skipped one by one, and a missing or non-string limit
     * becomes an empty string.
     */
    fun parseFilters(filtersJson: String): List<SingleEventFilter> {
        if (filtersJson.isEmpty()) return emptyList()
        return try {
            val list = JsonUtils.fromJson(filtersJson, List::class.java) as? List<*>
                ?: return emptyList()
            list.mapNotNull { raw ->
                try {
                    val map = raw as? Map<String, Any?> ?: run {
                        Logger.warn(TAG, "Filter item is not a Map: ${raw?.javaClass?.simpleName}")
                        return@mapNotNull null
                    }
                    SingleEventFilter(
                        eventType = map[XorStrings.decrypt("")] as? String ?: run {
                            Logger.warn(
                                TAG,
                                XorStrings.decrypt("")
                            )
                            return@mapNotNull null
                        },
                        limit = map[XorStrings.decrypt("")] as? String ?: ""
                    )
                } catch (e: Exception) {
                    Logger.error(TAG, "Failed to convert filter item: ${e.message}")
                    null
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "Failed to parse filters JSON: ${e.message}")
            emptyList()
        }
    }

    /**
     * Revenue amount and currency are added only when a revenue filter supplied a bean; otherwise
     * the trackers get empty params.
     */
    fun reportEvent(combineEvent: TrackingParams,revenue :RevenueBean?) {
        val params = hashMapOf<String, String>().apply {
            if(revenue != null) {
                put(XorStrings.decrypt(""), revenue.totalRevenue.toString())
                put(XorStrings.decrypt(""), revenue.currency.toString())
            }

        }

        // If any tracker call throws, the state is not changed and the entry stays in the cache,
        // so it is tried again on the next emission and the trackers that already ran may receive
        // it twice.
        try {
            AnalyticsTracker.trackEvent(combineEvent.label, params)
            FacebookLogger.logEvent(combineEvent.label, params)
            AdjustEventTracker.trackEvent(combineEvent.adjustToken, params)
            DelayedEventLogger.trackEvent(combineEvent.label, params)

            // Set on the shared cached object before the update, so even if combineDao.update
            // throws, later passes skip this entry via reportState.
            combineEvent.apply {
                reportState = 1
            }
            combineDao.update(combineEvent)
            Logger.info(
                TAG,
                "Successfully reported event: ${combineEvent.label}, marked as reported,revenue:${revenue?.totalRevenue},currency:${revenue?.currency}"
            )
            removeFromMemoryCache(combineEvent.label)
        } catch (e: Exception) {
            Logger.error(TAG, "Failed to report event: ${combineEvent.label}, error: ${e.message}")
        }
    }
}
