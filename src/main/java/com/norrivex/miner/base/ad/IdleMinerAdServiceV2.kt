/*
 * Decides whether an ad may be shown for a scene and runs full-screen and banner ad display
 * through a Navigator ad cache, reporting each step to AdEventReporter under one random task id
 * per request. showAd runs on an IO coroutine under a mutex and validates input with
 * checkCommonValid. It then picks a cached, backup or replacement ad with tryBackupAd and shows it
 * on the main thread through showAdInner. With no cached ad it either waits for a real-time
 * request in realTimeReqWithTimeout or hands over to GearInHouseAdManager's backup ad. showBanner
 * follows the same shape with its own mutex and checkBanner, and every outcome reaches the caller
 * through a callback wrap bound to mMainScope.
 */
package com.norrivex.miner.base.ad

import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import android.view.ViewGroup
import ad.AdBase
import ad.FullScreenAd
import ad.RewardedAd2
import app.ads6.AdGate
import app.registry.ServiceLocator
import com.norrivex.miner.base.ad.utils.AdShowUtils
import com.norrivex.miner.bean.config.AdShowMasterInfo
import com.norrivex.miner.bean.config.Tag
import com.norrivex.miner.bean.game.GameInfo
import app.config.ads.AdShowConfig
import consent.Quad
import app2.AppGlobals as DebugConfig
import errors.AdErrorCode
import app.game.GameService
import app.ad.gate.AdShowGate
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import app.log.Logger
import text.StringUtils as MessageText
import app.nav.Navigator
import app.strings.XorStrings as StringDecoder
import com.norrivex.miner.base.ad.AdLogUtils as Concat
import ads.tracking.AdEventReporter
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * 广告服务实现类，负责处理广告展示相关的逻辑
 */
class IdleMinerAdServiceV2 : IIdleMinerAdService {

    /**
     * Log tag passed to every Logger call in this class.
     */
    val TAG = StringDecoder.decode("")

    /**
     * Held for the whole of one showAd coroutine, so only one full-screen flow runs at a time. A
     * call that arrives while it is held gets SHOW_REPEAT_SHOW and is not queued.
     */
    private val showFullAdMutex by lazy { Mutex() }
    /**
     * Plays the same role as showFullAdMutex but for banners only, so a banner flow and a
     * full-screen flow do not block each other.
     */
    private val showBannerAdMutex by lazy { Mutex() }

    /**
     * Main-dispatcher scope that launches both show flows and is handed to the callback wraps;
     * nothing in this class cancels it.
     */
    val mMainScope by lazy { CoroutineScope(Dispatchers.Main) }

    /**
     * Navigator from ServiceLocator, resolved on first use. When it is null, every isAllowed check
     * in canShowAd fails with SHOW_NO_CACHE and checkCommonValid reports REACH_SERVICE_NULL.
     */
    private val service by lazy<Navigator?> {
        ServiceLocator.getService(Navigator::class.java)
    }

    /**
     * Source of GameInfo; its curLevel goes into every report and onto chosen ads through
     * fillingAdInfo.
     */
    private val clientInfoService by lazy<GameService?> {
        ServiceLocator.getService(GameService::class.java)
    }

