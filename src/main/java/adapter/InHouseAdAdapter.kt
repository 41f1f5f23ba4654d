/*
 * Wraps an in-house ad source as a full-screen ad. load asks InHouseLoader for an ad and, on
 * success, keeps the returned InHouseShower in ad and marks the adapter loaded. show then hands
 * that shower an activity and a DialogListener that relays dialog events to the caller's
 * FullScreenListener. The stored ad is the state shared between the two calls, so show reports
 * INHOUSE_SHOW_AD_NULL until a load has succeeded.
 */
package adapter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import ad.FullScreenAd
import ads.AdLoadListener
import ads.AdLoader
import com.norrivex.miner.base.ad.AdLogUtils as StringAppender
import app.inhouse.DialogListener
import app.inhouse.InHouseLoader
import app.inhouse.InHouseShower
import app.inhouse.ReportListener
import app.strings.XorStrings
import com.norrivex.miner.base.ad.AdLogUtils
import app.log.Logger
import errors.AdErrorCode

/**
 * 内部广告适配器
 */
class InHouseAdAdapter(
    unitId: String = XorStrings.decode(""),
    type: String? = "",
    from: String? = "",
    sceneName: String? = XorStrings.decode(""),
) : FullScreenAd(unitId, type, from, sceneName), AdLoader {

    /** 调试标识 */
    val logTag: String = XorStrings.decode("")

    /**
     * Null until a load succeeds, and replaced by each later successful load.
     */
    var ad: InHouseShower? = null

    /**
     * Returns (true, null) when display was handed to the shower and (false, code) when a
     * precondition fails; listener must be non-null, since every path dereferences it with !!.
     */
    override fun show(
        activity: Activity?,
        listener: FullScreenAd.FullScreenListener?
    ): Pair<Boolean, AdErrorCode?> {
        // The ad check comes first, so with neither an ad nor an activity the caller gets
        // INHOUSE_SHOW_AD_NULL.
        when {
            this.ad == null -> {
                val code = AdErrorCode.INHOUSE_SHOW_AD_NULL
                listener!!.onShowError(this, code.code, code.error)
                return Pair(false, code)
            }

            activity == null -> {
                val code = AdErrorCode.AD_CONTEXT_NULL
                listener!!.onShowError(this, code.code, code.error)
                return Pair(false, code)
            }
        }

        // beforeAdShow fires only once both checks have passed.
        listener!!.beforeAdShow(this)
        this.ad?.show(activity, object : DialogListener {
            override fun onShow() {
                Logger.debug(logTag, XorStrings.decode(""))
                listener?.onAdClick(this@InHouseAdAdapter)
            }

            override fun onHide() {
                Logger.debug(logTag, XorStrings.decode(""))
                listener?.onAdShow(this@InHouseAdAdapter)
            }

            override fun onCancel() {
                Logger.debug(logTag, XorStrings.decode(""))
                listener?.onAdClose(this@InHouseAdAdapter)
                listener?.onAdEnd(this@InHouseAdAdapter)
            }

            override fun onRetry() {
                Logger.debug(logTag, XorStrings.decode(""))
            }

            override fun onShowError(code: Int, msg: String) {
                Logger.debug(
                    logTag,
                    StringAppender.concat("", AdLogUtils.appendInt("", StringBuilder(), code), msg)
                )
                listener?.onShowError(this@InHouseAdAdapter, code, msg)
            }
        })

        // True only means the shower was asked to display; later failures arrive through
        // onShowError.
        return Pair(true, null)
    }

    override fun getDescription(): String {
        // Empty when no ad or request id is present.
        return this.ad?.request?.requestId ?: ""
    }

    override fun getSourceName(): String {
        return XorStrings.decode("")
    }

    override fun load(
        ctx: Context?,
        adType: String?,
        unitId: String,
        serverName: String?,
        listener: AdLoadListener?,
        mediation: Bundle?
    ) {
        // Null when no mediation bundle is given; Bundle.getLong yields 0 for a missing key.
        val height = mediation?.getLong(XorStrings.decode(""))

        InHouseLoader.requestAd(
            XorStrings.decode(""),
            unitId,
            height,
            object : ReportListener {
                override fun onSuccess(shower: InHouseShower) {
                    // The shower is stored before isLoaded and onAdLoaded, so a show triggered
                    // from that callback finds it.
                    this@InHouseAdAdapter.ad = shower
                    this@InHouseAdAdapter.isLoaded = true
                    listener?.onAdLoaded(this@InHouseAdAdapter)
                    Logger.debug(logTag, XorStrings.decode(""))
                }

                override fun onFailure(code: Int, msg: String) {
                    Logger.debug(
                        logTag,
                        StringAppender.concat("", AdLogUtils.appendInt("", StringBuilder(), code), msg)
                    )
                    // On failure, ad and isLoaded are left as they were.
                    listener?.onAdLoadError(ctx, code, msg)
                }

            })

        listener!!.onAdLoadStart()
    }
}
