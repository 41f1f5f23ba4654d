/*
 * Runs the last step of showing a loaded ad: it reports a show event with the time since
 * startTime, rechecks the callback's permission, then hands the ad to the interstitial or rewarded
 * routine of the outer service according to its runtime type. The result pairs a success flag with
 * an error code when showing does not go ahead.
 */
package com.norrivex.miner.base.ad

import android.app.Activity
import android.os.Bundle
import ad.AdBase
import ad.FullScreenAd
import ad.RewardedAd2
import ads.tracking.AdEventReporter
import app.strings.XorStrings
import com.norrivex.miner.bean.game.GameInfo
import app.log.Logger
import errors.AdErrorCode

//区分广告显示类型
class ShowAdInnerMainBlock(
    private val outer: IdleMinerAdServiceV2,
    private val reachId: String,
    private val showAd: AdBase,
    private val format: String,
    private val isWait: Boolean,
    private val startTime: Long,
    private val adSceneType: String,
    private val gameInfo: GameInfo?,
    private val callback: IAdShowCallbackWrap,
    private val activity: Activity,
    private val gearShowAdInfo: IdleMinerShowAdInfo,
    private val bundle: Bundle
) {
    /**
     * Returns the chosen routine's pair unchanged; the event report at the start is sent even when
     * the show is refused afterwards.
     */
    suspend fun run(): Pair<Boolean, AdErrorCode?> {

        val duration = outer.getDuration(startTime)
        AdEventReporter.report(
            reachId,
            XorStrings.decode(""),
            showAd,
            format,
            isWait,
            backDuration = duration,
            triggerFrom = adSceneType,
            curLevel = gameInfo?.curLevel
        )
        //在这边检查一次，避免前面没封死，这边再拦截一次
        if (!callback.canShowNow()) {
            // A refusal here goes to the callback's onShowError as well as back to the caller.
            val errorCode = AdErrorCode.SHOW_APP_NO_NEED_SHOW
            callback.onShowError(errorCode.code, errorCode.message)
            return false to errorCode
        }
        Logger.log(outer.TAG, XorStrings.decode(""), format, showAd, reachId)
        // Any other AdBase subtype returns AD_OBJECT_ERROR to the caller only.
        when (showAd) {
            is FullScreenAd -> {
                return outer.showIntersInner(
                    showAd,
                    activity,
                    format,
                    isWait,
                    reachId,
                    callback,
                    startTime,
                    gearShowAdInfo,
                    bundle,
                    adSceneType,
                    gameInfo,
                )
            }

            is RewardedAd2 -> {
                return outer.showRewardInner(
                    showAd,
                    activity,
                    format,
                    isWait,
                    reachId,
                    callback,
                    startTime,
                    gearShowAdInfo,
                    bundle,
                    adSceneType,
                    gameInfo,
                )
            }

            else -> return false to AdErrorCode.AD_OBJECT_ERROR
        }
    }
}
