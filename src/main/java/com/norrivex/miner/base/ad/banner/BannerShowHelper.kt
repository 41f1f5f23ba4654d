/*
 * Renders a loaded banner into a container and turns each banner lifecycle event into a caller
 * callback, a log line and a tracking report. showBanner gives the ad an anonymous listener. Its
 * show and revenue events go through callBannerShow and callBannerRevenue, while click, close and
 * error events report directly. callBannerShow stamps startShowTime, which later click, close,
 * error and revenue reports read to measure time on screen. Ads that are not BannerAd instances
 * are rejected with a format error instead of being rendered.
 */
package com.norrivex.miner.base.ad.banner

import ad.AdBase
import ad.BannerAd
import app.ads6.AdGate
import android.os.Bundle
import android.os.SystemClock
import android.view.ViewGroup
import com.norrivex.miner.base.ad.IAdShowBannerCallback
import com.norrivex.miner.base.ad.IdleMinerAd
import com.norrivex.miner.base.ad.RevenueEventReporter
import com.norrivex.miner.bean.config.Tag
import app.ads4.MaxBannerAd as DirectBannerAd
import errors.AdErrorCode
import app.log.Logger
import app.strings.XorStrings as StringDecoder
import ads.tracking.AdEventReporter

/**
 * One instance holds a single startShowTime, so reusing it for a second banner overwrites the
 * first banner's show timestamp.
 */
class BannerShowHelper {
    val TAG = StringDecoder.decode("")
    /**
     * Elapsed-realtime millis of the latest show event, or 0 before any show; getDuration turns 0
     * into a reported duration of 0.
     */
    var startShowTime: Long = 0

    /**
     * startTime must be on the SystemClock.elapsedRealtime clock, because getDuration subtracts it
     * from that clock. reachId becomes every report's requestId, and adsceneType becomes its
     * triggerFrom.
     */
    fun showBanner(
        container: ViewGroup?,
        customCallback: IAdShowBannerCallback?,
        adsceneType: String,
        ad: AdBase,
        reachId: String,
        startTime: Long
    ) {
        if (ad is BannerAd) {
            val b = ad.render(container, object : BannerAd.BannerListener {
                override fun onRevenue(adData: AdBase) {
                    callBannerRevenue(adData, reachId, adData.type, startTime)
                }

                override fun onAdShow(adData: AdBase) {
                    callBannerShow(customCallback, adData, reachId, adData.type, startTime)
                }

                override fun onAdClose(adData: AdBase) {
                    customCallback?.onAdClose(IdleMinerAd(adData))
                    // Measured from startShowTime, so a close before any show event reports 0.
                    val duration: Long = getDuration(startShowTime)
                    Logger.log(TAG, StringDecoder.decode(""), adData, duration)
                    AdEventReporter.report(
                        requestId = reachId,
                        eventName = StringDecoder.decode(""),
                        adInfo = adData,
                        sceneType = adData.type,
                        waitLoad = false,
                        duration = duration,
                        backDuration = getDuration(startTime),
                        triggerFrom = adsceneType
                    )
                    // Once the banner closes, asks AdGate to show an ad under Tag.AlphaTag for the
                    // same scene, with no container or callback and an empty Bundle.
                    AdGate.showAd(
                        null, Tag.AlphaTag,
                        null,
                        adsceneType,
                        Bundle(),
                        null
                    )
                }

                override fun onAdClick(adData: AdBase) {
                    customCallback?.onAdClick(IdleMinerAd(adData))
                    val duration: Long = getDuration(startShowTime)
                    Logger.log(TAG, StringDecoder.decode(""), adData, duration)
                    AdEventReporter.report(
                        requestId = reachId,
                        eventName = StringDecoder.decode(""),
                        adInfo = adData,
                        sceneType = adData.type,
                        waitLoad = false,
                        duration = duration,
                        backDuration = getDuration(startTime),
                        triggerFrom = adsceneType
                    )
                }

                override fun onShowError(adData: AdBase, errCode: Int, msg: String) {
                    customCallback?.onShowError(errCode, msg)
                    Logger.log(TAG, StringDecoder.decode(""), adData)
                    AdEventReporter.report(
                        requestId = reachId,
                        eventName = StringDecoder.decode(""),
                        adInfo = adData,
                        sceneType = adData.type,
                        waitLoad = false,
                        duration = getDuration(startShowTime),
                        errCode = errCode,
                        errMsg = msg,
                        backDuration = getDuration(startTime),
                        triggerFrom = adsceneType
                    )
                }
            })
            Logger.log(TAG, StringDecoder.decode("") + b)

            // Ads of this type are reported as shown and earning as soon as they render
            if (b && ad is DirectBannerAd) {
                Logger.log(TAG, StringDecoder.decode(""))
                // Show runs before revenue so startShowTime is already set when the revenue report
                // measures its duration. In this path adsceneType, not the ad's own type, is
                // passed as the type.
                callBannerShow(customCallback, ad, reachId, adsceneType, startTime)
                callBannerRevenue(ad, reachId, adsceneType, startTime)
            }
        } else {
            // Nothing was shown, so the failure is reported with duration 0. The caller then
            // receives the same SHOW_FORMAT_ERROR code and message.
            Logger.log(TAG, StringDecoder.decode(""), ad)
            AdEventReporter.report(
                requestId = reachId,
                eventName = StringDecoder.decode(""),
                adInfo = ad,
                sceneType = ad.type,
                waitLoad = false,
                duration = 0,
                errCode = AdErrorCode.SHOW_FORMAT_ERROR.code,
                errMsg = AdErrorCode.SHOW_FORMAT_ERROR.message,
                backDuration = getDuration(startTime),
                triggerFrom = adsceneType
            )
            customCallback?.onShowError(
                AdErrorCode.SHOW_FORMAT_ERROR.code,
                AdErrorCode.SHOW_FORMAT_ERROR.message
            )
        }
    }

    /**
     * type fills both sceneType and triggerFrom. After the tracking report, RevenueEventReporter
     * receives the same ad.
     */
    private fun callBannerRevenue(
        adData: AdBase,
        reachId: String,
        type: String,
        startTime: Long
    ) {
        Logger.log(TAG, StringDecoder.decode(""), adData)
        val duration: Long = getDuration(startShowTime)
        AdEventReporter.report(
            requestId = reachId,
            eventName = StringDecoder.decode(""),
            adInfo = adData,
            sceneType = type,
            waitLoad = false,
            duration = duration,
            backDuration = getDuration(startTime),
            triggerFrom = type
        )
        RevenueEventReporter.report(adData)
    }

    private fun callBannerShow(
        customCallback: IAdShowBannerCallback?, adData: AdBase,
        reachId: String,
        adsceneType: String,
        startTime: Long
    ) {
        customCallback?.onAdShow(IdleMinerAd(adData))
        // Overwritten on every show event, so later click, close, error and revenue durations
        // measure from the most recent show.
        startShowTime = SystemClock.elapsedRealtime()
        Logger.log(TAG, StringDecoder.decode(""), adData)
        AdEventReporter.report(
            requestId = reachId,
            eventName = StringDecoder.decode(""),
            adInfo = adData,
            sceneType = adData.type,
            waitLoad = false,
            backDuration = getDuration(startTime),
            triggerFrom = adsceneType
        )
    }


    /**
     * Example: startTime 1000 with elapsedRealtime at 4500 gives 3500 ms. A startTime of 0 gives 0
     * rather than the time since boot.
     */
    private fun getDuration(startTime: Long): Long {
        return if (startTime != 0L)
            SystemClock.elapsedRealtime() - startTime
        else
            0L
    }
}