    /**
     * Synchronous availability check that neither locks nor shows anything. It sends a start
     * report, evaluates the rule for the scene and sends a result report with the same task id.
     * The result report carries the availability, the error message and two flags, and the method
     * returns only the availability.
     */
    override fun canShowAd(scene: String?, showAdInfo: IdleMinerShowAdInfo?): Boolean {
        // A fresh id links the start report to the error or result report of the same call.
        val taskId = UUID.randomUUID().toString()
        val clientInfo = clientInfoService?.getGameInfo()
        AdEventReporter.reportCanShow(
            taskId,
            StringDecoder.decode(""),
            showAdInfo?.placementName,
            showAdInfo?.ext,
            false,
            scene,
            false,
            false,
            "",
            clientInfo?.curLevel
        )
        // A null or empty scene exits here, before the when, so the final result report is not
        // sent and this SCENE_IS_EMPTY report takes its place.
        if (scene.isNullOrEmpty()) {
            AdEventReporter.reportCanShow(
                taskId,
                StringDecoder.decode(""),
                showAdInfo?.placementName, showAdInfo?.ext,
                false, scene, false, false, AdErrorCode.SCENE_IS_EMPTY.message,
                clientInfo?.curLevel
            )
            return false
        }

        //first: 是否可展示与错误信息，second/third: 随结果一起上报的两个标记位
        val dataResult: Triple<Pair<Boolean, String>, Boolean, Boolean> = when (scene) {
            // First known scene: available only when the navigator allows its key, and neither
            // flag is set.
            StringDecoder.decode("") -> {
                if (service?.isAllowed(StringDecoder.decode("")) == true) {
                    Triple(Pair(true, ""), false, false)
                } else {
                    Triple(Pair(false, AdErrorCode.SHOW_NO_CACHE.message), false, false)
                }
            }

            // Second known scene: when intersBackup is on, the first key that the navigator allows
            // marks the second flag true, and the other key is a plain fallback. When intersBackup
            // is off or the config is null, only one key is checked and no flag is set.
            StringDecoder.decode("") -> {
                if ((AdShowConfig.INSTANCE.value as AdShowMasterInfo?)?.intersBackup == true) {
                    if (service?.isAllowed(StringDecoder.decode("")) == true) {
                        Triple(Pair(true, ""), true, false)
                    } else if (service?.isAllowed(StringDecoder.decode("")) == true) {
                        Triple(Pair(true, ""), false, false)
                    } else {
                        Triple(Pair(false, AdErrorCode.SHOW_NO_CACHE.message), false, false)
                    }
                } else if (service?.isAllowed(StringDecoder.decode("")) == true) {
                    Triple(Pair(true, ""), false, false)
                } else {
                    Triple(Pair(false, AdErrorCode.SHOW_NO_CACHE.message), false, false)
                }
            }

            // Third known scene: when the probability result's first value is true, the first key
            // that is allowed marks the third flag true, and the other key is a plain fallback.
            // Otherwise only one key is checked and no flag is set.
            StringDecoder.decode("") -> {
                if (AdShowUtils.getProbabilityResult(showAdInfo?.placementName, clientInfo).first) {
                    if (service?.isAllowed(StringDecoder.decode("")) == true) {
                        Triple(Pair(true, ""), false, true)
                    } else if (service?.isAllowed(StringDecoder.decode("")) == true) {
                        Triple(Pair(true, ""), false, false)
                    } else {
                        Triple(Pair(false, AdErrorCode.SHOW_NO_CACHE.message), false, false)
                    }
                } else if (service?.isAllowed(StringDecoder.decode("")) == true) {
                    Triple(Pair(true, ""), false, false)
                } else {
                    Triple(Pair(false, AdErrorCode.SHOW_NO_CACHE.message), false, false)
                }
            }

            else -> {
                // Any other scene is never available and is reported as SCENE_IS_UNKNOWN.
                Triple(Pair(false, AdErrorCode.SCENE_IS_UNKNOWN.message), false, false)
            }
        }

        //上报结果
        AdEventReporter.reportCanShow(
            taskId,
            StringDecoder.decode(""),
            showAdInfo?.placementName,
            showAdInfo?.ext,
            dataResult.first.first,
            scene,
            dataResult.second,
            dataResult.third,
            dataResult.first.second,
            clientInfo?.curLevel
        )
        // Only the Boolean goes back to the caller; the message and the two flags are visible only
        // in the report above.
        return dataResult.first.first
    }

