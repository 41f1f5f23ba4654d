/*
 * Turns an ad object's fields into a string map of report parameters and sends ad load, show and
 * revenue events with that map to four analytics sinks: AnalyticsTracker, AdjustEventTracker,
 * FacebookLogger and DelayedEventLogger. staticThirdRevenue and staticThirdShow both build the map
 * through getThirdParamsMap, which can call getAdmobRevenue to convert a micro-unit revenue value.
 * staticThirdShow also calls handleAdCount. handleAdCount keeps a per-type running show count and
 * a record of already reported thresholds in a named persistent cache, so milestone progress
 * persists across restarts. The object holds no in-memory state of its own; all counting lives in
 * that cache.
 */
package com.norrivex.miner.base.ad.third

import android.text.TextUtils
import analytics.AdjustEventTracker
import analytics.facebook.FacebookLogger
import app.analytics.AnalyticsTracker
import app.events2.DelayedEventLogger
import app.prefs.PrefsAccess
import app.prefs2.SharedPrefStorage
import app.strings.XorStrings
import app.log.Logger
import ad.AdBase

object ThirdAdEventManager {

    /**
     * Log tag passed to Logger in getAdmobRevenue and handleAdCount.
     */
    val TAG = XorStrings.decrypt("")

    /**
     * handleAdCount derives twelve milestones from these three constants: 50, then 50 minus 5
     * times k for k from 1 to 8 (45 down to 10), then 5 + 3 = 8, then 5 and 3, checked from
     * highest to lowest.
     */
    private const val SHOW_ROUND_SIZE = 50
    private const val SHOW_LOW_SIZE = 5
    private const val SHOW_MIDDLE_SIZE = 3

    /**
     * 将以百万分之一为单位的收益值换算成收益字符串。
     */
    fun getAdmobRevenue(lastError: String): String {
        // Parses the string with toFloat, so a non-numeric or empty value throws
        // NumberFormatException; the parsed micro-units are divided by one million, e.g. "2500"
        // gives 0.0025.
        val a = (lastError.toFloat() / 1000000F)
        // Float.toString switches to scientific notation below 0.001 (500 would print as 5.0E-4),
        // so small values go through String.format and have trailing zeros trimmed, while values
        // at or above 0.001 keep plain toString output.
        val ecpm = if (a < 0.001f) {
            String.format(XorStrings.decrypt(""), a).trimEnd('0').trimEnd(*charArrayOf())
        } else {
            a.toString()
        }
        Logger.log(TAG, "" + lastError + "" + ecpm)
        return ecpm
    }

    fun getThirdParamsMap(ad: AdBase): HashMap<String, String> {
        val map = hashMapOf<String, String>()

        // TextUtils.isEmpty is true for both null and empty text, so lastError is added only when
        // it has content; for one placement it is treated as micro-unit revenue and converted,
        // which throws if it is not numeric.
        if(!TextUtils.isEmpty(ad.lastError)){
            // 如果noFill不为空，push到上报里面。
            if(ad.placementId == XorStrings.decrypt("")){
                map.put(XorStrings.decrypt(""), getAdmobRevenue(ad.lastError))
            }else{
                map.put(XorStrings.decrypt(""), ad.lastError)
            }
        }
        // unitId and format are put even when empty; every later field is added only when
        // non-empty, so an absent value leaves no entry of its own in the map.
        map[XorStrings.decrypt("")] = ad.unitId
        map[XorStrings.decrypt("")] = ad.format

        if (!TextUtils.isEmpty(ad.type)) {
            map[XorStrings.decrypt("")] = ad.type
        }

        if (!TextUtils.isEmpty(ad.placementId)) {
            map[XorStrings.decrypt("")] = ad.placementId
        }

        if (!TextUtils.isEmpty(ad.getSourceName())) {
            map[XorStrings.decrypt("")] = ad.getSourceName()
        }

        if (!TextUtils.isEmpty(ad.requestId)) {
            map[XorStrings.decrypt("")] = ad.requestId
        }
        
        if (!TextUtils.isEmpty(ad.title)) {
            map[XorStrings.decrypt("")] = ad.title
        }

        if (!TextUtils.isEmpty(ad.subtitle)) {
            map[XorStrings.decrypt("")] = ad.subtitle
        }

        if (!TextUtils.isEmpty(ad.imageUrl)) {
            map[XorStrings.decrypt("")] = ad.imageUrl
        }
        if (!TextUtils.isEmpty(ad.iconUrl)) {
            map[XorStrings.decrypt("")] = ad.iconUrl
        }

        if (!TextUtils.isEmpty(ad.clickUrl)) {
            map[XorStrings.decrypt("")] = ad.clickUrl
        }

        if (!TextUtils.isEmpty(ad.trackingUrl)) {
            map[XorStrings.decrypt("")] = ad.trackingUrl
        }

        if (!TextUtils.isEmpty(ad.landingUrl)) {
            map[XorStrings.decrypt("")] = ad.landingUrl
        }

        if (!TextUtils.isEmpty(ad.advertiser)) {
            map[XorStrings.decrypt("")] = ad.advertiser
        }

        if (!TextUtils.isEmpty(ad.creative)) {
            map[XorStrings.decrypt("")] = ad.creative
        }
        if (!TextUtils.isEmpty(ad.adType)) {
            map[XorStrings.decrypt("")] = ad.adType
        }
        return map
    }

