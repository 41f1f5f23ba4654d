/*
 * Loads and shows an AppLovin MAX banner or MREC ad. load stores the request fields and resolves a
 * context, falling back to the application context. It then either runs loadAdView at once or
 * hands it to initGate together with reportLoadError. loadAdView picks an AdSize from a JSON
 * string in the extras, builds a MaxAdView with auto refresh stopped, and attaches an AdListener;
 * on success that listener stores the ad and view and copies revenue and placement data into
 * inherited fields. render only works after that: it keeps the BannerListener for later events and
 * moves the stored view into the container with layout params sized from adSize.
 */
package app.ads4

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.norrivex.miner.base.ad.AdLogUtils as BuilderAppender
import com.norrivex.miner.base.ad.AdLogUtils as StringBuilderFactory
import app.strings.XorStrings
import app2.AppGlobals
import ad.AdSize
import ad.BannerAd.BannerListener
import ads.AdLoadListener
import ads.AdLoader
import runner.TaskRunner
import util.LogTag
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk
import com.norrivex.miner.base.ad.AdLogUtils
import text.StringUtils
import app.log.Logger
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.math.BigDecimal
import errors.AdErrorCode

class MaxBannerAd(val initGate: TaskRunner) : ad.BannerAd(XorStrings.decode(""), "", "", XorStrings.decode("")), AdLoader {
    val logTag = XorStrings.decode("")

    /**
     * Set by AdListener.onAdLoaded together with adView; getSourceName reads the network name from
     * it.
     */
    var ad: MaxAd? = null
    var adView: MaxAdView? = null
    /**
     * Chosen by loadAdView before the view is built; when it is null, attachView detaches the view
     * but adds it nowhere.
     */
    var adSize: AdSize? = null
    /**
     * Stored by render so later SDK callbacks (close, click, display failure) reach the caller
     * that showed the ad; it is null until render runs.
     */
    var eventListener: BannerListener? = null

    override fun getSourceName(): String {
        // Before any ad has loaded this returns an empty string rather than null.
        val currentAd = ad ?: return ""
        return currentAd.networkName
    }

    override fun load(
        ctx: Context?,
        unitId: String?,
        description: String?,
        adSource: String?,
        listener: AdLoadListener?,
        extras: Bundle?
    ) {
        this.format = unitId
        this.description = description
        this.adSource = adSource
        this.extras = extras

        // The context is wrapped in a Ref so the immediate or deferred load, the failure callback
        // and the SDK listener all read the same resolved value.
        val context = Ref.ObjectRef<Context>()
        context.element = ctx ?: AppGlobals.sApplicationContext
        Logger.log(this.logTag, XorStrings.decode("") + this.extras.getString(XorStrings.decode("")))

        // The raw ctx is passed as well as the resolved one, because AdListener prefers it for the
        // SDK instance and only uses the resolved context when it is null.
        val loadTask = Runnable { loadAdView(this, unitId, description, adSource, extras, context, listener, ctx) }

        // Load right away when the SDK is ready, otherwise queue the load with a failure callback
        if (initGate.isRunning()) {
            loadTask.run()
        } else {
            Logger.log(this.logTag, XorStrings.decode(""))
            // reportLoadError is passed as the second task; TaskRunner decides which task runs and
            // when.
            initGate.post(loadTask, Runnable { reportLoadError(this, listener, context) })
        }
    }