    /**
     * Asynchronous entry point that returns at once; every outcome arrives through the callback
     * wrap. The order is the repeat guard, the show gate, the common checks, the ad choice,
     * onCacheStatus and a second gate check. Then it either shows the ad or falls back to a
     * real-time request or a backup ad.
     */
    override fun showAd(
        activity: Activity?,
        scene: String?,
        showAdCallback: IAdShowCallback?,
        pAdInfo: IdleMinerShowAdInfo?
    ) {
        // Every callback in the flow below goes through this wrap, which is bound to mMainScope
        // rather than to the IO coroutine.
        val showAdCallbackWrap = IAdShowCallbackWrap(mMainScope, showAdCallback)
        mMainScope.launch(Dispatchers.IO) {
            // Checking isLocked before lock makes an overlapping call fail fast with onRepeatShow
            // instead of suspending until the running flow ends.
            if (showFullAdMutex.isLocked) {
                val repeatShowErrorCode = AdErrorCode.SHOW_REPEAT_SHOW
                Logger.log(TAG, repeatShowErrorCode.message)
                showAdCallbackWrap.onRepeatShow(repeatShowErrorCode.code, repeatShowErrorCode.message)
                return@launch
            }
            // The lock is taken before the try, so the finally block releases it on every
            // return@launch below.
            showFullAdMutex.lock()
            try {
                val taskId = UUID.randomUUID().toString()
                val showAdInfo = pAdInfo
                // Monotonic start time; each backDuration reported later is getDuration measured
                // from this value.
                val triggerTime = SystemClock.elapsedRealtime()
                val clientInfo = clientInfoService?.getGameInfo()
                // A true result from AdShowGate.canShowAd is treated as meaning an ad is already
                // showing for this scene, so the flow stops with SHOW_ERROR_ONE_AD_IS_SHOWING. A
                // false result lets it continue.
                if (AdShowGate.canShowAd(scene, taskId, triggerTime, clientInfo?.curLevel ?: StringDecoder.decode(""))) {
                    //该场景有广告正在展示中，要拦截
                    val repeatShowErrorCode = AdErrorCode.SHOW_ERROR_ONE_AD_IS_SHOWING
                    showAdCallbackWrap.onRepeatShow(repeatShowErrorCode.code, repeatShowErrorCode.message)
                    return@launch
                }
                // A true result means a check failed, and checkCommonValid has already sent the
                // error report and, where it had a callback, reachFail.
                if (checkCommonValid(
                    taskId = taskId,
                    scene = scene,
                    adCallbackWrap = showAdCallbackWrap,
                    showAdInfo = showAdInfo,
                    triggerTime = triggerTime,
                    clientInfo = clientInfo
                )) {
                    //没资格显示广告，检查失败返回
                    return@launch
                }

                //前置条件合法，正式获取广告
                val ad = tryBackupAd(scene, taskId, triggerTime, showAdInfo, clientInfo)

                // Covers the tryBackupAd paths that return an ad without filling it, such as a
                // primary cache hit; on the other paths it writes the same values again.
                fillingAdInfo(ad, showAdInfo, clientInfo)

                // 回调缓存请求结果
                showAdCallbackWrap.onCacheStatus(ad != null)

                // One bundle is shared by the show listeners, the real-time request and the backup
                // ad, so values placed in it by one step reach the later ones.
                val requestData = Bundle()
                if (ad != null) {
                    // The gate is asked again after the ad is chosen, so a show that began while
                    // tryBackupAd ran still blocks this one.
                    if (AdShowGate.canShowAd(
                            scene,
                            taskId,
                            triggerTime,
                            clientInfo?.curLevel ?: StringDecoder.decode("")
                        )
                    ) {
                        //该场景有广告正在展示中，要拦截
                        val repeatShowErrorCode = AdErrorCode.SHOW_ERROR_ONE_AD_IS_SHOWING
                        showAdCallbackWrap.onRepeatShow(repeatShowErrorCode.code, repeatShowErrorCode.message)
                        return@launch
                    }
                    // scene is taken from ad.type, so a backup or replacement ad is shown under
                    // its own type, while curScene keeps the caller's scene. isPreload mirrors
                    // waitLoad.
                    val showResult = showAdInner(
                        ad = ad,
                        activity = activity,
                        scene = ad.type,
                        isPreload = showAdInfo?.waitLoad == true,
                        taskId = taskId,
                        showAdInfo = showAdInfo!!,
                        adCallbackWrap = showAdCallbackWrap,
                        triggerTime = triggerTime,
                        requestData = requestData,
                        curScene = scene!!,
                        clientInfo = clientInfo
                    )
                    // A false first value means the show call refused the ad. The failure is
                    // reported, and the same code and message go to the backup ad so the caller
                    // still gets a result.
                    if (!showResult.first) {
                        AdEventReporter.report(
                            taskId,
                            StringDecoder.decode(""),
                            ad,
                            scene,
                            false,
                            0L,
                            showResult.second?.code,
                            StringDecoder.decode("") + showResult.second?.message,
                            backDuration = getDuration(triggerTime),
                            triggerFrom = scene,
                            curLevel = clientInfo?.curLevel
                        )
                        // activity fills two argument positions of showBackUpAd, and scene is the
                        // caller's scene rather than the ad type.
                        GearInHouseAdManager.showBackUpAd(
                            activity,
                            showAdCallbackWrap,
                            scene,
                            activity,
                            showAdInfo,
                            taskId,
                            requestData,
                            triggerTime,
                            showResult.second?.code,
                            showResult.second?.message,
                            clientInfo
                        )
                    }
                } else {
                    // With no ad, waitLoad picks the branch: true waits for a real-time request,
                    // and false goes straight to the backup ad.
                    if (showAdInfo != null && showAdInfo.waitLoad) {
                        //没有缓存，并且是阻塞请求的，需要实时请求
                        AdEventReporter.report(
                            taskId,
                            StringDecoder.decode(""),
                            null,
                            scene,
                            showAdInfo.waitLoad,
                            0L,
                            null,
                            null,
                            showAdInfo.placementName,
                            showAdInfo.ext,
                            backDuration = getDuration(triggerTime),
                            triggerFrom = scene,
                            curLevel = clientInfo?.curLevel
                        )

                        // Suspends this IO coroutine for up to the configured waitTime while the
                        // mutex stays held.
                        val realTimeReqResult = realTimeReqWithTimeout(
                            adCallbackWrap = showAdCallbackWrap,
                            scene = scene!!,
                            curActivity = activity,
                            showAdInfo = showAdInfo,
                            taskId = taskId,
                            requestData = requestData,
                            service = service!!,
                            triggerTime = triggerTime,
                            curScene = scene,
                            clientInfo = clientInfo
                        )
                        // The fourth value is the ad from the real-time request, or null on
                        // failure or timeout.
                        val ad = realTimeReqResult.fourth
                        AdEventReporter.report(
                            taskId,
                            StringDecoder.decode(""),
                            ad,
                            scene,
                            showAdInfo.waitLoad,
                            0L,
                            realTimeReqResult.second,
                            realTimeReqResult.third,
                            showAdInfo.placementName,
                            showAdInfo.ext,
                            backDuration = getDuration(triggerTime),
                            success = realTimeReqResult.first,
                            triggerFrom = scene,
                            curLevel = clientInfo?.curLevel
                        )
                        // On failure, the flow reports a repeat show when the code equals
                        // SHOW_ERROR_ONE_AD_IS_SHOWING or the gate now returns true. Otherwise it
                        // falls back to the backup ad. For example, a timeout yields the
                        // SHOW_INTERRUPT code, so the backup ad is shown unless the gate blocks.
                        if (!realTimeReqResult.first) {
                            val repeatShowErrorCode = AdErrorCode.SHOW_ERROR_ONE_AD_IS_SHOWING
                            var isShowing = realTimeReqResult.second == repeatShowErrorCode.code
                            if (!isShowing) {
                                isShowing = AdShowGate.canShowAd(
                                    scene,
                                    taskId,
                                    triggerTime,
                                    clientInfo?.curLevel ?: StringDecoder.decode("")
                                )
                            }
                            if (!isShowing) {
                                //实时请求失败，只能走backup逻辑
                                AdEventReporter.report(
                                    taskId,
                                    StringDecoder.decode(""),
                                    null,
                                    scene,
                                    true,
                                    0L,
                                    realTimeReqResult.second,
                                    StringDecoder.decode("") + realTimeReqResult.third,
                                    backDuration = getDuration(triggerTime),
                                    triggerFrom = scene,
                                    curLevel = clientInfo?.curLevel
                                )

                                GearInHouseAdManager.showBackUpAd(
                                    activity,
                                    showAdCallbackWrap,
                                    scene,
                                    activity,
                                    showAdInfo,
                                    taskId,
                                    requestData,
                                    triggerTime,
                                    realTimeReqResult.second,
                                    realTimeReqResult.third,
                                    clientInfo
                                )
                            } else {
                                showAdCallbackWrap.onRepeatShow(
                                    repeatShowErrorCode.code,
                                    repeatShowErrorCode.message
                                )
                            }
                        }
                    } else {
                        //没有缓存，并且是立即显示的，此时显示backup逻辑
                        if (!AdShowGate.canShowAd(scene, taskId, triggerTime, clientInfo?.curLevel ?: StringDecoder.decode(""))) {
                            // Reached when the gate returns false. The flow reports
                            // NO_CACHE_AND_NOT_WAIT and passes SHOW_NO_CACHE to the backup ad.
                            val noCacheErrorCode = AdErrorCode.SHOW_ERROR_NO_CACHE_AND_NOT_WAIT
                            AdEventReporter.report(
                                taskId,
                                StringDecoder.decode(""),
                                null,
                                scene,
                                true,
                                0L,
                                noCacheErrorCode.code,
                                StringDecoder.decode("") + noCacheErrorCode.message,
                                backDuration = getDuration(triggerTime),
                                triggerFrom = scene,
                                curLevel = clientInfo?.curLevel
                            )

                            val showBackUpAdError = AdErrorCode.SHOW_NO_CACHE
                            GearInHouseAdManager.showBackUpAd(
                                activity,
                                showAdCallbackWrap,
                                scene!!,
                                activity,
                                showAdInfo,
                                taskId,
                                requestData,
                                triggerTime,
                                showBackUpAdError.code,
                                showBackUpAdError.message,
                                clientInfo
                            )

                            // Called after the backup ad is handed over, with JulietTag, no
                            // navigator and no listener, so no result returns to this flow.
                            AdGate.showAd(
                                null, Tag.JulietTag, activity, scene, Bundle(), null
                            )
                        } else {
                            //此时该场景有广告正在展示中，要拦截
                            val repeatShowErrorCode = AdErrorCode.SHOW_ERROR_ONE_AD_IS_SHOWING
                            showAdCallbackWrap.onRepeatShow(
                                repeatShowErrorCode.code,
                                repeatShowErrorCode.message
                            )
                        }
                    }
                }
            } finally {
                // Releasing here lets the next showAd proceed; the unlock runs after a coroutine
                // exception too.
                showFullAdMutex.unlock()
            }
        }
    }

