/*
 * Tracks cumulative ad revenue and fires configured revenue events when the running total crosses
 * their thresholds. Config entries are synced into the database as TextStyle rows and mirrored
 * into two in-memory lists sorted by lineHeight, which holds the next threshold. report adds each
 * ad's revenue to a persisted total, then walks both lists from the lowest threshold. Flag 1 rows
 * fire once and leave the list, while flag 2 rows advance their threshold and stay. realReport
 * sends each event to EventTracker, and to ThirdAdEventManager only while switchOpen is true.
 */
package com.norrivex.miner.base.ad

import ad.AdBase
import android.text.TextUtils
import com.norrivex.miner.base.ad.AdLogUtils as BuilderAppender
import com.norrivex.miner.base.ad.third.ThirdAdEventManager
import com.norrivex.miner.bean.config.RevenueEventConfig
import com.norrivex.miner.room.revenue.RevenueEventDatabase
import app.config.ads.RevenueEventHolder
import app.db.TextStyle
import app.log.Logger
import app.revenue.RevenueBean
import app.config4.CombinedEventReporter
import app.strings.XorStrings
import app.logging.Logger as EventTracker

object RevenueEventReporter {
    val TAG = XorStrings.decode("")
    /**
     * Threshold-ordered cache of one-shot events; reportOnlyEvent consumes it from the head, so it
     * must stay sorted ascending by lineHeight.
     */
    val onlyEventList = mutableListOf<TextStyle>()
    /**
     * Threshold-ordered cache of repeating events; entries stay in the list and are re-sorted
     * after their threshold moves.
     */
    val repeatEventList = mutableListOf<TextStyle>()

    val eventDao = RevenueEventDatabase.instance.revenueEventDao()

    /**
     * Defaults to true when there is no config or its switch is null.
     */
    var switchOpen = (RevenueEventHolder.INSTANCE.value as RevenueEventConfig?)?.`switch` ?: true

    /**
     * Runs after eventDao is initialised because property initialisers run in declaration order
     * before this block.
     */
    init {
        updateConfig()
    }

    /**
     * Third-party params come from the ad itself, so the same event name and token can carry
     * different params per ad.
     */
    private fun realReport(adBase: AdBase, eventName: String, token: String) {
        val params = ThirdAdEventManager.getThirdParamsMap(adBase)
        Logger.print(
            TAG,
            BuilderAppender.append("", BuilderAppender.append("", StringBuilder(), eventName), token)
                .append(XorStrings.decode("")).append(params).toString()
        )
        if (switchOpen) {
            ThirdAdEventManager.staticReport(eventName, token, params)
        }
        EventTracker.track(eventName, token, params)
    }

    fun updateConfig() {
        updateOnlyConfig()
        updateRepeatConfig()
    }

    private fun updateOnlyConfig() {
        val eventConfig = RevenueEventHolder.INSTANCE.value as RevenueEventConfig?
        val eventLimit = eventConfig?.onlyEventList ?: listOf()
        // Type 1: events reported once when the total revenue reaches their limit
        val fetchData = eventDao.getAllByFlag(1)?.toMutableList()
        Logger.print(TAG, XorStrings.decode("") + fetchData)
        for (item in eventLimit) {
            // Rows still named in the config are dropped from the deletion list; whatever remains
            // afterwards is stale.
            fetchData?.removeIf { fetchItem ->
                fetchItem.text == item.event
            }
            // Existing rows are left untouched, so stored counters and thresholds survive a config
            // refresh.
            val cacheItem = eventDao.findByKey(item.event)
            if (cacheItem == null) {
                val textStyle = TextStyle(
                    item.event, 1, 0,
                    lineHeight = item.limit,
                    fontFamily = item.token
                )
                eventDao.insert(textStyle)
            }
        }
        // Stored events no longer present in the config are removed
        fetchData?.let {
            eventDao.deleteAll(it)
        }
        eventDao.getAll()?.let {
            Logger.print(TAG, XorStrings.decode("") + it)
            onlyEventList.clear()
            onlyEventList.addAll(it)
            if (onlyEventList.size > 1) {
                onlyEventList.sortBy { sort -> sort.lineHeight }
            }
        }
    }