    /**
     * 广告加载，展示等事件上报
     */
    fun staticReport(eventName: String, eventName2Adjust: String, params: Map<String, String>) {
        // Sends the same params under eventName to three sinks and under the separate Adjust name
        // to AdjustEventTracker, in this fixed order, with no filtering or early exit.
        AnalyticsTracker.trackEvent(eventName, params)
        AdjustEventTracker.trackEvent(eventName2Adjust, params)
        FacebookLogger.logEvent(eventName, params)
        DelayedEventLogger.trackEvent(eventName, params)
    }

    /**
     * 第三方广告源revenue收益
     */
    fun staticThirdRevenue(ad: AdBase, type: String) {
        // Returns before building the map when type or placementId matches an excluded value, so
        // such ads produce no revenue event at all.
        if (type == XorStrings.decrypt("") || XorStrings.decrypt("") == ad.placementId) {
            return
        }
        val map = getThirdParamsMap(ad)
        // For one placement an extra analytics event is sent before the type-dependent one, so
        // that placement yields two AnalyticsTracker events per call.
        if(XorStrings.decrypt("") == ad.placementId){
            AnalyticsTracker.trackEvent(XorStrings.decrypt(""), map)
        }
        // Each sink picks one of two event names by comparing type to a single value; Adjust
        // differs in that only two specific type values send anything and any other type is
        // skipped there.
        AnalyticsTracker.trackEvent(if (XorStrings.decrypt("") == type) XorStrings.decrypt("") else XorStrings.decrypt(""), map)
        if (XorStrings.decrypt("") == type) {
            AdjustEventTracker.trackEvent(XorStrings.decrypt(""), map)
        } else if (XorStrings.decrypt("") == type) {
            AdjustEventTracker.trackEvent(XorStrings.decrypt(""), map)
        }
        FacebookLogger.logEvent(if (XorStrings.decrypt("") == type) XorStrings.decrypt("") else XorStrings.decrypt(""), map)
        DelayedEventLogger.trackEvent(if (XorStrings.decrypt("") == type) XorStrings.decrypt("") else XorStrings.decrypt(""), map)
    }

    /**
     * 第三方广告源广告展示
     */
    fun staticThirdShow(ad: AdBase, type: String) {
        // Same exclusion as the revenue path; excluded calls return before handleAdCount, so they
        // are not counted toward show milestones.
        if (type == XorStrings.decrypt("") || XorStrings.decrypt("") == ad.placementId) {
            return
        }
        val map = getThirdParamsMap(ad)
        // The analytics show event is skipped for one placement, while the Facebook and delayed
        // events below are sent for every show that passes the early return.
        if(XorStrings.decrypt("") != ad.placementId){
            AnalyticsTracker.trackEvent(XorStrings.decrypt(""), map)
        }
        // A when with no else branch: a type matching neither value sends no Adjust show event.
        when (type) {
            XorStrings.decrypt("") -> {
                AdjustEventTracker.trackEvent(XorStrings.decrypt(""), map)
            }
            XorStrings.decrypt("") -> {
                AdjustEventTracker.trackEvent(XorStrings.decrypt(""), map)
            }
        }
        FacebookLogger.logEvent(XorStrings.decrypt(""), map)
        DelayedEventLogger.trackEvent(XorStrings.decrypt(""), map)
        // handleAdCount increments the persisted count as a side effect, so every show passing the
        // early return advances the milestone counter whether or not an event name comes back.
        val roundEvent = handleAdCount(type)
        // TextUtils.isEmpty is true for null, so reaching the !! means roundEvent is non-null and
        // non-empty; the milestone event then goes to all four sinks with the same map.
        if (!TextUtils.isEmpty(roundEvent)) {
            AdjustEventTracker.trackEvent(roundEvent!!, map)
            AnalyticsTracker.trackEvent(roundEvent, map)
            FacebookLogger.logEvent(roundEvent, map)
            DelayedEventLogger.trackEvent(roundEvent, map)
        }
    }