    /**
     * 实时请求广告，在超时时间内等待结果，超时则返回中断结果
     * @param adCallbackWrap 广告回调
     * @param scene 广告场景
     * @param curActivity 界面
     * @param showAdInfo 广告展示配置
     * @param taskId 一次请求流程里相同的id
     * @param requestData 透传中间参数
     * @param service 广告缓存服务
     * @param triggerTime 该流程开始时间
     */
    private suspend fun realTimeReqWithTimeout(
        adCallbackWrap: IAdShowCallbackWrap,
        scene: String,
        curActivity: Activity?,
        showAdInfo: IdleMinerShowAdInfo,
        taskId: String,
        requestData: Bundle,
        service: Navigator,
        triggerTime: Long,
        curScene: String,
        clientInfo: GameInfo?
    ): Quad<Boolean, Int?, String?, AdBase?> {
        // Wait limit in milliseconds, taken from waitTime and set to 3000 when the config or the
        // field is null.
        val timeout = (AdShowConfig.INSTANCE.value as AdShowMasterInfo?)?.waitTime ?: 3000L
        // The navigator's level for the scene is passed to the listener as playOffset.
        val playOffset = service.getLevel(scene)
        // Sets a Boolean entry in the shared bundle before the request starts, so the listener and
        // any later backup ad receive it.
        requestData.putBoolean(StringDecoder.decode(""), true)

        // Completed either by RealTimeReqWithTimeoutListener or by the timeout branch below.
        // Whichever completes first wins, because complete on an already completed deferred
        // returns false.
        val completableDeferred = CompletableDeferred<Quad<Boolean, Int?, String?, AdBase?>>()

        // Mutable Int box shared with the listener; this method neither reads nor changes it.
        val adRequestCount = Ref.IntRef()
        // Starts the real-time request with KiloTag; the listener is expected to complete the
        // deferred with the outcome.
        AdGate.showAd(
            service, Tag.KiloTag, curActivity, scene, requestData, RealTimeReqWithTimeoutListener(
                completableDeferred, this, scene, taskId, triggerTime, clientInfo, service,
                showAdInfo, curActivity, adCallbackWrap, requestData, curScene, adRequestCount, playOffset
            )
        )

        Logger.log(TAG, StringDecoder.decode(""))
        // withTimeoutOrNull cancels only the await and returns null when the time runs out. For
        // example, with a waitTime of 3000 and a listener that completes at 3500 ms, result is
        // null here.
        var result =
            withTimeoutOrNull(timeout) {
                Logger.log(TAG, StringDecoder.decode(""))
                val requestResult = completableDeferred.await()
                Logger.log(TAG, StringDecoder.decode(""))
                requestResult
            }

        if (result == null) {
            Logger.log(TAG, StringDecoder.decode(""))
            val errorCode = AdErrorCode.SHOW_INTERRUPT
            result = Quad(
                first = false,
                second = errorCode.code,
                third = errorCode.message,
                fourth = null
            )
            // Completing the deferred with the interrupt result means that a late result from the
            // listener cannot replace it.
            if (!completableDeferred.isCompleted) {
                completableDeferred.complete(result)
                Logger.log(TAG, StringDecoder.decode(""))
            }
        }
        // The Quad holds success, error code, error message and the loaded ad, in that order.
        return result
    }

