/*
 * Relays interstitial callbacks from the ad SDK to the game's IAdShowCallbackWrap and reports each
 * stage through AdEventReporter, tagged with the reachId, the wait-load flag and the triggering
 * scene. One listener serves one show. The caller supplies startTime and onAdShow stamps
 * startShowTime, so backDuration counts from the caller's start and duration counts from the
 * moment the ad appeared. In one scene, closing the ad also grants a reward, and every close then
 * hands off to AdGate.showAd. A show error is reported and then falls back to
 * GearInHouseAdManager.showBackUpAd with the same callback wrapper and request data.
 */
package com.norrivex.miner.base.ad

import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import ad.AdBase
import ad.FullScreenAd
import app.ad.gate.AdShowGate
import app.ads6.AdGate
import app.strings.XorStrings
import errors.AdErrorCode
import ads.tracking.AdEventReporter
import com.norrivex.miner.base.ad.third.ThirdAdEventManager
import com.norrivex.miner.bean.config.Tag
import com.norrivex.miner.bean.game.GameInfo
import app.log.Logger

/**
 * Constructor values are fixed for one show, and param and showInfo are read only when a show
 * error forwards them to the backup ad.
 */
class ShowIntersInnerListener(
    private val reachId: String,
    private val safeCallBack: IAdShowCallbackWrap,
    private val format: String,
    isWait: Boolean,
    private val adService: IdleMinerAdServiceV2,
    private val startTime: Long,
    private val adSceneType: String,
    val gameInfo:GameInfo?,
    val activity: Activity?,
    val showInfo:IdleMinerShowAdInfo?,
    val param: Bundle
) : FullScreenAd.FullScreenListener {

    /**
     * Private copy of the constructor's isWait, assigned in init, which every report sends as
     * waitLoad.
     */
    private var isWait: Boolean = false
    /**
     * Stays zero until onAdShow stamps it with elapsedRealtime. Click, close, end and revenue pass
     * it to getDuration unchecked, so a callback that arrives before onAdShow passes 0.
     */
    var startShowTime: Long = 0

    init {

        this.isWait = isWait
    }

    /**
     * Marks this reachId as pending in AdShowGate before the SDK shows the ad, and adBase may be
     * null only in this callback.
     */
    override fun beforeAdShow(adBase: AdBase?) {
        AdShowGate.markPending(reachId, adBase)
    }


    /**
     * Click, close and revenue reports use the ad's own type as sceneType, while show, end and
     * error reports use the requested format.
     */
    override fun onAdClick(adBase: AdBase) {
        safeCallBack.onAdClick(IdleMinerAd(adBase))
        val showTime = adService.getDuration(startShowTime)
        AdEventReporter.report(
            requestId = reachId,
            eventName = XorStrings.decode(""),
            adInfo = adBase,
            sceneType = adBase.type,
            waitLoad = isWait,
            duration = showTime,
            backDuration = adService.getDuration(startTime),
            triggerFrom = adSceneType,
            curLevel = gameInfo?.curLevel
        )
    }

    override fun onAdClose(adBase: AdBase) {
        val showTime = adService.getDuration(startShowTime)
        // In this scene closing the interstitial also grants the reward
        if (adSceneType == XorStrings.decode("")) {
            Logger.log(adService.TAG, XorStrings.decode(""))
            safeCallBack.onRewarded(IdleMinerAd(adBase))

            // This extra report is sent before the close report and carries the format as
            // sceneType, unlike the close report below, which uses the ad's type.
            AdEventReporter.report(
                requestId = reachId,
                eventName = XorStrings.decode(""),
                adInfo = adBase,
                sceneType = format,
                waitLoad = isWait,
                backDuration = adService.getDuration(startTime),
                triggerFrom = adSceneType,
                curLevel = gameInfo?.curLevel,
                duration = showTime,
            )
        }
        // The close callback runs in every scene after any reward, so in the rewarding scene the
        // caller sees onRewarded before onAdClose.
        safeCallBack.onAdClose(IdleMinerAd(adBase))
        AdEventReporter.report(
            requestId = reachId,
            eventName = XorStrings.decode(""),
            adInfo = adBase,
            sceneType = adBase.type,
            waitLoad = isWait,
            backDuration = adService.getDuration(startTime),
            triggerFrom = adSceneType,
            curLevel = gameInfo?.curLevel,
            duration = showTime,
        )
        // Runs last, after the close callback and its report, passing Tag.AlphaTag, the closed
        // ad's type and a fresh empty Bundle, with both remaining arguments null.
        AdGate.showAd(null, Tag.AlphaTag, activity, adBase.type, Bundle(), null)
    }

    override fun onAdEnd(adBase: AdBase) {
        safeCallBack.onAdEnd(IdleMinerAd(adBase))
        val showTime = adService.getDuration(startShowTime)
        AdEventReporter.report(
            requestId = reachId,
            eventName = XorStrings.decode(""),
            adInfo = adBase,
            sceneType = format,
            waitLoad = isWait,
            duration = showTime,
            backDuration = adService.getDuration(startTime),
            triggerFrom = adSceneType,
            curLevel = gameInfo?.curLevel,
        )
    }

    /**
     * Stamps startShowTime after the callback and the third-party show event, so later durations
     * count from here, and this report itself sends no duration.
     */
    override fun onAdShow(adBase: AdBase) {
        safeCallBack.onAdShow(IdleMinerAd(adBase))
        ThirdAdEventManager.staticThirdShow(adBase,adBase.type)
        startShowTime = SystemClock.elapsedRealtime()
        AdEventReporter.report(
            requestId = reachId,
            eventName = XorStrings.decode(""),
            adInfo = adBase,
            sceneType = format,
            waitLoad = isWait,
            backDuration = adService.getDuration(startTime),
            triggerFrom = adSceneType,
            curLevel = gameInfo?.curLevel,
        )
    }

    /**
     * Revenue goes to three sinks in turn: ThirdAdEventManager, the shared AdEventReporter event
     * and RevenueEventReporter.
     */
    override fun onRevenue(adBase: AdBase) {
        Logger.log(adService.TAG, XorStrings.decode(""), adBase)
        ThirdAdEventManager.staticThirdRevenue(adBase,adBase.type)
        val showTime = adService.getDuration(startShowTime)
        AdEventReporter.report(
            requestId = reachId,
            eventName = XorStrings.decode(""),
            adInfo = adBase,
            sceneType = adBase.type,
            waitLoad = isWait,
            duration = showTime,
            backDuration = adService.getDuration(startTime),
            curLevel = gameInfo?.curLevel,
            triggerFrom = adSceneType
        )
        RevenueEventReporter.report(adBase)
    }

    /**
     * Reports the SDK's own errCode and errMsg with a zero duration, then passes SHOW_INTERRUPT's
     * code and message, not the SDK's, to the backup show.
     */
    override fun onShowError(adBase: AdBase, errCode: Int, errMsg: String) {
        AdEventReporter.report(
            requestId = reachId,
            eventName = XorStrings.decode(""),
            adInfo = adBase,
            sceneType = format,
            waitLoad = isWait,
            duration = 0L,
            errCode = errCode,
            errMsg = errMsg,
            backDuration = adService.getDuration(startTime),
            curLevel = gameInfo?.curLevel,
            triggerFrom = adSceneType
        )
        // Fall back to a backup ad, reported as an interrupted show
        val adError = AdErrorCode.SHOW_INTERRUPT
        // The activity serves as both context and activity, and the backup receives the original
        // startTime, reachId and callback wrapper.
        GearInHouseAdManager.showBackUpAd(
            context = activity,
            wrap =  safeCallBack,
            adSceneType = adSceneType,
            activity = activity,
            bundle = param,
            reachId = reachId,
            info = showInfo,
            errCode = adError.code,
            errMsg = adError.message,
            startTime = startTime,
            gameInfo = gameInfo
        )
    }


}
