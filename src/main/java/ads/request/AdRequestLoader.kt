/*
 * Runs one ad request for a placement. load checks the place format, the request and the unit id,
 * picks an adapter from the registry by platform and format, posts a 60-second timeout, reports a
 * request event and hands the adapter an AdLoadCallback. That callback reads tag, loaded,
 * requestId, requestStartTime and placeData from this object and routes failures to reportError.
 * reportError is the shared error exit: it logs, sends an error event built from the stored
 * extras, and tells the listener. Because of this, the fields set in load must be in place before
 * the adapter is called.
 */
package ads.request

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import ads.AdLoader
import ads.tracking.AdEventReporter
import app.ads.cache.AdapterRegistry
import com.norrivex.miner.base.ad.AdLogUtils
import com.norrivex.miner.bean.config.AdPlaceData
import com.norrivex.miner.bean.config.AdRequest
import errors.AdErrorCode
import app.log.Logger
import app.strings.XorStrings
import com.norrivex.miner.base.ad.AdLogUtils as StringConcat
import threading.TaskRunner

open class AdRequestLoader(
    request: AdRequest?,
    listener: LoadedAdResult.LoadListener?,
    adPlaceData: AdPlaceData,
    registry: AdapterRegistry?
) : LoadedAdResult(listener, adPlaceData, registry) {
    var request: AdRequest? = request

    /**
     * Read by reportError for network and paid flag; load stores the caller's Bundle here,
     * creating one when it is null, and adds the place id and request ext before passing it on.
     */
    var extras: Bundle? = null

    /**
     * 广告开始请求时的时间戳
     */
    var requestStartTime: Long = 0

    /**
     * 日志前缀
     */
    var tag: String = XorStrings.decode("")

    var requestId: String? = null

    /**
     * 加载状态
     */
    var loaded = false
    var adapter: AdLoader? = null

    /**
     * The tag joins the place id, typeName() and the request platform; with a null request the
     * platform part becomes the text "null" through string conversion.
     */
    init {
        placeData = adPlaceData
        tag = tag + XorStrings.decode("") + adPlaceData.id + XorStrings.decode("") + typeName() + XorStrings.decode("") + request?.platform
    }

    val adSubType: String?
        get() = if (request != null) request!!.platform else ""

    /**
     * 具体的加载实现
     *
     * @param context
     * @param requestId
     * @param extras
     * @param timeout
     */
    override fun load(context: Context, requestId: String?, extras: Bundle?, timeout: Long) {
        this.extras = extras
        this.requestId = requestId
        loaded = false
        // Checks run in this order: format, request, unit id. Each failure reports and returns
        // before any timeout is posted or adapter called; a missing format uses code 1 instead of
        // an AdErrorCode entry.
        if (TextUtils.isEmpty(placeData.format)) {
            reportError(context, 1, "")
            return
        }

        if (request == null) {
            val error: AdErrorCode = AdErrorCode.ADREQUEST_ERROR
            reportError(context, error.errorCode, error.errorMessage)
            return
        }

        if (TextUtils.isEmpty(request!!.unitid)) {
            val error: AdErrorCode = AdErrorCode.UNITID_ERROR
            reportError(context, error.errorCode, error.errorMessage)
            return
        }
        // The registry is asserted non-null, so a null registry throws instead of being reported.
        val registry: AdapterRegistry = this.registry!!
        val platform = request!!.platform
        val format = placeData.format
        // Override adapters win: when overrideAdapters has an entry for the platform, its
        // adapterFor(format) result is used even if it is null, without falling back to
        // defaultAdapters, which then ends in ADAPTER_NULL.
        val adSource: AdLoader? =
            if (registry.overrideAdapters.size > 0 && registry.overrideAdapters[platform] != null) {
                registry.overrideAdapters[platform]!!.adapterFor(format)
            } else if (registry.defaultAdapters.size > 0 && registry.defaultAdapters[platform] != null) {
                registry.defaultAdapters[platform]!!.adapterFor(format)
            } else {
                null
            }
        adapter = adSource
        if (adSource == null) {
            val error: AdErrorCode = AdErrorCode.ADAPTER_NULL
            reportError(context, error.errorCode, error.errorMessage)
            return
        }

        Logger.log(this.tag, XorStrings.decode("") + request!!.unitid)
        //加超时
        val timeoutTask = CacheListener(this, context)
        // The timeout runs after 60000 ms (60 s); the callback gets the same runnable so it can
        // remove it once the adapter answers.
        TaskRunner.postDelayed(timeoutTask, 60000L)

        val network: String? = extras?.getString(XorStrings.decode(""))
        // isPaid is false when extras is null, and Bundle.getBoolean also gives false for a
        // missing key.
        val isPaid: Boolean = extras?.getBoolean(XorStrings.decode("")) ?: false

        val callback =
            AdLoadCallback(
                this, timeoutTask, context, network, isPaid
            )
        // fillTime in the fill and error events is measured from this moment.
        requestStartTime = System.currentTimeMillis()
        if (this.extras == null) {
            this.extras = Bundle()
        }
        // These keys are added after network and isPaid were read, and the adapter receives this
        // same Bundle.
        this.extras!!.putString(XorStrings.decode(""), placeData.id)
        this.extras!!.putString(XorStrings.decode(""), request!!.ext)
        Logger.log(this.tag, XorStrings.decode(""), this.extras!!.getString(XorStrings.decode("")), this, this.extras)
        AdEventReporter.sendEvent(
            AdEventReporter.CODE_PULL,
            AdEventReporter.TYPE_REQUEST,
            placeData.id,
            request!!.platform,
            placeData.format,
            request!!.adUnitId,
            this.requestId,
            isPaid = isPaid,
            network = network,
            isLoaded = false
        )
        // The adapter is called last, so every field the callback reads is already set.
        adSource.load(context, request!!.unitid, this.requestId, placeData.id, callback, this.extras)
    }

    /**
     * 供内部调用的错误回调
     *
     * @param errorCode
     * @param errorMsg
     */
    fun reportError(context: Context?, errorCode: Int, errorMsg: String?) {
        Logger.log(this.tag, StringConcat.concat("", AdLogUtils.format("", StringBuilder(), errorCode), errorMsg))

        // Without extras, the event carries isPaid false and an empty network.
        var isPaid = false
        val network: String?
        if (extras != null) {
            network = extras!!.getString(XorStrings.decode(""))
            isPaid = extras!!.getBoolean(XorStrings.decode(""))
        } else {
            network = ""
        }
        AdEventReporter.sendEvent(
            AdEventReporter.CODE_PULL,
            AdEventReporter.TYPE_ERROR,
            placeData.id,
            request?.platform,
            placeData.format,
            request?.adUnitId,
            requestId,
            isPaid = isPaid,
            errorCode = "" + errorCode,
            error = errorMsg,
            fillTime = System.currentTimeMillis() - requestStartTime,
            network = network,
            isLoaded = loaded
        )
        // The listener is told only after the error event has been sent.
        listener.onLoadError(context, this, errorCode, errorMsg)
    }
}