    /**
     * Shows a rewarded ad with a ShowRewardInnerListener built from this flow's context and
     * returns the show call's pair unchanged. Events after the show are left to that listener.
     */
    fun showRewardInner(
        ad: RewardedAd2,
        activity: Activity?,
        scene: String,
        isPreload: Boolean,
        taskId: String,
        adCallbackWrap: IAdShowCallbackWrap,
        triggerTime: Long,
        showAdInfo: IdleMinerShowAdInfo?,
        requestData: Bundle,
        curScene: String,
        clientInfo: GameInfo?
    ): Pair<Boolean, AdErrorCode?> {
        val showResult = ad.show(
            activity,
            showRewardInnerListener(
                taskId = taskId,
                adCallbackWrap = adCallbackWrap,
                adService = this,
                scene = scene,
                isPreload = isPreload,
                triggerTime = triggerTime,
                curScene = curScene,
                curActivity = activity,
                showAdInfo = showAdInfo,
                requestData = requestData,
                clientInfo = clientInfo
            )
        )
        return showResult
    }

    /**
     * Counterpart of showRewardInner for FullScreenAd: it builds a ShowIntersInnerListener and
     * returns the show call's pair unchanged.
     */
    fun showIntersInner(
        ad: FullScreenAd,
        activity: Activity?,
        scene: String,
        isPreload: Boolean,
        taskId: String,
        adCallbackWrap: IAdShowCallbackWrap,
        triggerTime: Long,
        showAdInfo: IdleMinerShowAdInfo?,
        requestData: Bundle,
        curScene: String,
        clientInfo: GameInfo?
    ): Pair<Boolean, AdErrorCode?> {
        val showResult = ad.show(
            activity,
            showIntersInnerListener(
                taskId = taskId,
                adCallbackWrap = adCallbackWrap,
                scene = scene,
                isPreload = isPreload,
                adService = this,
                triggerTime = triggerTime,
                curScene = curScene,
                clientInfo = clientInfo,
                curActivity = activity,
                showAdInfo = showAdInfo,
                requestData = requestData
            )
        )
        return showResult
    }

    /**
     * Switches to the main thread for the show and dispatches on the ad's runtime type.
     * FullScreenAd is tested first, so an ad of both types takes the interstitial path.
     */
    suspend fun showAdInner(
        ad: AdBase,
        activity: Activity?,
        scene: String,
        isPreload: Boolean,
        taskId: String,
        showAdInfo: IdleMinerShowAdInfo,
        adCallbackWrap: IAdShowCallbackWrap,
        triggerTime: Long,
        requestData: Bundle,
        curScene: String,
        clientInfo: GameInfo?
    ): Pair<Boolean, AdErrorCode?> {
        return withContext(Dispatchers.Main) {
            when (ad) {
                is FullScreenAd -> {
                    showIntersInner(
                        ad = ad,
                        activity = activity,
                        scene = scene,
                        isPreload = isPreload,
                        taskId = taskId,
                        adCallbackWrap = adCallbackWrap,
                        triggerTime = triggerTime,
                        showAdInfo = showAdInfo,
                        requestData = requestData,
                        curScene = curScene,
                        clientInfo = clientInfo
                    )
                }
                is RewardedAd2 -> {
                    showRewardInner(
                        ad = ad,
                        activity = activity,
                        scene = scene,
                        isPreload = isPreload,
                        taskId = taskId,
                        adCallbackWrap = adCallbackWrap,
                        triggerTime = triggerTime,
                        showAdInfo = showAdInfo,
                        requestData = requestData,
                        curScene = curScene,
                        clientInfo = clientInfo
                    )
                }
                else -> {
                    // Any other AdBase cannot be shown here, so showAd receives SHOW_NO_CACHE and
                    // moves on to the backup ad.
                    Pair(false, AdErrorCode.SHOW_NO_CACHE)
                }
            }
        }
    }