    /**
     * Reads the count and the reported-threshold string from the named cache, stores count plus
     * one, then walks the thresholds from 50 down to 3; the first threshold the count has reached
     * whose marker is missing from the stored string gets its marker appended and its event name
     * returned. So at most one milestone is returned per show, and several reached but unreported
     * thresholds come back one per later call, highest first. The cast throws ClassCastException
     * if the cache is another type.
     */
    private fun handleAdCount(type: String): String? {
        // 按累计展示次数的阈值返回需要额外上报的事件名，每个阈值只上报一次

        val mStuff = PrefsAccess.getNamedCache(XorStrings.decrypt("")) as SharedPrefStorage
        val adcountKey = "" + type//广告展示次数key
        // The count is written back before any threshold check, so it grows on every call even
        // when null is returned; e.g. the first call for a type stores 1 and returns null since 1
        // is below 3.
        val adcount = mStuff.getInt(adcountKey, 0) + 1//累计展示次数加1，默认值为0
        mStuff.putInt(adcountKey, adcount)

        val key = "" + type
        // The !! in each check below throws NullPointerException if the storage returns null
        // rather than the default.
        val adround = mStuff.getString(key, "")//已上报的展示轮次
        //新增展示次数上报
        if (adcount / SHOW_ROUND_SIZE >= 1) {
            //当前展示次数超过设定阈值
            if (!adround!!.contains(XorStrings.decrypt(""))) {
                //该阈值在当前渠道内未上报
                mStuff.putString(key, StringBuilder(adround).append(XorStrings.decrypt("")).toString())
                Logger.log(TAG, "" + type + XorStrings.decrypt("") + adcount)
                // The returned name depends on whether type matches one value; the log line above
                // records type and the new count.
                if (XorStrings.decrypt("") == type){
                    return XorStrings.decrypt("")
                }else{
                    return XorStrings.decrypt("")
                }
            }
        }
        // Integer division: adcount / 45 >= 1 holds exactly when adcount >= 45, the same form used
        // by every threshold check here.
        if (adcount / (SHOW_ROUND_SIZE - SHOW_LOW_SIZE) >= 1) {
            //当前展示次数超过（设定阈值-5）
            if (!adround!!.contains(XorStrings.decrypt(""))) {
                //该阈值在当前渠道内未上报
                mStuff.putString(key, StringBuilder(adround).append(XorStrings.decrypt("")).toString())
                Logger.log(TAG, "" + type + XorStrings.decrypt("") + adcount)
                if (XorStrings.decrypt("") == type){
                    return XorStrings.decrypt("")
                }else{
                    return XorStrings.decrypt("")
                }
            }
        }

        if (adcount / (SHOW_ROUND_SIZE - SHOW_LOW_SIZE*2) >= 1) {
            //当前展示次数超过（设定阈值-10）
            if (!adround!!.contains(XorStrings.decrypt(""))) {
                //该阈值在当前渠道内未上报
                mStuff.putString(key, StringBuilder(adround).append(XorStrings.decrypt("")).toString())
                Logger.log(TAG, "" + type + XorStrings.decrypt("") + adcount)
                if (XorStrings.decrypt("") == type){
                    return XorStrings.decrypt("")
                }else{
                    return XorStrings.decrypt("")
                }
            }
        }

        if (adcount / (SHOW_ROUND_SIZE - SHOW_LOW_SIZE*3) >= 1) {
            //当前展示次数超过（设定阈值-15）
            if (!adround!!.contains(XorStrings.decrypt(""))) {
                //该阈值在当前渠道内未上报
                mStuff.putString(key, StringBuilder(adround).append(XorStrings.decrypt("")).toString())
                Logger.log(TAG, "" + type + XorStrings.decrypt("") + adcount)
                if (XorStrings.decrypt("") == type){
                    return XorStrings.decrypt("")
                }else{
                    return XorStrings.decrypt("")
                }
            }
        }

        if (adcount / (SHOW_ROUND_SIZE - SHOW_LOW_SIZE*4) >= 1) {
            //当前展示次数超过（设定阈值-20）
            if (!adround!!.contains(XorStrings.decrypt(""))) {
                //该阈值在当前渠道内未上报
                mStuff.putString(key, StringBuilder(adround).append(XorStrings.decrypt("")).toString())
                Logger.log(TAG, "" + type + XorStrings.decrypt("") + adcount)
                if (XorStrings.decrypt("") == type){
                    return XorStrings.decrypt("")
                }else{
                    return XorStrings.decrypt("")
                }
            }
        }

        if (adcount / (SHOW_ROUND_SIZE - SHOW_LOW_SIZE*5) >= 1) {
            //当前展示次数超过（设定阈值-25）
            if (!adround!!.contains(XorStrings.decrypt(""))) {
                //该阈值在当前渠道内未上报
                mStuff.putString(key, StringBuilder(adround).append(XorStrings.decrypt("")).toString())
                Logger.log(TAG, "" + type + XorStrings.decrypt("") + adcount)
                if (XorStrings.decrypt("") == type){
                    return XorStrings.decrypt("")
                }else{
                    return XorStrings.decrypt("")
                }
            }
        }

        if (adcount / (SHOW_ROUND_SIZE - SHOW_LOW_SIZE*6) >= 1) {
            //当前展示次数超过（设定阈值-30）
            if (!adround!!.contains(XorStrings.decrypt(""))) {
                //该阈值在当前渠道内未上报
                mStuff.putString(key, StringBuilder(adround).append(XorStrings.decrypt("")).toString())
                Logger.log(TAG, "" + type + XorStrings.decrypt("") + adcount)
                if (XorStrings.decrypt("") == type){
                    return XorStrings.decrypt("")
                }else{
                    return XorStrings.decrypt("")
                }
            }
        }

        if (adcount / (SHOW_ROUND_SIZE - SHOW_LOW_SIZE*7) >= 1) {
            //当前展示次数超过（设定阈值-35）
            if (!adround!!.contains(XorStrings.decrypt(""))) {
                //该阈值在当前渠道内未上报
                mStuff.putString(key, StringBuilder(adround).append(XorStrings.decrypt("")).toString())
                Logger.log(TAG, "" + type + XorStrings.decrypt("") + adcount)
                if (XorStrings.decrypt("") == type){
                    return XorStrings.decrypt("")
                }else{
                    return XorStrings.decrypt("")
                }
            }
        }

        if (adcount / (SHOW_ROUND_SIZE - SHOW_LOW_SIZE*8) >= 1) {
            //当前展示次数超过（设定阈值-40）
            if (!adround!!.contains(XorStrings.decrypt(""))) {
                //该阈值在当前渠道内未上报
                mStuff.putString(key, StringBuilder(adround).append(XorStrings.decrypt("")).toString())
                Logger.log(TAG, "" + type + XorStrings.decrypt("") + adcount)
                if (XorStrings.decrypt("") == type){
                    return XorStrings.decrypt("")
                }else{
                    return XorStrings.decrypt("")
                }
            }
        }

        // Divisor is 5 + 3 = 8, checked after the 10 threshold and before the 5 threshold.
        if (adcount / (SHOW_LOW_SIZE + SHOW_MIDDLE_SIZE) >= 1) {
            //当前展示次数超过8次
            if (!adround!!.contains(XorStrings.decrypt(""))) {
                //该阈值在当前渠道内未上报
                mStuff.putString(key, StringBuilder(adround).append(XorStrings.decrypt("")).toString())
                Logger.log(TAG, "" + type + XorStrings.decrypt("") + adcount)
                if (XorStrings.decrypt("") == type){
                    return XorStrings.decrypt("")
                }else{
                    return XorStrings.decrypt("")
                }
            }
        }

        if (adcount / SHOW_LOW_SIZE  >= 1) {
            //当前展示次数超过5次
            if (!adround!!.contains(XorStrings.decrypt(""))) {
                //该阈值在当前渠道内未上报
                mStuff.putString(key, StringBuilder(adround).append(XorStrings.decrypt("")).toString())
                Logger.log(TAG, "" + type + XorStrings.decrypt("") + adcount)
                if (XorStrings.decrypt("") == type){
                    return XorStrings.decrypt("")
                }else{
                    return XorStrings.decrypt("")
                }
            }
        }

        // Lowest threshold, 3: starting from count 0 with nothing recorded, the third call returns
        // this event, the fifth the 5-threshold event and the eighth the 8-threshold one, provided
        // each threshold's marker is absent until its own turn.
        if (adcount / SHOW_MIDDLE_SIZE >= 1) {
            //当前展示次数超过3次
            if (!adround!!.contains(XorStrings.decrypt(""))) {
                //该阈值在当前渠道内未上报
                mStuff.putString(key, StringBuilder(adround).append(XorStrings.decrypt("")).toString())
                Logger.log(TAG, "" + type + XorStrings.decrypt("") + adcount)
                if (XorStrings.decrypt("") == type){
                    return XorStrings.decrypt("")
                }else{
                    return XorStrings.decrypt("")
                }
            }
        }
        // Null when no reached threshold is unreported, including every count below 3; the caller
        // then sends no milestone event.
        return null
    }
}
