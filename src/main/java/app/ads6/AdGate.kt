/*
 * Gates ad display on remote config: a master ad switch, the cached mediation placements, and a
 * preload control that lists allowed scenes and ad formats. showWhenReady answers at once if
 * mediation data has loaded. Otherwise it queues the callback in the shared pendingCallbacks list
 * and collects the combined mediation and switch flows, notifying and then clearing the queue on
 * each emission. showAd runs its checks in a fixed order and reports the first failure to the
 * listener and telemetry. If all checks pass, it opens the given placement, or every configured
 * format, through a Navigator.
 */
package app.ads6

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import errors.AdErrorCode
import app.ad.gate.Telemetry
import app.ads3.AdListener
import app.ads5.AdApplication
import app.config.ads.AdMasterConfig
import app.config.ads.MediationCache
import app.config.ads.PreloadControlConfig
import app.http.HttpApi
import app.log.Logger
import app.log2.MediationStore
import app.nav.Navigator
import app.registry.ServiceLocator
import app.strings.XorStrings
import com.norrivex.miner.bean.config.AdMasterInfo
import com.norrivex.miner.bean.config.PreloadControl
import com.norrivex.miner.bean.config.Tag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

object AdGate {

    @JvmField
    val TAG = XorStrings.decrypt("")

    @JvmField
    var pendingCallbacks: MutableList<AdCallback>? = null