    /**
     * Banner counterpart of showAd: it uses its own mutex and checkBanner, takes the banner
     * straight from the navigator by scene with no backup or replacement, and renders it on the
     * main thread.
     */
    override fun showBanner(
        adContainer: ViewGroup?,
        scene: String,
        pAdInfo: IdleMinerShowAdInfo?,
        showAdCallback: IAdShowBannerCallback?
    ) {
        val showAdCallbackWrap = IAdShowBannerCallbackWrap(mMainScope, showAdCallback)
        mMainScope.launch(Dispatchers.IO) {
            // Fails fast in the same way as the full-screen guard, using showBannerAdMutex.
            if (showBannerAdMutex.isLocked) {
                val repeatShowErrorCode = AdErrorCode.SHOW_REPEAT_SHOW
                Logger.log(TAG, repeatShowErrorCode.message)
                showAdCallbackWrap.onRepeatShow(repeatShowErrorCode.code, repeatShowErrorCode.message)
                return@launch
            }
            showBannerAdMutex.lock()
            try {
                val taskId = UUID.randomUUID().toString()
                val showAdInfo = pAdInfo
                val triggerTime = SystemClock.elapsedRealtime()
                val clientInfo = clientInfoService?.getGameInfo()
                // A true result means a check failed and checkBanner has already reported it.
                if (checkBanner(taskId, adContainer, scene, showAdInfo, showAdCallbackWrap, triggerTime, clientInfo)) {
                    //没资格显示广告，检查失败返回
                    return@launch
                }
                // The navigator is looked up again here; it cannot be null at this point because
                // checkCommonValid returned false.
                val bannerAd = service?.findRoute(scene)
                fillingAdInfo(bannerAd, showAdInfo, clientInfo)

                if (bannerAd == null) {
                    Logger.log(TAG, StringDecoder.decode(""), bannerAd)
                    val errorCode = AdErrorCode.SHOW_NO_CACHE
                    AdEventReporter.report(
                        taskId,
                        StringDecoder.decode(""),
                        bannerAd,
                        scene,
                        false,
                        0L,
                        errorCode.code,
                        errorCode.message,
                        showAdInfo?.placementName,
                        showAdInfo?.ext,
                        backDuration = getDuration(triggerTime),
                        triggerFrom = scene,
                        curLevel = clientInfo?.curLevel
                    )
                    // onShowError goes to the raw showAdCallback rather than through the wrap.
                    showAdCallback?.onShowError(errorCode.code, errorCode.message)
                    // Called with AlphaTag and no activity, navigator or listener after a banner
                    // cache miss.
                    AdGate.showAd(
                        null, Tag.AlphaTag, null, scene, Bundle(), null
                    )
                    return@launch
                } else {
                    // Success report sent before rendering, carrying the elapsed time since
                    // triggerTime.
                    AdEventReporter.report(
                        taskId,
                        StringDecoder.decode(""),
                        bannerAd,
                        scene,
                        false,
                        backDuration = getDuration(triggerTime),
                        triggerFrom = scene,
                        curLevel = clientInfo?.curLevel
                    )
                }

                // Rendering runs on the main thread, and the banner mutex stays held until
                // ShowBannerMainBlock.run returns.
                withContext(Dispatchers.Main) {
                    ShowBannerMainBlock(adContainer, showAdCallback, scene, bannerAd, taskId, triggerTime).run()
                }
            } finally {
                showBannerAdMutex.unlock()
            }
        }
    }

    /**
     * Returns true on the first failed check. The common checks run first, then a null container
     * gives REACH_CONTAINER_NULL, and then a scene other than the single banner key gives
     * SHOW_FORMAT_ERROR.
     */
    private fun checkBanner(
        taskId: String,
        adContainer: ViewGroup?,
        scene: String,
        showAdInfo: IdleMinerShowAdInfo?,
        adCallbackWrap: IAdShowBannerCallbackWrap?,
        triggerTime: Long,
        clientInfo: GameInfo?
    ): Boolean {
        //检查公用内容
        val checkCommonValidResultIsError = checkCommonValid(taskId, scene, adCallbackWrap, showAdInfo, triggerTime, clientInfo)
        if (checkCommonValidResultIsError) return true
        //检查定制内容
        if (adContainer == null) {
            val errorCode = AdErrorCode.REACH_CONTAINER_NULL
            AdEventReporter.report(
                taskId,
                StringDecoder.decode(""),
                null,
                scene,
                showAdInfo?.waitLoad ?: false,
                0L,
                errorCode.code,
                errorCode.message,
                showAdInfo?.placementName,
                showAdInfo?.ext,
                "",
                false,
                getDuration(triggerTime),
                triggerFrom = scene,
                curLevel = clientInfo?.curLevel
            )
            adCallbackWrap?.reachFail(errorCode.code, errorCode.message)
            // After reporting and calling reachFail, debug builds throw; other builds return true.
            if (DebugConfig.sIsDebuggable) throw IllegalArgumentException(StringDecoder.decode(""))
            return true
        }
        // Banners accept exactly one scene key; any other scene is rejected as a format error.
        if (StringDecoder.decode("") != scene) {
            val errorCode = AdErrorCode.SHOW_FORMAT_ERROR
            AdEventReporter.report(
                taskId,
                StringDecoder.decode(""),
                null,
                scene,
                showAdInfo?.waitLoad ?: false,
                0L,
                errorCode.code,
                errorCode.message,
                showAdInfo?.placementName,
                showAdInfo?.ext,
                "",
                false,
                getDuration(triggerTime),
                triggerFrom = scene,
                curLevel = clientInfo?.curLevel
            )
            adCallbackWrap?.reachFail(errorCode.code, errorCode.message)
            if (DebugConfig.sIsDebuggable) {
                // The debug exception message is formatted from the rejected scene.
                throw IllegalArgumentException(MessageText.format("", Concat.append("", StringBuilder(), scene)))
            }
            return true
        }
        return false
    }

