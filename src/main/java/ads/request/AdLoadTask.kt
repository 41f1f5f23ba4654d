/*
 * Loads one ad place by starting one AdRequestLoader per request at the same time. A count of
 * unanswered requests is kept under the task's lock. Each fill is forwarded to the CachedAd as
 * soon as it arrives. A failure is forwarded only once, after every request has failed without any
 * fill.
 */
package ads.request

import ad.AdBase
import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.ads.cache.AdapterRegistry
import app.log.Logger
import app.strings.XorStrings
import app2.AppGlobals
import com.norrivex.miner.bean.config.AdPlaceData
import errors.AdErrorCode

/**
 * One load of a CachedAd: requests every ad request of the place at once (one AdRequestLoader
 * each) and tells the CachedAd of each filled ad, or of the failure once all requests failed.
 */
class AdLoadTask(cachedAd: CachedAd, placeData: AdPlaceData, registry: AdapterRegistry?) :
    LoadedAdResult(cachedAd, placeData, registry), LoadedAdResult.LoadListener {

    /** Id of the running load. */
    @JvmField
    var detail: String = ""

    /**
     * Requests that have not answered yet. It is set to the request count before any loader
     * starts.
     */
    private var remaining = 0
    /**
     * Set by the first fill and never cleared during a load, so a later error cannot turn the load
     * into a failure.
     */
    private var filled = false

    fun execute(activity: Activity?, requestId: String, extras: Bundle?, startTime: Long) {
        // With no activity, the application context is used, and startTime is passed on as load's
        // timeout argument.
        load(activity ?: AppGlobals.sApplicationContext, requestId, extras, startTime)
    }

    override fun load(context: Context, requestId: String?, extras: Bundle?, timeout: Long) {
        detail = requestId ?: ""
        val requests = placeData.adRequests
        // A null or empty request list fails at once with ADREQUEST_ERROR, and no loader is
        // created.
        if (requests.isNullOrEmpty()) {
            val error = AdErrorCode.ADREQUEST_ERROR
            listener.onLoadError(context, this, error.code, error.message)
            return
        }
        // The counter is reset before the loop, so answers that come back while loaders are still
        // being started count against the full total.
        synchronized(this) {
            remaining = requests.size
            filled = false
        }
        // The loop runs over a copy of the list, and each loader gets its own copy of the extras
        // Bundle.
        for (request in ArrayList(requests)) {
            Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), placeData.id, request)
            AdRequestLoader(request, this, placeData, registry)
                .load(context, requestId, if (extras != null) Bundle(extras) else null, timeout)
        }
    }

    override fun onLoadStart(context: Context?, loader: LoadedAdResult?) {
        listener.onLoadStart(context, this)
    }

    override fun onAdsLoaded(context: Context?, loader: LoadedAdResult?, ads: MutableList<AdBase>?) {
        synchronized(this) {
            remaining--
            filled = true
        }
        // Forwarded on every fill, so one task can call onAdsLoaded several times.
        listener.onAdsLoaded(context, this, ads)
    }

    override fun onLoadError(context: Context?, loader: LoadedAdResult?, errorCode: Int, errorMsg: String?) {
        val allFailed: Boolean
        synchronized(this) {
            remaining--
            allFailed = remaining <= 0 && !filled
        }
        if (allFailed) {
            listener.onLoadError(context, this, errorCode, errorMsg)
        }
    }
}
