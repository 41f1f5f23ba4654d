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

class ShowIntersInnerListener(
    private val reachId: String,
    private val safeCallBack: IAdShowCallbackWrap,
    private val format: String,
    isWait: Boolean,
    private val adService: IdleMinerAdServiceV2,
    private val startTime: Long,
    private val adSceneType: String,
    val gameInfo:GameInfo?,
    val activity: Activity,
    val showInfo:IdleMinerShowAdInfo,
    val param: Bundle
) : FullScreenAd.FullScreenListener {

    private var isWait: Boolean = false
    var startShowTime: Long = 0

    init {

        this.isWait = isWait
    }

    override fun beforeAdShow(adBase: AdBase?) {
        AdShowGate.markPending(reachId, adBase)
    }


    override fun onAdClick(adBase: AdBase) {
        safeCallBack.onAdClick(IdleMinerAd(adBase))
        val showTime = adService.getDuration(startShowTime)
        AdEventReporter.logAction(
            reachId = reachId,
            act = XorStrings.decode(""),
            adBase = adBase,
            adFormat = adBase.type,
            isWait = isWait,
            showAdTime = showTime,
            middleTime = adService.getDuration(startTime),
            adRequestScene = adSceneType,
            act_data = gameInfo?.curLevel
        )
    }

    override fun onAdClose(adBase: AdBase) {
        val showTime = adService.getDuration(startShowTime)
        // In this scene closing the interstitial also grants the reward
        if (adSceneType == XorStrings.decode("")) {
            Logger.log(adService.TAG, XorStrings.decode(""))
            safeCallBack.onRewarded(IdleMinerAd(adBase))

            AdEventReporter.logAction(
                reachId = reachId,
                act = XorStrings.decode(""),
                adBase = adBase,
                adFormat = format,
                isWait = isWait,
                middleTime = adService.getDuration(startTime),
                adRequestScene = adSceneType,
                act_data = gameInfo?.curLevel,
                showAdTime = showTime,
            )
        }
        safeCallBack.onAdClose(IdleMinerAd(adBase))
        AdEventReporter.logAction(
            reachId = reachId,
            act = XorStrings.decode(""),
            adBase = adBase,
            adFormat = adBase.type,
            isWait = isWait,
            middleTime = adService.getDuration(startTime),
            adRequestScene = adSceneType,
            act_data = gameInfo?.curLevel,
            showAdTime = showTime,
        )
        AdGate.showAd(null, Tag.AlphaTag, activity, adBase.type, Bundle(), null)
    }

    fun onAdEnd(adBase: AdBase) {
        safeCallBack.onAdEnd(IdleMinerAd(adBase))
        val showTime = adService.getDuration(startShowTime)
        AdEventReporter.logAction(
            reachId = reachId,
            act = XorStrings.decode(""),
            adBase = adBase,
            adFormat = format,
            isWait = isWait,
            showAdTime = showTime,
            middleTime = adService.getDuration(startTime),
            adRequestScene = adSceneType,
            act_data = gameInfo?.curLevel,
        )
    }

    override fun onAdShow(adBase: AdBase) {
        safeCallBack.onAdShow(IdleMinerAd(adBase))
        ThirdAdEventManager.staticThirdShow(adBase,adBase.type)
        startShowTime = SystemClock.elapsedRealtime()
        AdEventReporter.logAction(
            reachId = reachId,
            act = XorStrings.decode(""),
            adBase = adBase,
            adFormat = format,
            isWait = isWait,
            middleTime = adService.getDuration(startTime),
            adRequestScene = adSceneType,
            act_data = gameInfo?.curLevel,
        )
    }

    override fun onRevenue(adBase: AdBase) {
        Logger.log(adService.TAG, XorStrings.decode(""), adBase)
        ThirdAdEventManager.staticThirdRevenue(adBase,adBase.type)
        val showTime = adService.getDuration(startShowTime)
        AdEventReporter.logAction(
            reachId = reachId,
            act = XorStrings.decode(""),
            adBase = adBase,
            adFormat = adBase.type,
            isWait = isWait,
            showAdTime = showTime,
            middleTime = adService.getDuration(startTime),
            act_data = gameInfo?.curLevel,
            adRequestScene = adSceneType
        )
        RevenueEventReporter.report(adBase)
    }

    override fun onShowError(adBase: AdBase, errCode: Int, errMsg: String) {
        AdEventReporter.logAction(
            reachId = reachId,
            act = XorStrings.decode(""),
            adBase = adBase,
            adFormat = format,
            isWait = isWait,
            showAdTime = 0L,
            errCode = errCode,
            errInfo = errMsg,
            middleTime = adService.getDuration(startTime),
            act_data = gameInfo?.curLevel,
            adRequestScene = adSceneType
        )
        // Fall back to a backup ad, reported as an interrupted show
        val adError = AdErrorCode.SHOW_INTERRUPT
        GearInHouseAdManager.showBackUpAd(
            context = activity,
            safeCallBack =  safeCallBack,
            adSceneType = format,
            activity = activity,
            param = param,
            cacheKey = reachId,
            showInfo = showInfo,
            ecode = adError.code,
            emsg = adError.message,
            startTime = startTime,
            gameInfo = gameInfo
        )
    }


}