    /**
     * Returns true on the first failed check and false when every check passes. A start report is
     * always sent first. The checks then run in this order: a null wrap or callback, a null
     * showAdInfo, an empty scene and a null navigator.
     */
    private fun checkCommonValid(
        taskId: String,
        scene: String?,
        adCallbackWrap: IAdShowBannerCallbackWrap?,
        showAdInfo: IdleMinerShowAdInfo?,
        triggerTime: Long,
        clientInfo: GameInfo?
    ): Boolean {
        // Start report; getDuration fills both the duration slot and the backDuration slot.
        AdEventReporter.report(
            taskId,
            StringDecoder.decode(""),
            null,
            scene,
            showAdInfo?.waitLoad ?: false,
            getDuration(triggerTime),
            null,
            "",
            showAdInfo?.placementName,
            showAdInfo?.ext,
            "",
            false,
            getDuration(triggerTime),
            triggerFrom = scene,
            curLevel = clientInfo?.curLevel
        )
        // With no callback there is nothing to notify, so only the report is sent, and debug
        // builds also throw.
        if (adCallbackWrap?.callback == null) {
            val errorCode = AdErrorCode.REACH_CALLBACK_NULL
            AdEventReporter.report(
                taskId,
                StringDecoder.decode(""),
                null,
                scene,
                showAdInfo?.waitLoad ?: false,
                0L,
                errorCode.code,
                errorCode.message,
                showAdInfo?.placementName,
                showAdInfo?.ext,
                "",
                false,
                getDuration(triggerTime),
                triggerFrom = scene,
                curLevel = clientInfo?.curLevel
            )
            if (DebugConfig.sIsDebuggable) throw IllegalArgumentException(StringDecoder.decode(""))
            return true
        }
        // From here adCallbackWrap is non-null, so reachFail is called directly.
        if (showAdInfo == null) {
            val errorCode = AdErrorCode.REACH_SHOWINFO_NULL
            AdEventReporter.report(
                taskId,
                StringDecoder.decode(""),
                null,
                scene,
                false,
                0L,
                errorCode.code,
                errorCode.message,
                null,
                null,
                "",
                false,
                getDuration(triggerTime),
                triggerFrom = scene,
                curLevel = clientInfo?.curLevel
            )
            adCallbackWrap.reachFail(errorCode.code, errorCode.message)
            if (DebugConfig.sIsDebuggable) throw IllegalArgumentException(StringDecoder.decode(""))
            return true
        }
        // With a non-empty scene, the only remaining check is the navigator; a missing navigator
        // returns true without the debug throw.
        if (!scene.isNullOrEmpty()) {
            if (service == null) {
                val errorCode = AdErrorCode.REACH_SERVICE_NULL
                AdEventReporter.report(
                    taskId,
                    StringDecoder.decode(""),
                    null,
                    scene,
                    showAdInfo.waitLoad,
                    0L,
                    errorCode.code,
                    errorCode.message,
                    showAdInfo.placementName,
                    showAdInfo.ext,
                    "",
                    false,
                    getDuration(triggerTime),
                    triggerFrom = scene,
                    curLevel = clientInfo?.curLevel
                )
                adCallbackWrap.reachFail(errorCode.code, errorCode.message)
                return true
            }
            return false
        }
        // Reached only for a null or empty scene.
        val errorCode = AdErrorCode.REACH_FORMAT_NULL
        AdEventReporter.report(
            taskId,
            StringDecoder.decode(""),
            null,
            scene,
            showAdInfo.waitLoad,
            0L,
            errorCode.code,
            errorCode.message,
            showAdInfo.placementName,
            showAdInfo.ext,
            "",
            false,
            getDuration(triggerTime),
            triggerFrom = scene,
            curLevel = clientInfo?.curLevel
        )
        adCallbackWrap.reachFail(errorCode.code, errorCode.message)
        if (DebugConfig.sIsDebuggable) throw IllegalArgumentException(StringDecoder.decode(""))
        return true
    }

