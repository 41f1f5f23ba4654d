/*
 * Tries to show a fallback in-house ad for one scene and records each step of the attempt through
 * AdEventReporter. showBackUpAd first handles three early exits: the caller's "no need to show"
 * code, no network, and a closed per-scene switch. Otherwise it picks an adapter, starts a load
 * with a fresh request id and, once an ad arrives, shows it through a rewarded or full-screen
 * listener. Each listener callback forwards to the caller's IAdShowCallbackWrap and emits an event
 * that carries the caller's reachId, the scene, the waitLoad flag and the caller's errCode/errMsg
 * as innerCode/innerMsg. Timings use SystemClock.elapsedRealtime: backDuration runs from the
 * caller's startTime and duration runs from the moment the ad appeared.
 */
package com.norrivex.miner.base.ad

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import adapter.InHouseAdAdapter as MaxAdAdapter
import ad.AdBase
import ad.FullScreenAd
import ad.RewardedAd2 as RewardedAd
import app.config.ads.AdInhouseCache
import errors.AdErrorCode
import ad.fullscreen.FullscreenAd
import ads.AdLoadListener
import app.log.Logger
import app.http.HttpApi
import app.ad.gate.AdShowGate
import app.strings.XorStrings.decrypt
import ads.tracking.AdEventReporter
import com.norrivex.miner.bean.game.GameInfo
import java.util.UUID

/**
 * Holds no mutable state of its own. Each showBackUpAd call builds its own listener and show-time
 * counter, so overlapping calls share only TAG and the external caches, gate and reporter they
 * call.
 */
object GearInHouseAdManager {
    /**
     * Tag passed to every Logger.log call in this object.
     */
    val TAG = decrypt("")

    /**
     * Returns 0 for an unset start instead of the time since boot, so an event before its start
     * point reports 0. Example: a start of 10_000 read at 12_500 gives 2_500 ms. The start must
     * come from elapsedRealtime too, or the difference is meaningless.
     */
    private fun getDuration(startTime: Long): Long {
        if (startTime == 0L) return 0L
        return SystemClock.elapsedRealtime() - startTime
    }

    /**
     * Copies placementName into price, ext into currency and the game's curLevel (null without
     * gameInfo) onto the loaded ad. It does nothing when info or ad is null. It runs before the
     * canShowNow check, so a loaded ad that is then rejected still carries these fields into its
     * report.
     */
    private fun fillingAdInfo(
        ad: AdBase?,
        info: IdleMinerShowAdInfo?,
        gameInfo: GameInfo?
    ) {
        if (info == null) return

        ad?.let {
            it.price = info.placementName;
            it.currency = info.ext;
            it.curLevel = gameInfo?.curLevel;
        }
    }


