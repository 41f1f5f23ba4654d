/*
 * Relays rewarded-ad callbacks from the SDK to the game's IAdShowCallbackWrap, logging most of
 * them and reporting each through AdEventReporter with the reachId, the wait-load flag and the
 * triggering scene. Every report uses the requested format as sceneType and carries no level
 * field, and gameInfo reaches only the backup-ad call. onAdShow stamps startShowTime, which later
 * callbacks measure their duration from, while backDuration always counts from the caller's
 * startTime. The reward comes only from onRewarded, a close hands off to AdGate.showAd, and a show
 * error is reported and then passed on to GearInHouseAdManager.showBackUpAd.
 */
package com.norrivex.miner.base.ad

import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import ad.AdBase
import ad.RewardedAd2
import app.ad.gate.AdShowGate
import app.ads6.AdGate
import app.strings.XorStrings
import ads.tracking.AdEventReporter
import com.norrivex.miner.base.ad.third.ThirdAdEventManager
import com.norrivex.miner.bean.config.Tag
import com.norrivex.miner.bean.game.GameInfo
import app.log.Logger

/**
 * All values are fixed for one show, and param, showInfo and gameInfo are read only by onShowError
 * for the backup ad.
 */
class ShowRewardInnerListener(private val reachId: String,
                             private val safeCallBack: IAdShowCallbackWrap,
                              val adService: IdleMinerAdServiceV2,
                              val format:String,
                              val isWait:Boolean,
                              val startTime:Long,
                              val adSceneType:String,
                              val activity: Activity?,
                              val showInfo: IdleMinerShowAdInfo?,
                              private val param: Bundle,
                              private val gameInfo:GameInfo?

) : RewardedAd2.RewardedListener {

    /**
     * Stays zero until onAdShow sets it. onShowError checks for that zero and reports 0 instead,
     * while click, close, end, revenue and rewarded pass it to getDuration unchecked.
     */
    var startShowTime:Long = 0L

    /**
     * Marks the reachId as pending in AdShowGate before display, and adBase may be null only in
     * this callback.
     */
    override fun beforeAdShow(adBase: AdBase?) {
        AdShowGate.markPending(reachId, adBase)
    }


    override fun onAdClick(adBase: AdBase) {
        safeCallBack.onAdClick(IdleMinerAd(adBase))
        val duration = adService.getDuration(startShowTime)
        Logger.log(adService.TAG,XorStrings.decode(""),adBase,duration)
        AdEventReporter.report(  requestId = reachId,
            eventName = XorStrings.decode(""),
            adInfo = adBase,
            sceneType = format,
            waitLoad = isWait,
            triggerFrom = adSceneType,
            duration = duration,
            backDuration = adService.getDuration(startTime)
        )
    }

    /**
     * Notifies the caller first, then logs and reports the close with the time since onAdShow.
     */
    override fun onAdClose(adBase: AdBase) {
        safeCallBack.onAdClose(IdleMinerAd(adBase))
        val duration = adService.getDuration(startShowTime)
        Logger.log(adService.TAG,XorStrings.decode(""),adBase,duration)
        AdEventReporter.report(  requestId = reachId,
            eventName = XorStrings.decode(""),
            adInfo = adBase,
            sceneType = format,
            waitLoad = isWait,
            backDuration = adService.getDuration(startTime),
            triggerFrom = adSceneType,
            duration = duration
        )
        // Runs after the close callback and report, passing Tag.AlphaTag, the requested format and
        // a fresh empty Bundle.
        AdGate.showAd(null, Tag.AlphaTag, activity, format, Bundle(), null)
    }

    override fun onAdEnd(adBase: AdBase) {
        safeCallBack.onAdEnd(IdleMinerAd(adBase))
        val duration = adService.getDuration(startShowTime)
        Logger.log(adService.TAG,XorStrings.decode(""),adBase,duration)
        AdEventReporter.report(  requestId = reachId,
            eventName = XorStrings.decode(""),
            adInfo = adBase,
            sceneType = format,
            waitLoad = isWait,
            backDuration = adService.getDuration(startTime),
            triggerFrom = adSceneType,
            duration = duration
        )
    }

    /**
     * Third-party show tracking gets the format here rather than the ad's type, and startShowTime
     * is set before the report, which sends no duration.
     */
    override fun onAdShow(adBase: AdBase) {
        safeCallBack.onAdShow(IdleMinerAd(adBase))
        ThirdAdEventManager.staticThirdShow(adBase,format)
        startShowTime = SystemClock.elapsedRealtime()
        Logger.log(adService.TAG,XorStrings.decode(""),adBase)
        AdEventReporter.report(  requestId = reachId,
            eventName = XorStrings.decode(""),
            adInfo = adBase,
            sceneType = format,
            waitLoad = isWait,
            backDuration = adService.getDuration(startTime),
            triggerFrom = adSceneType,
        )
    }

    /**
     * Revenue goes to ThirdAdEventManager, AdEventReporter and RevenueEventReporter in that order.
     */
    override fun onRevenue(adBase: AdBase) {
        Logger.log(adService.TAG,XorStrings.decode(""),adBase)
        ThirdAdEventManager.staticThirdRevenue(adBase,format)
        val duration = adService.getDuration(startShowTime)
        AdEventReporter.report(  requestId = reachId,
            eventName = XorStrings.decode(""),
            adInfo = adBase,
            sceneType = format,
            waitLoad = isWait,
            duration = duration,
            backDuration = adService.getDuration(startTime),
            triggerFrom = adSceneType
        )
        RevenueEventReporter.report(adBase)
    }

    /**
     * This is the only path in this listener that calls onRewarded, unlike the interstitial
     * listener, where a close in one scene also grants the reward.
     */
    override fun onRewarded(adBase: AdBase) {
        safeCallBack.onRewarded(IdleMinerAd(adBase))
        val duration = adService.getDuration(startShowTime)
        Logger.log(adService.TAG,XorStrings.decode(""),adBase)
        AdEventReporter.report(  requestId = reachId,
            eventName = XorStrings.decode(""),
            adInfo = adBase,
            sceneType = format,
            waitLoad = isWait,
            backDuration = adService.getDuration(startTime),
            triggerFrom = adSceneType,
            duration = duration
        )
    }

    /**
     * For example, an error before onAdShow leaves startShowTime at 0, so the reported duration is
     * 0L. The SDK's errCode and errMsg are reported and then forwarded unchanged to the backup
     * show.
     */
    override fun onShowError(adBase: AdBase, errCode: Int, errMsg: String) {
        Logger.log(adService.TAG,XorStrings.decode(""),adBase)
        AdEventReporter.report(  requestId = reachId,
            eventName = XorStrings.decode(""),
            adInfo = adBase,
            sceneType = format,
            waitLoad = isWait,
            duration = if(startShowTime != 0L){adService.getDuration(startShowTime)}else{0L},
            errCode = errCode,
            errMsg = errMsg,
            backDuration = adService.getDuration(startTime),
            triggerFrom = adSceneType
        )
        // Fall back to a backup ad
        GearInHouseAdManager.showBackUpAd(
            context = activity,
            wrap =  safeCallBack,
            adSceneType = adSceneType,
            activity = activity,
            bundle = param,
            reachId = reachId,
            info = showInfo,
            errCode = errCode,
            errMsg = errMsg,
            startTime = startTime,
            gameInfo = gameInfo
        )


    }




}