    /**
     * 按场景取缓存广告，缓存为空时按配置尝试backup或替换缓存
     */
    private fun tryBackupAd(
        scene: String?,
        taskId: String,
        triggerTime: Long,
        showAdInfo: IdleMinerShowAdInfo?,
        clientInfo: GameInfo?
    ): AdBase? {
        // First scene: the primary cache hit is returned as it is. On a miss with intersBackup on,
        // a backup ad from another key is marked ready, filled and reported with isBackupAd. On a
        // miss with the switch off, BACKUP_SWITCH_CLOSE is reported and null is returned.
        if (scene == StringDecoder.decode("")) {
            val ad = service?.findRoute(scene)
            if (ad == null) {
                if ((AdShowConfig.INSTANCE.value as AdShowMasterInfo?)?.intersBackup == true) {
                    val backupAd = service?.findRoute(StringDecoder.decode(""))
                    // Marks the backup ad ready before it goes back to showAd; this does nothing
                    // when the backup lookup also found nothing.
                    backupAd?.isReady = true
                    fillingAdInfo(backupAd, showAdInfo, clientInfo)
                    AdEventReporter.report(
                        taskId,
                        StringDecoder.decode(""),
                        backupAd,
                        backupAd?.type,
                        showAdInfo?.waitLoad ?: false,
                        0L,
                        null,
                        null,
                        showAdInfo?.placementName,
                        showAdInfo?.ext,
                        backDuration = getDuration(triggerTime),
                        triggerFrom = scene,
                        isBackupAd = backupAd != null,
                        backupReason = if (backupAd == null) AdErrorCode.BACKUP_CACHE_EMPTY.message else ""
                    )
                    // May be null, and then the report gives BACKUP_CACHE_EMPTY as the backup
                    // reason.
                    return backupAd
                }
                AdEventReporter.report(
                    taskId,
                    StringDecoder.decode(""),
                    ad,
                    null,
                    showAdInfo?.waitLoad ?: false,
                    0L,
                    null,
                    null,
                    showAdInfo?.placementName,
                    showAdInfo?.ext,
                    backDuration = getDuration(triggerTime),
                    triggerFrom = scene,
                    isBackupAd = false,
                    backupReason = AdErrorCode.BACKUP_SWITCH_CLOSE.message
                )
                // ad is null on this path, so showAd goes to its no-ad branch.
                return ad
            }
            return ad
        }
        // Second scene: the probability result decides whether a replacement ad is tried before
        // the scene's own cache.
        if (scene == StringDecoder.decode("")) {
            val probabilityResult = AdShowUtils.getProbabilityResult(showAdInfo?.placementName, clientInfo)
            if (probabilityResult.first) {
                // resolve gets a key and the replace-cache list, or an empty list when the config
                // is null. The pair holds the replacement ad and the reason that is reported.
                val pair = service?.resolve(
                    StringDecoder.decode(""),
                    (AdShowConfig.INSTANCE.value as AdShowMasterInfo?)?.supportRewardReplaceCacheList ?: emptyList()
                )
                var replaceAd = pair?.first
                // A replacement ad is marked expired before it is returned; this does nothing when
                // resolve found nothing.
                replaceAd?.isExpired = true
                // With no replacement, the lookup falls back to the scene's own cache, and
                // isReplaceAd is then reported false.
                if (replaceAd == null) {
                    replaceAd = service?.findRoute(scene)
                }
                fillingAdInfo(replaceAd, showAdInfo, clientInfo)
                AdEventReporter.report(
                    taskId,
                    StringDecoder.decode(""),
                    replaceAd,
                    replaceAd?.type,
                    showAdInfo?.waitLoad ?: false,
                    0L,
                    null,
                    null,
                    showAdInfo?.placementName,
                    showAdInfo?.ext,
                    backDuration = getDuration(triggerTime),
                    triggerFrom = scene,
                    isReplaceAd = pair?.first != null,
                    replaceReason = pair?.second
                )
                return replaceAd
            }
            val ad = service?.findRoute(scene)
            fillingAdInfo(ad, showAdInfo, clientInfo)
            AdEventReporter.report(
                taskId,
                StringDecoder.decode(""),
                ad,
                ad?.type,
                showAdInfo?.waitLoad ?: false,
                0L,
                null,
                null,
                showAdInfo?.placementName,
                showAdInfo?.ext,
                backDuration = getDuration(triggerTime),
                triggerFrom = scene,
                isReplaceAd = false,
                replaceReason = probabilityResult.third
            )
            return ad
        }
        // Any scene other than these two gets no ad, so showAd takes its no-ad branch.
        return null
    }

    /**
     * Does nothing when showAdInfo is null, and the safe calls skip a null ad. Otherwise it copies
     * placementName into price, ext into currency and the game's curLevel onto the ad.
     */
    fun fillingAdInfo(ad: AdBase?, showAdInfo: IdleMinerShowAdInfo?, clientInfo: GameInfo?) {
        if (showAdInfo != null) {
            ad?.price = showAdInfo.placementName
            ad?.currency = showAdInfo.ext
            ad?.curLevel = clientInfo?.curLevel
        }
    }

    /**
     * A zero triggerTime gives 0. For example, a start at 10000 ms and a current time of 12500 ms
     * give 2500.
     */
    fun getDuration(triggerTime: Long): Long {
        return if (triggerTime != 0L) SystemClock.elapsedRealtime() - triggerTime else 0L
    }

    /**
     * Builds the rewarded-ad listener from the context of one show call; the order of the
     * arguments follows the listener's constructor.
     */
    private fun showRewardInnerListener(
        taskId: String, adCallbackWrap: IAdShowCallbackWrap, adService: IdleMinerAdServiceV2, scene: String,
        isPreload: Boolean, triggerTime: Long, curScene: String, curActivity: Activity?,
        showAdInfo: IdleMinerShowAdInfo?, requestData: Bundle, clientInfo: GameInfo?
    ) = ShowRewardInnerListener(
        taskId, adCallbackWrap, adService, scene, isPreload, triggerTime, curScene, curActivity, showAdInfo, requestData, clientInfo
    )

    /**
     * Builds the interstitial listener; its argument order differs from the rewarded one and
     * follows ShowIntersInnerListener's constructor.
     */
    private fun showIntersInnerListener(
        taskId: String, adCallbackWrap: IAdShowCallbackWrap, scene: String, isPreload: Boolean,
        adService: IdleMinerAdServiceV2, triggerTime: Long, curScene: String, clientInfo: GameInfo?,
        curActivity: Activity?, showAdInfo: IdleMinerShowAdInfo?, requestData: Bundle
    ) = ShowIntersInnerListener(
        taskId, adCallbackWrap, scene, isPreload, adService, triggerTime, curScene, clientInfo, curActivity, showAdInfo, requestData
    )

}