    override fun render(container: ViewGroup?, listener: BannerListener?): Boolean {
        eventListener = listener
        // This local copy only chooses the branch; the view that is attached is read again from
        // the field.
        val adView = adView
        return if (adView != null) {
            try {
                Logger.log(logTag, XorStrings.decode(""))
                this.adView?.let { attachView(it, container) }
                Logger.log(logTag, XorStrings.decode(""))
                true
            } catch (e: Throwable) {
                // Any exception while moving the view is logged and turned into a false result
                // instead of being thrown to the caller.
                e.printStackTrace()

                if ("".isEmpty()) {
                    Logger.log(LogTag.tag, e.message)
                } else {
                    Logger.log(LogTag.tag, StringBuilderFactory.create("").append(XorStrings.decode("")).append(e.message)
                        .append(XorStrings.decode("")).append(e.localizedMessage).toString())
                }

                val message = e.message
                Logger.log(logTag, StringUtils.build("", BuilderAppender.append("",
                    AdLogUtils.appendStringAndInt("", StringBuilder(), -1), message)))
                false
            }
        } else {
            // With no loaded view the caller hears about it through onShowError with
            // SHOW_AD_NOT_OK, so listener must be non-null on this path.
            val errorCode = AdErrorCode.SHOW_AD_NOT_OK
            listener!!.onShowError(this, errorCode.code, errorCode.message)
            Logger.log(this.logTag, XorStrings.decode(""))
            false
        }
    }

    fun attachView(view: MaxAdView, container: ViewGroup?) {
        // Clearing the container and the view's previous parent lets the same MaxAdView be
        // rendered again into a new container, since Android's addView rejects a child that still
        // has a parent.
        container?.removeAllViews()

        val parent = view.parent as? ViewGroup
        parent?.removeAllViews()

        val size = adSize ?: return
        val width = size.width
        val height = size.height

        container?.addView(view, createLayoutParams(width, height))
        view.visibility = View.VISIBLE
    }

    fun createLayoutParams(width: Int, height: Int): ConstraintLayout.LayoutParams {
        // Non-negative sizes go through LogTag.dimension, and zero stays 0 (ConstraintLayout's
        // match-constraint); a negative width or height gives MATCH_PARENT (-1) by WRAP_CONTENT
        // (-2). Example: width -1, height 50 becomes full width with wrapped height.
        val params = if (width >= 0 && height >= 0) {
            val w = if (width == 0) 0 else LogTag.dimension(width)
            val h = if (height == 0) 0 else LogTag.dimension(height)
            ConstraintLayout.LayoutParams(w, h)
        } else {
            ConstraintLayout.LayoutParams(-1, -2)
        }

        // Id 0 is ConstraintLayout's PARENT_ID, so pinning all four edges centres the view in its
        // container.
        params.startToStart = 0
        params.endToEnd = 0
        params.topToTop = 0
        params.bottomToBottom = 0
        return params
    }

    /**
     * Load results go to the AdLoadListener given to load, while display events go to whatever
     * BannerListener render stored.
     */
    private class AdListener(
        private val banner: MaxBannerAd,
        private val view: MaxAdView,
        private val context: Context?,
        private val listener: AdLoadListener?,
        private val ref: Ref.ObjectRef<Context>
    ) : MaxAdViewAdListener {

        override fun onAdLoaded(ad: MaxAd) {
            Logger.log(banner.logTag, XorStrings.decode("") + ad)
            banner.ad = ad
            banner.adView = view

            // Revenue is written as a plain decimal string, so 1.2E-5 becomes 0.000012 instead of
            // appearing in scientific notation.
            banner.lastError = BigDecimal.valueOf(ad.revenue).toPlainString()
            banner.sourceName = ad.revenuePrecision
            banner.title = ad.networkPlacement
            banner.requestId = AppLovinSdk.getInstance(context ?: ref.element).getConfiguration().getCountryCode()
            banner.subtitle = ad.placement
            // isLoaded takes whatever initGate.isIdle() reports when the callback fires; it is not
            // simply set to true.
            banner.isLoaded = banner.initGate.isIdle()

            listener?.onAdLoaded(banner)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            Logger.log(banner.logTag, XorStrings.decode("") + ad)
        }

        override fun onAdHidden(ad: MaxAd) {
            Logger.log(banner.logTag, XorStrings.decode("") + ad)
            banner.eventListener?.onAdClose(banner)
        }

        override fun onAdClicked(ad: MaxAd) {
            Logger.log(banner.logTag, XorStrings.decode("") + ad)
            banner.eventListener?.onAdClick(banner)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            Logger.log(banner.logTag, BuilderAppender.append("", StringBuilder(), adUnitId).append(XorStrings.decode(""))
                .append(error.getCode()).append(XorStrings.decode("")).append(error.getMessage()).toString())
            // Load failures pass the resolved context, not the banner, to the load listener.
            listener?.onAdLoadError(ref.element, error.getCode(), error.getMessage())
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            Logger.log(banner.logTag, XorStrings.decode("") + ad + XorStrings.decode("") + error.getCode() + XorStrings.decode("") + error.getMessage())
            banner.eventListener?.onShowError(banner, error.getCode(), error.getMessage())
        }

        override fun onAdExpanded(ad: MaxAd) {
            Logger.log(banner.logTag, XorStrings.decode("") + ad)
        }

        override fun onAdCollapsed(ad: MaxAd) {
            Logger.log(banner.logTag, XorStrings.decode("") + ad)
        }
    }