    private fun updateRepeatConfig() {
        val eventConfig = RevenueEventHolder.INSTANCE.value as RevenueEventConfig?
        val eventLimit = eventConfig?.repeatEventList ?: listOf()
        // Type 2: events reported each time the total revenue passes another multiple of their base
        val fetchData = eventDao.getAllByFlag(2)?.toMutableList()
        Logger.print(TAG, XorStrings.decode("") + fetchData)
        // Same sync as updateOnlyConfig, but rows are written with flag 2 and the config's base
        // instead of a one-time limit.
        for (item in eventLimit) {
            fetchData?.removeIf { fetchItem ->
                fetchItem.text == item.event
            }
            val cacheItem = eventDao.findByKey(item.event)
            if (cacheItem == null) {
                val textStyle = TextStyle(
                    item.event, 2, 0,
                    item.base,
                    item.base,
                    item.token
                )
                eventDao.insert(textStyle)
            }
        }
        fetchData?.let {
            eventDao.deleteAll(it)
        }
        eventDao.getAllRows()?.let {
            Logger.print(TAG, XorStrings.decode("") + it)
            repeatEventList.clear()
            repeatEventList.addAll(it)
            if (repeatEventList.size > 1) {
                repeatEventList.sortBy { sort -> sort.lineHeight }
            }
        }
    }

    fun report(adBase: AdBase) {
        // Ads whose placementId equals this decoded constant are skipped entirely.
        if (XorStrings.decode("") == adBase.placementId) return
        Logger.print(TAG, XorStrings.decode("") + adBase.placementId + XorStrings.decode("") + adBase.lastError)
        var adRevenue = 0f
        // lastError is read as the revenue amount; an empty value leaves revenue at 0, and
        // non-numeric text makes toFloat throw NumberFormatException.
        if (!TextUtils.isEmpty(adBase.lastError)) {
            adRevenue = if(adBase.placementId == XorStrings.decode("")){
                ThirdAdEventManager.getAdmobRevenue(adBase.lastError).toFloat()
            } else {
                adBase.lastError.toFloat()
            }
        }
        // Zero revenue neither changes the total nor triggers events.
        if (adRevenue == 0f) {
            Logger.print(TAG, XorStrings.decode("") + adRevenue)
            return
        }
        val revenueData = CombinedEventReporter.revenueRecord
        Logger.print(TAG, XorStrings.decode("") + revenueData.value)
        // The total is updated and persisted before the event checks, so thresholds are compared
        // against the cumulative sum including this ad.
        revenueData.value += adRevenue
        Logger.print(TAG, XorStrings.decode("") + revenueData.value)
        CombinedEventReporter.revenueDao.update(revenueData)
        reportOnlyEvent(adBase, revenueData.value)
        reportRepeatEvent(adBase, revenueData.value)
        CombinedEventReporter.revenueFlow.value = RevenueBean(
            revenueData.value,
            revenueData.labelMElbow,
            ThirdAdEventManager.getThirdParamsMap(adBase)
        )
    }

    private fun reportOnlyEvent(adBase: AdBase, revenue: Float) {
        // Example: limits 1 and 5 with a total of 6 reports both in ascending order, then stops
        // when the list is empty.
        val pollEvent = onlyEventList.firstOrNull()
        if (pollEvent != null && revenue >= pollEvent.lineHeight) {
            realReport(adBase, pollEvent.text, pollEvent.fontFamily)
            pollEvent.weight++
            eventDao.update(pollEvent)
            // Removing the reported head makes the recursive call examine the next-lowest
            // threshold.
            onlyEventList.remove(pollEvent)
            reportOnlyEvent(adBase, revenue)
        }
    }

    fun reportRepeatEvent(adBase: AdBase, revenue: Float) {
        val pollEvent = repeatEventList.firstOrNull()
        if (pollEvent != null && revenue >= pollEvent.lineHeight) {
            // Report once for every multiple of the base that the revenue has passed
            do {
                // Example: spacing 5, weight 0, lineHeight 5, total 12. After the first report,
                // weight is 1 and lineHeight 10. After the second, weight is 2 and lineHeight 15,
                // which ends the loop after two reports.
                realReport(adBase, pollEvent.text, pollEvent.fontFamily)
                pollEvent.weight++
                pollEvent.lineHeight = pollEvent.spacing * (pollEvent.weight + 1)
                Logger.print(TAG, XorStrings.decode("") + revenue + XorStrings.decode("") + pollEvent.lineHeight + XorStrings.decode("") + pollEvent.spacing + XorStrings.decode("") + (pollEvent.weight + 1) + XorStrings.decode("") + pollEvent.spacing * (pollEvent.weight + 1).toFloat())
            } while (revenue >= pollEvent.lineHeight)
            // Only the final weight and threshold are persisted after the loop, not each
            // intermediate step.
            eventDao.update(pollEvent)
            if (repeatEventList.size > 1) {
                repeatEventList.sortBy { sort -> sort.lineHeight }
            }
            // Recursion stops once the lowest remaining threshold is above the total; the event
            // just advanced is already past it.
            reportRepeatEvent(adBase, revenue)
        }
    }
}
