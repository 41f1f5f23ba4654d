/*
 * Relays an ad adapter's load events back to the AdRequestLoader that started the request. Start
 * marks the loader as loaded and notifies its listener; a successful load tags the ad and forwards
 * it as a one-item list; a failure is handed to the loader's reportError. The success and failure
 * paths both remove the timeout runnable through TaskQueue2 before doing anything else. Each event
 * sends a report with the loader's place id, platform, format, unit id and request id, read with
 * !! on request, so a non-null request is expected.
 */
package ads.request

import android.content.Context
import ad.AdBase
import ads.AdLoadListener
import ads.tracking.AdEventReporter
import errors.AdErrorCode
import app.log.Logger
import app.strings.XorStrings
import executor.TaskQueue2
import java.util.ArrayList
import java.util.UUID

open class AdLoadCallback(
    parent: AdRequestLoader,
    timeoutTask: Runnable,
    context: Context,
    network: String?,
    isPaid: Boolean?
) : AdLoadListener {
    val ctx: Context
    val parent: AdRequestLoader
    val network: String?
    val timeoutTask: Runnable
    val isPaid: Boolean?

    /**
     * 广告单元加载开始回调
     */
    override fun onAdLoadStart() {
        // Later fill and error events report this flag as isLoaded, so they show whether the
        // adapter reached its start stage; load() resets it to false on each attempt.
        parent.loaded = true
        Logger.log(parent.tag, XorStrings.decode(""))
        parent.listener.onLoadStart(this.ctx, parent)
        AdEventReporter.sendEvent(
            AdEventReporter.CODE_PULL,
            AdEventReporter.TYPE_REQUEST_START,
            parent.placeData.id,
            parent.request!!.platform,
            parent.placeData.format,
            parent.request!!.adUnitId,
            parent.requestId,
            isPaid = this.isPaid,
            network = this.network,
            isLoaded = true
        )
    }

    /**
     * 广告单元加载回调
     *
     * @param ad
     */
    override fun onAdLoaded(ad: AdBase?) {
        TaskQueue2.removeDelayed(timeoutTask)
        // A null ad is turned into an AD_INVALID error, so listeners see it as a failure rather
        // than an empty fill.
        if (ad == null) {
            val error: AdErrorCode = AdErrorCode.AD_INVALID
            this.onAdLoadError(this.ctx, error.errorCode, error.errorMessage)
            return
        }

        val list = ArrayList<AdBase>()
        // Each loaded ad gets a fresh random UUID as sourceName, sent in the fill event to tell
        // this ad apart; network and isPaid come from the extras read in AdRequestLoader.load.
        ad.sourceName = UUID.randomUUID().toString()
        ad.network = this.network
        ad.isPaid = this.isPaid
        list.add(ad)

        val parent = this.parent
        val ctx = this.ctx

        Logger.log(parent.tag, XorStrings.decode("") + list.size)

        // The list holds only the one ad added above, so list[0] is never null here and the fill
        // event is always sent.
        val selectedAdInfo: AdBase? = list[0]
        if (selectedAdInfo != null) {
            val adLoaded = selectedAdInfo.isLoaded
            val networkName = selectedAdInfo.networkName
            // fillTime counts from requestStartTime, set in load just before the adapter call; a
            // start at 1000 ms and a fill at 3500 ms gives 2500.
            AdEventReporter.sendEvent(
                AdEventReporter.CODE_PULL,
                AdEventReporter.TYPE_FILL,
                parent.placeData.id,
                parent.request!!.platform,
                parent.placeData.format,
                parent.request!!.adUnitId,
                parent.requestId,
                isPaid = selectedAdInfo.isPaid,
                adInfo = selectedAdInfo.getExtraInfo(),
                fillTime = System.currentTimeMillis() - parent.requestStartTime,
                sourceId = selectedAdInfo.unitId,
                networkName = networkName ?: XorStrings.decode(""),
                sourceType = selectedAdInfo.type,
                network = selectedAdInfo.network,
                isLoaded = parent.loaded,
                adLoaded = adLoaded,
                sourceName = selectedAdInfo.sourceName
            )
        }
        parent.listener.onAdsLoaded(ctx, parent, list)
    }

    /**
     * 广告单元加载失败回调
     *
     * @param errorCode    SDK自定义错误码
     * @param errorMessage 广告平台返回的错误信息
     */
    override fun onAdLoadError(context: Context?, errorCode: Int, errorMessage: String?) {
        TaskQueue2.removeDelayed(timeoutTask)
        parent.reportError(context, errorCode, errorMessage)
    }

    init {
        this.parent = parent
        this.timeoutTask = timeoutTask
        ctx = context
        this.network = network
        this.isPaid = isPaid
    }
}