    companion object {
        private fun loadAdView(
            banner: MaxBannerAd,
            unitId: String?,
            description: String?,
            adSource: String?,
            extras: Bundle?,
            context: Ref.ObjectRef<Context>,
            listener: AdLoadListener?,
            ctx: Context?
        ) {
            Logger.log(banner.logTag, XorStrings.decode(""), unitId, description, adSource)

            // A null or malformed config string makes JSONObject throw; the exception is logged
            // and SIZE_SMALL is kept.
            val configStr = extras?.getString(XorStrings.decode(""))
            var adSize = AdSize.SIZE_SMALL

            try {
                val json = JSONObject(configStr)
                val type = json.optString(XorStrings.decode(""))

                // Type names match regardless of case, and any unrecognised type also falls back
                // to SIZE_SMALL.
                adSize = when {
                    type.equals(XorStrings.decode(""), true) -> AdSize.SIZE_MREC
                    type.equals(XorStrings.decode(""), true) -> AdSize.SIZE_MEDIUM
                    type.equals(XorStrings.decode(""), true) -> AdSize.SIZE_SMALL
                    type.equals(XorStrings.decode(""), true) -> AdSize.SIZE_AUTO
                    else -> AdSize.SIZE_SMALL
                }
            } catch (e: Exception) {
                Logger.log(XorStrings.decode(""), XorStrings.decode(""), e.localizedMessage)
            }

            banner.adSize = adSize

            // With no context, CONTEXT_NULL is reported and no view is created, so adView keeps
            // its earlier value.
            if (context.element == null) {
                listener?.let {
                    it.onAdLoadError(null, AdErrorCode.CONTEXT_NULL.code, AdErrorCode.CONTEXT_NULL.message)
                }
                return
            }

            // Only SIZE_MREC requests the MREC format; MEDIUM, SMALL and AUTO all load as BANNER
            // and differ only in the layout size that attachView applies.
            val adFormat = if (adSize == AdSize.SIZE_MREC) MaxAdFormat.MREC else MaxAdFormat.BANNER
            val adView = MaxAdView(unitId, adFormat, context.element)

            adView.setExtraParameter(XorStrings.decode(""), XorStrings.decode(""))
            adView.stopAutoRefresh()

            // The listener is attached, and onAdLoadStart reported, before loadAd starts the
            // request, so every load callback reaches AdListener.
            adView.setListener(AdListener(banner, adView, ctx, listener, context))
            listener?.onAdLoadStart()
            adView.loadAd()
        }

        private fun reportLoadError(
            banner: MaxBannerAd,
            listener: AdLoadListener?,
            context: Ref.ObjectRef<Context>
        ) {
            Logger.logError(banner.logTag, XorStrings.decode(""))
            listener?.let {
                // Code 100 is a fixed value here rather than one taken from AdErrorCode.
                it.onAdLoadError(context.element, 100, XorStrings.decode(""))
            }
        }
    }
}