    /**
     * Reports results only through wrap; nothing is returned. reachId is the request id of every
     * report and the key given to AdShowGate.markPending. errCode and errMsg (default -1 and "")
     * are echoed as innerCode/innerMsg on every event. bundle is written to before the load.
     */
    fun showBackUpAd(
        context: Context?,
        wrap: IAdShowCallbackWrap,
        adSceneType: String,
        activity: Activity?,
        info: IdleMinerShowAdInfo?,
        reachId: String,
        bundle: Bundle,
        startTime: Long,
        errCode: Int? = -1,
        errMsg: String? = "",
        gameInfo: GameInfo?
    ) {
        //调用方已返回无需展示，只上报
        if (errCode == AdErrorCode.SHOW_APP_NO_NEED_SHOW.code && errMsg == AdErrorCode.SHOW_APP_NO_NEED_SHOW.message) {
            // Both the code and the message must match for this exit. It is the only exit that
            // calls nothing on wrap: it reports once and stops before the network check, so no
            // load starts.
            AdEventReporter.report(
                requestId = reachId,
                eventName = decrypt(""),
                adInfo = null,
                sceneType = adSceneType,
                waitLoad = info?.waitLoad ?: false,
                duration = 0,
                appAdName = info?.placementName,
                adcName = info?.ext,
                backDuration = getDuration(startTime),
                innerCode = errCode,
                innerMsg = errMsg,
                triggerFrom = adSceneType,
                curLevel = gameInfo?.curLevel
            )
            // Returning here keeps the start event and the load below from running for this case.
            return;
        }
        //判断网络
        if (!HttpApi.isNetworkAvailable()) {
            // With no network, wrap gets onNoNet first and then onShowError with AD_NO_NET. The
            // event is sent after both, and the caller's own errCode stays as innerCode.
            Logger.log(
                TAG,
                "$reachId$adSceneType" + decrypt("") + "$errCode" + "$errMsg" + decrypt(
                    ""
                ) + "$info" + ','
            )

            wrap.onNoNet()
            wrap.onShowError(AdErrorCode.AD_NO_NET.code, AdErrorCode.AD_NO_NET.message)
            //这里也得就埋点
            AdEventReporter.report(
                requestId = reachId,
                eventName = decrypt(""),
                adInfo = null,
                sceneType = adSceneType,
                waitLoad = info?.waitLoad ?: false,
                duration = 0,
                appAdName = info?.placementName,
                adcName = info?.ext,
                backDuration = getDuration(startTime),
                innerCode = errCode,
                innerMsg = errMsg,
                triggerFrom = adSceneType,
                curLevel = gameInfo?.curLevel
            )
            // No load and no switch check happen without network.
            return;
        }

        // Start-of-attempt event, sent before the scene switches are checked. A switch-closed exit
        // below therefore produces this event and then its failure event.
        AdEventReporter.report(
            requestId = reachId,
            eventName = decrypt(""),
            adInfo = null,
            sceneType = adSceneType,
            waitLoad = info?.waitLoad ?: false,
            duration = 0,
            appAdName = info?.placementName,
            adcName = info?.ext,
            backDuration = getDuration(startTime),
            innerCode = errCode,
            innerMsg = errMsg,
            triggerFrom = adSceneType,
            curLevel = gameInfo?.curLevel
        )

        // The same log line appears on the no-network and switch-closed exits, so logs show which
        // path was taken by what follows it.
        Logger.log(
            TAG,
            "$reachId$adSceneType" + decrypt("") + "$errCode" + "$errMsg" + decrypt(
                ""
            ) + "$info" + ','
        )

        // Built before the switch checks but used only if the load below is reached. It captures
        // reachId, info, gameInfo, startTime and the caller's error pair for every later event.
        val listener: AdLoadListener = object : AdLoadListener {
            // wrap receives the adapter's own code and msg, while the event records
            // INHOUSE_LOAD_FAIl as errCode. The adapter's code therefore reaches only the caller.
            override fun onAdLoadError(context: Context?, code: Int, msg: String?) {
                wrap.onShowError(code, msg)
                //回传失败
                AdEventReporter.report(
                    requestId = reachId,
                    eventName = decrypt(""),
                    adInfo = null,
                    sceneType = adSceneType,
                    waitLoad = info?.waitLoad ?: false,
                    duration = 0,
                    errCode = AdErrorCode.INHOUSE_LOAD_FAIl.code,
                    errMsg = AdErrorCode.INHOUSE_LOAD_FAIl.message,
                    appAdName = info?.placementName,
                    adcName = info?.ext,
                    backDuration = getDuration(startTime),
                    innerCode = errCode,
                    innerMsg = errMsg,
                    triggerFrom = adSceneType,
                )
            }

            // Load start needs no action; the start event was already sent before the load.
            override fun onAdLoadStart() {
            }

            // All success handling happens here. A null ad, a caller that no longer wants an ad,
            // and the two ad kinds each end in exactly one branch.
            override fun onAdLoaded(ad: AdBase?) {
                // 广告已经加载,执行展示
                Logger.log(TAG, decrypt("") + ad);

                // A load that succeeds without an ad object is treated as a show failure with
                // INHOUSE_SHOW_AD_NULL, and nothing is shown.
                if (ad == null) {
                    Logger.log(TAG, decrypt("") + ad);
                    wrap.onShowError(
                        AdErrorCode.INHOUSE_SHOW_AD_NULL.code,
                        AdErrorCode.INHOUSE_SHOW_AD_NULL.message
                    );
                    //回传失败
                    AdEventReporter.report(
                        requestId = reachId,
                        eventName = decrypt(""),
                        adInfo = ad,
                        sceneType = adSceneType,
                        waitLoad = info?.waitLoad ?: false,
                        duration = 0,
                        errCode = AdErrorCode.INHOUSE_SHOW_AD_NULL.code,
                        errMsg = AdErrorCode.INHOUSE_SHOW_AD_NULL.message,
                        appAdName = info?.placementName,
                        adcName = info?.ext,
                        backDuration = getDuration(startTime),
                        innerCode = errCode,
                        innerMsg = errMsg,
                        triggerFrom = adSceneType,
                        curLevel = gameInfo?.curLevel
                    )
                } else {
                    //填充
                    fillingAdInfo(ad, info, gameInfo);
                    //再次检查是否可以广告
                    if (!wrap.canShowNow()) {
                        // The caller's state may have changed while the ad loaded, so canShowNow
                        // is asked again. If it refuses, the ad stays unshown and wrap and the
                        // report both get SHOW_APP_NO_NEED_SHOW.
                        wrap.onShowError(
                            AdErrorCode.SHOW_APP_NO_NEED_SHOW.code,
                            AdErrorCode.SHOW_APP_NO_NEED_SHOW.message
                        )
                        //回传失败
                        AdEventReporter.report(
                            requestId = reachId,
                            eventName = decrypt(""),
                            adInfo = ad,
                            sceneType = adSceneType,
                            waitLoad = info?.waitLoad ?: false,
                            duration = 0,
                            errCode = AdErrorCode.SHOW_APP_NO_NEED_SHOW.code,
                            errMsg = AdErrorCode.SHOW_APP_NO_NEED_SHOW.message,
                            appAdName = info?.placementName,
                            adcName = info?.ext,
                            backDuration = getDuration(startTime),
                            innerCode = errCode,
                            innerMsg = errMsg,
                            triggerFrom = adSceneType
                        )
                        // Returning keeps the type dispatch below from showing the ad.
                        return;
                    }
                    // Only RewardedAd and FullScreenAd are shown. Any other AdBase subtype falls
                    // through both branches without a callback or event.
                    if (ad is RewardedAd) {
                        // activity is passed as received and may be null.
                        ad.show(activity, object : RewardedAd.RewardedListener {
                            // Stays 0 until onAdShow, so getDuration gives 0 for any event that
                            // fires before the ad appears.
                            var startShowTime = 0L
                            override fun beforeAdShow(ad: AdBase?) {
                                // The ad is registered with the gate under reachId just before it
                                // is displayed, and before any show event.
                                AdShowGate.markPending(reachId, ad)
                            }

                            override fun onAdShow(ad: AdBase?) {
                                Logger.log(TAG, decrypt("") + ad?.type);
                                // Set before the report so close, click, reward, end and revenue
                                // measure their duration from this moment.
                                startShowTime = SystemClock.elapsedRealtime()
                                AdEventReporter.report(
                                    requestId = reachId,
                                    eventName = decrypt(""),
                                    adInfo = ad,
                                    sceneType = adSceneType,
                                    waitLoad = info?.waitLoad ?: false,
                                    duration = 0,
                                    backDuration = getDuration(startTime),
                                    innerCode = errCode,
                                    innerMsg = errMsg,
                                    triggerFrom = adSceneType
                                )
                                // A new IdleMinerAd wrapper is created for each callback rather
                                // than reused.
                                wrap.onAdShow(IdleMinerAd(ad));
                            }

                            // Close duration is the time the ad was on screen, e.g. shown at 5_000
                            // and closed at 35_000 gives 30_000.
                            override fun onAdClose(ad: AdBase?) {
                                Logger.log(TAG, decrypt("") + ad?.type);
                                //关闭
                                AdEventReporter.report(
                                    requestId = reachId,
                                    eventName = decrypt(""),
                                    adInfo = ad,
                                    sceneType = adSceneType,
                                    waitLoad = info?.waitLoad ?: false,
                                    duration = getDuration(startShowTime),
                                    backDuration = getDuration(startTime),
                                    innerCode = errCode,
                                    innerMsg = errMsg,
                                    triggerFrom = adSceneType
                                )
                                wrap.onAdClose(IdleMinerAd(ad));
                            }

                            // Click is reported with the time elapsed since the ad appeared.
                            override fun onAdClick(ad: AdBase?) {
                                Logger.log(TAG, decrypt("") + ad?.type);
                                //点击
                                AdEventReporter.report(
                                    requestId = reachId,
                                    eventName = decrypt(""),
                                    adInfo = ad,
                                    sceneType = adSceneType,
                                    waitLoad = info?.waitLoad ?: false,
                                    duration = getDuration(startShowTime),
                                    backDuration = getDuration(startTime),
                                    innerCode = errCode,
                                    innerMsg = errMsg,
                                    triggerFrom = adSceneType
                                )
                                wrap.onAdClick(IdleMinerAd(ad));
                            }

                            // Reward callbacks exist only in this rewarded listener. The
                            // full-screen listener below has no reward step.
                            override fun onRewarded(ad: AdBase?) {
                                Logger.log(TAG, decrypt("") + ad?.type);
                                //完成
                                AdEventReporter.report(
                                    requestId = reachId,
                                    eventName = decrypt(""),
                                    adInfo = ad,
                                    sceneType = adSceneType,
                                    waitLoad = info?.waitLoad ?: false,
                                    duration = getDuration(startShowTime),
                                    backDuration = getDuration(startTime),
                                    innerCode = errCode,
                                    innerMsg = errMsg,
                                    triggerFrom = adSceneType
                                )
                                // The reward is forwarded after the event is sent, so the event
                                // goes out even if the caller's handler throws.
                                wrap.onRewarded(IdleMinerAd(ad));
                            }

                            // End is reported and forwarded separately from close; both carry
                            // durations measured from show.
                            override fun onAdEnd(ad: AdBase?) {
                                Logger.log(TAG, decrypt("") + ad?.type);
                                //结束
                                AdEventReporter.report(
                                    requestId = reachId,
                                    eventName = decrypt(""),
                                    adInfo = ad,
                                    sceneType = adSceneType,
                                    waitLoad = info?.waitLoad ?: false,
                                    duration = getDuration(startShowTime),
                                    backDuration = getDuration(startTime),
                                    innerCode = errCode,
                                    innerMsg = errMsg,
                                    triggerFrom = adSceneType
                                )
                                wrap.onAdEnd(IdleMinerAd(ad));
                            }

                            // Revenue is only logged and reported; wrap has no matching callback
                            // here.
                            override fun onRevenue(ad: AdBase?) {
                                Logger.log(TAG, decrypt("") + ad?.type);
                                AdEventReporter.report(
                                    requestId = reachId,
                                    eventName = decrypt(""),
                                    adInfo = ad,
                                    sceneType = adSceneType,
                                    waitLoad = info?.waitLoad ?: false,
                                    duration = getDuration(startShowTime),
                                    backDuration = getDuration(startTime),
                                    innerCode = errCode,
                                    innerMsg = errMsg,
                                    triggerFrom = adSceneType
                                )
                            }

                            // Show failure reports duration 0 and forwards the ad's own code and
                            // msg to wrap. The event's innerCode remains the caller's errCode.
                            override fun onShowError(ad: AdBase?, code: Int, msg: String?) {
                                Logger.log(
                                    TAG,
                                    "${decrypt("")}${ad?.type}$code$msg"
                                );
                                AdEventReporter.report(
                                    requestId = reachId,
                                    eventName = decrypt(""),
                                    adInfo = ad,
                                    sceneType = adSceneType,
                                    waitLoad = info?.waitLoad ?: false,
                                    duration = 0,
                                    backDuration = getDuration(startTime),
                                    innerCode = errCode,
                                    innerMsg = errMsg,
                                    triggerFrom = adSceneType
                                )
                                wrap.onShowError(code, msg);
                            }
                        })
                    } else if (ad is FullScreenAd) {
                        // Same flow as the rewarded listener, with the same gate marking and
                        // timing, but without onRewarded.
                        ad.show(activity, object : FullScreenAd.FullScreenListener {
                            // Own show-time counter, separate from the rewarded listener's,
                            // starting at 0.
                            var startShowTime = 0L
                            override fun beforeAdShow(ad: AdBase?) {
                                // Marks the ad pending under reachId before display, as in the
                                // rewarded path.
                                AdShowGate.markPending(reachId, ad)
                            }

                            override fun onAdShow(ad: AdBase?) {
                                Logger.log(TAG, decrypt("") + ad?.type);
                                // Starts the on-screen timer used by every later full-screen
                                // event.
                                startShowTime = SystemClock.elapsedRealtime()
                                AdEventReporter.report(
                                    requestId = reachId,
                                    eventName = decrypt(""),
                                    adInfo = ad,
                                    sceneType = adSceneType,
                                    waitLoad = info?.waitLoad ?: false,
                                    duration = 0,
                                    backDuration = getDuration(startTime),
                                    innerCode = errCode,
                                    innerMsg = errMsg,
                                    triggerFrom = adSceneType
                                )
                                // Forwarded after the event is sent, matching the rewarded path.
                                wrap.onAdShow(IdleMinerAd(ad));
                            }

                            // Close duration runs from onAdShow; it is 0 if close arrives without
                            // a show.
                            override fun onAdClose(ad: AdBase?) {
                                Logger.log(TAG, decrypt("") + ad?.type);
                                //关闭
                                AdEventReporter.report(
                                    requestId = reachId,
                                    eventName = decrypt(""),
                                    adInfo = ad,
                                    sceneType = adSceneType,
                                    waitLoad = info?.waitLoad ?: false,
                                    duration = getDuration(startShowTime),
                                    backDuration = getDuration(startTime),
                                    innerCode = errCode,
                                    innerMsg = errMsg,
                                    triggerFrom = adSceneType
                                )
                                wrap.onAdClose(IdleMinerAd(ad));
                            }

                            // Click reported with the time since show, then forwarded.
                            override fun onAdClick(ad: AdBase?) {
                                Logger.log(TAG, decrypt("") + ad?.type);
                                //点击
                                AdEventReporter.report(
                                    requestId = reachId,
                                    eventName = decrypt(""),
                                    adInfo = ad,
                                    sceneType = adSceneType,
                                    waitLoad = info?.waitLoad ?: false,
                                    duration = getDuration(startShowTime),
                                    backDuration = getDuration(startTime),
                                    innerCode = errCode,
                                    innerMsg = errMsg,
                                    triggerFrom = adSceneType
                                )
                                wrap.onAdClick(IdleMinerAd(ad));
                            }

                            // End is reported and forwarded separately from close.
                            override fun onAdEnd(ad: AdBase?) {
                                Logger.log(TAG, decrypt("") + ad?.type);
                                //结束
                                AdEventReporter.report(
                                    requestId = reachId,
                                    eventName = decrypt(""),
                                    adInfo = ad,
                                    sceneType = adSceneType,
                                    waitLoad = info?.waitLoad ?: false,
                                    duration = getDuration(startShowTime),
                                    backDuration = getDuration(startTime),
                                    innerCode = errCode,
                                    innerMsg = errMsg,
                                    triggerFrom = adSceneType
                                )
                                wrap.onAdEnd(IdleMinerAd(ad));
                            }

                            // Revenue is reported only, not forwarded to wrap.
                            override fun onRevenue(ad: AdBase?) {
                                Logger.log(TAG, decrypt("") + ad?.type);
                                AdEventReporter.report(
                                    requestId = reachId,
                                    eventName = decrypt(""),
                                    adInfo = ad,
                                    sceneType = adSceneType,
                                    waitLoad = info?.waitLoad ?: false,
                                    duration = getDuration(startShowTime),
                                    backDuration = getDuration(startTime),
                                    innerCode = errCode,
                                    innerMsg = errMsg,
                                    triggerFrom = adSceneType
                                )
                            }

                            // Forwards the ad's own error to wrap; the event keeps duration 0.
                            override fun onShowError(ad: AdBase?, code: Int, msg: String?) {
                                Logger.log(
                                    TAG,
                                    "${decrypt("")}${ad?.type}$code$msg"
                                );
                                AdEventReporter.report(
                                    requestId = reachId,
                                    eventName = decrypt(""),
                                    adInfo = ad,
                                    sceneType = adSceneType,
                                    waitLoad = info?.waitLoad ?: false,
                                    duration = 0,
                                    backDuration = getDuration(startTime),
                                    innerCode = errCode,
                                    innerMsg = errMsg,
                                    triggerFrom = adSceneType
                                )
                                wrap.onShowError(code, msg);
                            }
                        })
                    }
                }
            }
        }
        // Scene-specific switch: for this scene a closed inters switch stops the attempt before
        // any load. wrap gets INHOUSE_SWITCH_CLOSE, and the event and log follow.
        if (adSceneType == decrypt("")) {
            if (!AdInhouseCache.isAdSwitchInters()) {
                wrap.onShowError(
                    AdErrorCode.INHOUSE_SWITCH_CLOSE.code,
                    AdErrorCode.INHOUSE_SWITCH_CLOSE.message
                )
                AdEventReporter.report(
                    requestId = reachId,
                    eventName = decrypt(""),
                    adInfo = null,
                    sceneType = adSceneType,
                    waitLoad = info?.waitLoad ?: false,
                    duration = 0,
                    errCode = AdErrorCode.INHOUSE_SWITCH_CLOSE.code,
                    errMsg = AdErrorCode.INHOUSE_SWITCH_CLOSE.message,
                    appAdName = info?.placementName,
                    adcName = info?.ext,
                    backDuration = getDuration(startTime),
                    triggerFrom = adSceneType,
                    innerCode = errCode,
                    innerMsg = errMsg,
                    curLevel = gameInfo?.curLevel
                )
                Logger.log(
                    TAG,
                    "$reachId$adSceneType" + decrypt("") + "$errCode" + "$errMsg" + decrypt(
                        ""
                    ) + "$info" + ','
                )
                // No adapter is created or loaded after this exit.
                return
            }
        }
        // Second scene-specific switch, read from isAdSwitchIReward, with the same failure
        // handling and early return.
        if (adSceneType == decrypt("")) {
            if (!AdInhouseCache.isAdSwitchIReward()) {
                wrap.onShowError(
                    AdErrorCode.INHOUSE_SWITCH_CLOSE.code,
                    AdErrorCode.INHOUSE_SWITCH_CLOSE.message
                )
                AdEventReporter.report(
                    requestId = reachId,
                    eventName = decrypt(""),
                    adInfo = null,
                    sceneType = adSceneType,
                    waitLoad = info?.waitLoad ?: false,
                    duration = 0,
                    errCode = AdErrorCode.INHOUSE_SWITCH_CLOSE.code,
                    errMsg = AdErrorCode.INHOUSE_SWITCH_CLOSE.message,
                    appAdName = info?.placementName,
                    adcName = info?.ext,
                    backDuration = getDuration(startTime),
                    triggerFrom = adSceneType,
                    innerCode = errCode,
                    innerMsg = errMsg,
                    curLevel = gameInfo?.curLevel
                )
                Logger.log(
                    TAG,
                    "$reachId$adSceneType" + decrypt("") + "$errCode" + "$errMsg" + decrypt(
                        ""
                    ) + "$info" + ','
                )
                return
            }
        }
        // Adapter choice: FullscreenAd for one scene value and the imported MaxAdAdapter alias for
        // every other scene. Both take the same load call below.
        val adapter = if (adSceneType == decrypt("")) {
            FullscreenAd()
        } else {
            MaxAdAdapter()
        }

        // Adds the countdown time to the caller's bundle under a decrypted key. It falls back to
        // 3000 when the cache value or its countDownTime is null.
        bundle.putLong(
            decrypt(""),
            AdInhouseCache.value?.countDownTime ?: 3000L
        )
        // A fresh id for each load, separate from reachId. reachId stays the id used by every
        // report and gate call.
        val localReqId = UUID.randomUUID().toString();
        // Last step: from here every outcome arrives only through the listener.
        adapter.load(context, "", localReqId, "", listener, bundle);
    }
}
