/*
 * Listens to a real-time ad load and settles a CompletableDeferred with a Quad of success flag,
 * error code, message and ad. Load errors add to a failCount that other listeners can share, so
 * failure is reported only once loadCount errors are counted, while a block fails the request at
 * once. A successful load checks the show gate, takes the ad from the Navigator route and shows it
 * on the outer service's main scope. Every completion checks isCompleted first, so the first
 * outcome wins and later callbacks only log.
 */
package com.norrivex.miner.base.ad

import android.app.Activity
import android.os.Bundle
import ad.AdBase
import app.ads3.AdListener
import app.ad.gate.AdShowGate
import app.nav.Navigator
import app.strings.XorStrings
import consent.Quad
import app.log.Logger
import errors.AdErrorCode
import com.norrivex.miner.bean.game.GameInfo
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * 实时请求广告时的加载回调
 */
class RealTimeReqWithTimeoutListener(
    private val result: CompletableDeferred<Quad<Boolean, Int?, String?, AdBase?>>,
    private val outer: IdleMinerAdServiceV2,
    private val format: String,
    private val reachId: String,
    private val startTime: Long,
    private val gameInfo: GameInfo?,
    private val service: Navigator,
    private val showInfo: IdleMinerShowAdInfo,
    private val activity: Activity?,
    private val safeCallBack: IAdShowCallbackWrap,
    private val bundle: Bundle,
    private val adSceneType: String,
    private val failCount: Ref.IntRef,
    private val loadCount: Int
) : AdListener {
    /**
     * Completes only if nothing has settled the result yet; the failure Quad never carries an ad.
     */
    private fun setFail(code: Int, message: String) {
        if (!result.isCompleted) {
            Logger.log(outer.TAG, XorStrings.decode(""))
            result.complete(Quad(false, code, message, null))
        }
    }

    override fun onAdLoadError(code: Int, message: String) {
        // A late error after success or failure is logged and not counted.
        if (result.isCompleted) {
            Logger.log(
                outer.TAG,
                XorStrings.decode("") + Thread.currentThread().name
            )
            return
        }
        // IntRef lets every listener given the same ref add to one counter; with loadCount 3, only
        // the third error reaches setFail.
        failCount.element++
        Logger.log(
            outer.TAG,
            XorStrings.decode("") + failCount.element + XorStrings.decode("") +
                    Thread.currentThread().name + XorStrings.decode("") + loadCount + XorStrings.decode("") +
                    format
        )
        //当有多个渠道时，收集所有渠道都fail了，才返回
        if (loadCount == failCount.element) {
            setFail(code, message)
        }
    }

    override fun onAdLoaded() {
        if (result.isCompleted) {
            Logger.log(
                outer.TAG,
                XorStrings.decode("") + Thread.currentThread().name
            )
            return
        }
        // The level passed to the gate falls back to a fixed decoded value when gameInfo or its
        // level is null.
        val curLevel: String = gameInfo?.curLevel ?: XorStrings.decode("")

        //这边必备再判断一档广告是否正在展示，因为也可能调用了多次，然后展示
        if (AdShowGate.canShowAd(format, reachId, startTime, curLevel)
        ){
            val errorCode = AdErrorCode.SHOW_ERROR_ONE_AD_IS_SHOWING
            // ✅ 无论 failCount 是多少，都直接这里完成
            result.complete(Quad(false, errorCode.code, errorCode.message, null))
            return
        }

        Logger.log(
            outer.TAG,
            XorStrings.decode("") + Thread.currentThread().name
        )
        // When no route is found for the format, nothing completes here and the result stays
        // pending.
        val adFromCache = service.findRoute(format)
        //找到这个池子有可能在之前就取出了，这边重复调用
        if (adFromCache != null) {
            // Showing suspends, so it runs on the outer main scope; if the result is completed
            // elsewhere before the show returns, this outcome is dropped.
            outer.mMainScope.launch {
                outer.fillingAdInfo(adFromCache, showInfo, gameInfo)
                val pair = outer.showAdInner(
                    adFromCache,
                    activity,
                    format,
                    true,
                    reachId,
                    showInfo,
                    safeCallBack,
                    startTime,
                    bundle,
                    adSceneType,
                    gameInfo
                )
                // Success reports -1 and an empty message, with the shown ad.
                if (pair.first && !result.isCompleted) {
                    result.complete(Quad(true, -1, "", adFromCache))
                    Logger.log(outer.TAG, XorStrings.decode(""))
                    return@launch
                }
                if (!pair.first && !result.isCompleted) {
                    val errorCode = pair.second
                    // Code and message are null when the show returns no error code, but the ad is
                    // still attached.
                    result.complete(
                        Quad(
                            false,
                            errorCode?.code,
                            errorCode?.message,
                            adFromCache
                        )
                    )
                    Logger.log(outer.TAG, XorStrings.decode(""))
                    return@launch
                }
            }
        }
    }

    /**
     * A block skips the failCount tally and fails the request immediately.
     */
    override fun onBlock(code: Int, message: String) {
        setFail(code, message)
    }
}