    fun showWhenReady(callback: AdCallback) {
        val placementsAvailable = MediationStore.service.remoteConfigManager.mediationLoaded
        // Once mediation has loaded, the answer comes straight from hasPlacements and the callback
        // is never queued.
        if (placementsAvailable) {
            if (hasPlacements()) {
                callback.onSuccess()
            } else {
                callback.onFailure()
            }
            return
        }

        Logger.log(TAG, XorStrings.decrypt("") + AdMasterConfig.INSTANCE.isAdSwitchEnabled()
            + XorStrings.decrypt("") + MediationCache.getPlacements())

        if (pendingCallbacks == null) {
            pendingCallbacks = ArrayList()
        }

        pendingCallbacks?.forEach { cb ->
            if (cb == callback) {
            }
        }
        pendingCallbacks?.add(callback)

        // Waits for mediation data and the ad switch, then notifies and clears all pending callbacks
        MediationCache.flow.combine(AdMasterConfig.INSTANCE.flow) { first, second ->
            Pair(first, second as AdMasterInfo?)
        }.onEach { (mediationData, adConfig) ->
            Logger.log(XorStrings.decrypt(""), XorStrings.decrypt("")
                + mediationData?.placements + XorStrings.decrypt("") + adConfig?.adSwitch + " ")

            val placements = mediationData?.placements
            val switchOn = adConfig?.adSwitch

            // Success needs a non-empty placement list and a switch that is exactly true; a null
            // config counts as failure. For example, placements [a] with adSwitch null gives every
            // pending callback onFailure.
            if (!placements.isNullOrEmpty() && switchOn == true) {
                pendingCallbacks?.forEach { cb ->
                    Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""))
                    cb.onSuccess()
                }
            } else {
                pendingCallbacks?.forEach { cb ->
                    Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""))
                    cb.onFailure()
                }
            }
            // Clearing after notifying means a later emission only reaches callbacks queued since
            // then.
            pendingCallbacks?.clear()
        }.flowOn(Dispatchers.Main).launchIn(GlobalScope)
    }

    fun hasPlacements(): Boolean {
        Logger.log(TAG, XorStrings.decrypt("") + AdMasterConfig.INSTANCE.isAdSwitchEnabled()
            + XorStrings.decrypt("") + MediationCache.getPlacements())
        // The switch is checked first, so the placement list is only consulted when ads are
        // enabled.
        if (isBlocked()) return false
        return !MediationCache.getPlacements().isNullOrEmpty()
    }

    fun isBlocked(): Boolean {
        val switchOn = AdMasterConfig.INSTANCE.isAdSwitchEnabled()
        if (!switchOn) {
            Logger.log(TAG, XorStrings.decrypt(""))
            return true
        }
        return false
    }

    fun isSceneAllowed(scene: Tag): Boolean {
        val preloadControl = (PreloadControlConfig.INSTANCE.value as PreloadControl?)
        // Falls back to the scene list of a default PreloadControl when no preload config is set.
        val sceneList: ArrayList<String> = preloadControl?.scene ?: PreloadControl().scene
        val allowed = sceneList.contains(scene.value)
        Logger.log(TAG, XorStrings.decrypt("") + allowed)
        return allowed
    }

    fun showAd(navigator: Navigator?, scene: Tag, activity: Activity?,
               placementId: String?, extras: Bundle, listener: AdListener?) {

        Logger.log(TAG, XorStrings.decrypt("") + navigator + XorStrings.decrypt("")
            + scene.value + XorStrings.decrypt("") + activity + XorStrings.decrypt("") + placementId
            + XorStrings.decrypt("") + extras + XorStrings.decrypt("") + listener)

        // Checks stop at the first failure, so only one error code is reported; for example, being
        // offline with the switch off yields AD_NO_NET alone.
        if (!HttpApi.isNetworkAvailable()) {
            Logger.log(TAG, XorStrings.decrypt(""))
            listener?.onBlock(AdErrorCode.AD_NO_NET.code, AdErrorCode.AD_NO_NET.message)
            Telemetry.logEventWithBundle(AdErrorCode.AD_NO_NET, scene.value, placementId, extras)
            return
        }

        if (isBlocked()) {
            Logger.log(TAG, XorStrings.decrypt(""))
            listener?.onBlock(AdErrorCode.AD_BLOCK_SWITCH.code, AdErrorCode.AD_BLOCK_SWITCH.message)
            Telemetry.logEventWithBundle(AdErrorCode.AD_BLOCK_SWITCH, scene.value, placementId, extras)
            return
        }

        // The switch has already passed here, so this branch fires only on a missing or empty
        // placement list.
        if (!hasPlacements()) {
            Logger.log(TAG, XorStrings.decrypt(""))
            listener?.onBlock(AdErrorCode.AD_MEDIATION_NOT_VALID.code, AdErrorCode.AD_MEDIATION_NOT_VALID.message)
            Telemetry.logEventWithBundle(AdErrorCode.AD_MEDIATION_NOT_VALID, scene.value, placementId, extras)
            return
        }

        if (!isSceneAllowed(scene)) {
            Logger.log(TAG, XorStrings.decrypt(""), scene.value)
            listener?.onBlock(AdErrorCode.AD_PRELOAD_SWITCH_ERROR.code, AdErrorCode.AD_PRELOAD_SWITCH_ERROR.message)
            Telemetry.logEventWithBundle(AdErrorCode.AD_PRELOAD_SWITCH_ERROR, scene.value, placementId, extras)
            return
        }

        Logger.log(TAG, XorStrings.decrypt(""))

        var nav = navigator
        // Without a passed activity, the one held by AdApplication's weak reference is used, which
        // can be null if it was collected.
        val act = activity ?: AdApplication.activityWeakReference?.get()

        if (nav == null) {
            nav = ServiceLocator.getService(Navigator::class.java)
        }

        // The scene is added to the caller's own bundle before any open call, so every opened
        // placement or format receives it.
        extras.putString(XorStrings.decrypt(""), scene.value)

        // A specific placement id takes priority: only it is opened and the format list is
        // ignored.
        if (!placementId.isNullOrEmpty()) {
            nav?.open(act, placementId, extras, listener)
            return
        }

        val preloadControl = (PreloadControlConfig.INSTANCE.value as PreloadControl?)
        var formatList: List<String>? = preloadControl?.format ?: PreloadControl().format

        // A null or empty format list is replaced by splitting a built-in string, when that string
        // is non-empty.
        if (formatList == null || formatList.isEmpty()) {
            if (!TextUtils.isEmpty(XorStrings.decrypt(""))) {
                val parts = XorStrings.decrypt("").split(XorStrings.decrypt(""))
                formatList = parts
                Logger.log(TAG, XorStrings.decrypt(""), parts)
            }
        }

        // With still no formats, only telemetry records the error; the listener gets no callback.
        if (formatList == null || formatList.isEmpty()) {
            Telemetry.logEventWithBundle(AdErrorCode.AD_FORMAT_LIST_ERROR, scene.value, placementId, extras)
            return
        }

        // Each format is opened in turn with the same activity, extras and listener, so one
        // listener can receive events from several opens.
        formatList.forEach { format ->
            nav?.open(act, format, extras, listener)
        }
    }
}
