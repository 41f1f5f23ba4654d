package ad.fullscreen

import ad.RewardedAd2
import ad.RewardedAd2.RewardedListener
import ads.AdLoadListener
import ads.AdLoader
import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.norrivex.miner.base.ad.AdLogUtils as StringAppender
import com.norrivex.miner.base.ad.AdLogUtils
import errors.AdErrorCode
import app.inhouse.DialogListener
import app.inhouse.InHouseLoader
import app.inhouse.InHouseShower
import app.inhouse.ReportListener
import app.log.Logger
import app.strings.XorStrings

class FullscreenAd(
    placementId: String = XorStrings.decrypt(""),
    first: String? = "",
    second: String? = "",
    third: String? = XorStrings.decrypt(""),
) : RewardedAd2(
    placementId,
    first,
    second,
    third,
), AdLoader {

    private val logTag: String = XorStrings.decrypt("")
    private var ad: InHouseShower? = null

    override fun getSourceName(): String {
        return XorStrings.decrypt("")
    }

    override fun getDescription(): String {
        return ad?.request?.requestId ?: ""
    }

    override fun load(
        context: Context?,
        first: String?,
        second: String,
        third: String?,
        listener: AdLoadListener?,
        args: Bundle?,
    ) {
        val uid = args?.getLong(XorStrings.decrypt(""))
        val networkId = XorStrings.decrypt("")
        InHouseLoader.requestAd(networkId, second, uid, object : ReportListener {
            override fun onSuccess(shower: InHouseShower) {
                ad = shower
                isLoaded = true
                listener?.onAdLoaded(this@FullscreenAd)
                Logger.log(logTag, XorStrings.decrypt(""))
            }

            override fun onFailure(code: Int, message: String) {
                Logger.log(logTag, StringAppender.appendToString("", AdLogUtils.appendStringAndInt("", StringBuilder(), code), message))
                listener?.onAdLoadError(context, code, message)
            }
        })
        listener!!.onAdLoadStart()
    }

    override fun show(
        activity: Activity?,
        listener: RewardedListener?,
    ): Pair<Boolean, AdErrorCode?> {
        if (ad == null) {
            val error = AdErrorCode.INHOUSE_SHOW_AD_NULL
            listener!!.onShowError(this, error.code, error.message)
            return false to error
        }
        if (activity == null) {
            val error = AdErrorCode.AD_CONTEXT_NULL
            listener!!.onShowError(this, error.code, error.message)
            return false to error
        }
        listener!!.beforeAdShow(this)
        ad?.show(
            activity,
            object : DialogListener {
                override fun onShow() {
                    Logger.log(logTag, XorStrings.decrypt(""))
                    listener?.onAdClick(this@FullscreenAd)
                }

                override fun onHide() {
                    Logger.log(logTag, XorStrings.decrypt(""))
                    listener?.onAdShow(this@FullscreenAd)
                }

                override fun onCancel() {
                    Logger.log(logTag, XorStrings.decrypt(""))
                    listener?.onAdClose(this@FullscreenAd)
                    listener?.onAdEnd(this@FullscreenAd)
                }

                override fun onRetry() {
                    Logger.log(logTag, XorStrings.decrypt(""))
                    listener?.onRewarded(this@FullscreenAd)
                }

                override fun onShowError(code: Int, message: String) {
                    Logger.log(
                        logTag,
                        StringAppender.appendToString(
                            "",
                            AdLogUtils.appendStringAndInt("", StringBuilder(), code),
                            message,
                        )
                    )
                    listener?.onShowError(this@FullscreenAd, code, message)
                }
            },
        )
        return true to null
    }
}
