/*
 * Wires the Adjust attribution SDK into the app and turns its results into a network name and
 * campaign that other code reads through AttributionClient. initAdjust configures and starts the
 * SDK, then either replays an attribution cached in shared preferences or asks the SDK for the
 * current one. Each new attribution goes through dispatchAttribution, which skips repeats, stores
 * it and hands it to processAttribution. processAttribution fills the companion's shared network
 * and campaign fields, falling back to the install referrer JSON, and notifies every registered
 * FailureCallback. Attributions from the change listener are also queued and delivered as
 * converted copies to one AttributionListener through flushAttributions.
 */
package analytics

import android.text.TextUtils
import com.norrivex.miner.base.ad.AdLogUtils as StringAppender
import com.norrivex.miner.base.ad.AdLogUtils as BuilderAppender
import app.attribution.AttributionClient
import app.attribution.AttributionUpdater
import app.config2.AppConfig
import app.info.DeviceIds
import app.prefs2.SharedPrefStorage
import app.prefs.PrefsAccess
import app.strings.XorStrings
import app2.AppGlobals
import json.JsonUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.adjust.sdk.OnAttributionChangedListener
import com.adjust.sdk.OnAttributionReadListener
import com.adjust.sdk.OnIsEnabledListener
import com.norrivex.miner.bean.AdjustAttributionInner
import com.norrivex.miner.bean.AdjustInfo
import app.log.Logger
import threading.TaskRunner
import app.logging.Logger as Tracker

class AttributionManager : AttributionClient, AttributionUpdater {
    /**
     * Queue of attributions from the change listener. Holders stay in the list after delivery and
     * are only flagged enabled, so collectPending skips them on later flushes.
     */
    val pendingAttributions = ArrayList<AttributionHolder>()
    var attributionListener: OnAttributionChangedListener? = null
    var callback: AttributionClient.AttributionListener? = null
    /**
     * Callbacks that receive network and campaign. setFailureCallback keeps each instance at most
     * once, and access is guarded by locking on this list, not on the manager.
     */
    val listeners = ArrayList<AttributionClient.FailureCallback?>(3)
    /**
     * Set by processAttribution. The delayed task in initAdjust reads it to decide whether to send
     * empty values.
     */
    var handled: Boolean = false

    // Hands every attribution not yet delivered to the registered listener.
    fun flushAttributions() {
        // Runs under the manager's lock so that two flushes cannot both collect the same
        // undelivered holders.
        synchronized(this) {
            val clb = this.callback
            // Without a listener nothing is delivered and holders stay pending, so that
            // setAttributionListener can flush them later.
            if (clb == null) return

            val attributions = ArrayList<AdjustAttribution>()

            pendingAttributions.forEach { collectPending(attributions, it) }
            if (attributions.isEmpty()) return

            val attributionsInner = ArrayList<AdjustAttributionInner>()

            attributions.forEach {
                val inner = AdjustAttributionInner().let { inner ->
                    inner.trackerToken = it.trackerToken
                    inner.trackerName = it.trackerName
                    inner.network = it.network
                    inner.campaign = it.campaign
                    inner.adgroup = it.adgroup
                    inner.creative = it.creative
                    inner.clickLabel = it.clickLabel
                    inner.costType = it.costType
                    inner.costAmount = it.costAmount
                    // Interpolating a null cost gives the text "null", while costAmount_d below
                    // falls back to 0.0. For example, a cost of 1.5 yields "1.5" and 1.5.
                    inner.costAmount_s = "${it.costAmount}"
                    inner.costAmount_d = inner.costAmount ?: 0.0
                    inner.costCurrency = it.costCurrency
                    inner.fbInstallReferrer = it.fbInstallReferrer
                    inner
                }
                attributionsInner.add(inner)

            }
            // Holders are flagged only after the callback returns. If it throws, they stay pending
            // and are sent again on the next flush.
            clb.onAttributionChanged(attributionsInner)
            pendingAttributions.forEach { enable(it) }
        }
    }

    override fun setAttributionListener(listener: AttributionClient.AttributionListener) {
        callback = listener
        flushAttributions()
    }

    /**
     * Prefers AppGlobals.pub when it is non-empty, otherwise uses the network resolved from
     * attribution.
     */
    override fun getNetworkName(): String = if (TextUtils.isEmpty(
            AppGlobals.pub
        )
    ) network else AppGlobals.pub!!

    /**
     * Ignores empty tokens. A non-empty token replaces the shared network and is pushed to every
     * callback with the current campaign and code -1, unlike the 0 used by processAttribution and
     * the timeout.
     */
    override fun onTokenReceived(token: String) {
        if (TextUtils.isEmpty(token))
            return
        synchronized(this.listeners) {
            Logger.debug(TAG, XorStrings.decode("") + token)
            network = token
            listeners.forEach { it?.onFailure(token, campaign, -1) }
        }
    }

    override fun getCampaign(): String {
        return Companion.campaign
    }


    override fun getAdvertiserId(): String {
        // Returns the last attribution JSON that was cached or received, or an empty string when
        // it is null.
        return attributionJson ?: ""
    }

    override fun setFailureCallback(failureCallback: AttributionClient.FailureCallback) {
        synchronized(this.listeners) {
            if (listeners.contains(failureCallback)) {
                return
            }
            listeners.remove(failureCallback)
            listeners.add(failureCallback)
        }

    }

    override fun getStatus(): Int {
        return 0
    }

    fun initAdjust() {
        // Verbose SDK logging is used only in debuggable builds.
        val log: LogLevel = if (AppGlobals.sIsDebuggable) LogLevel.VERBOSE else LogLevel.WARN
        // Each changed attribution is first deduplicated and processed, then queued and flushed.
        // The queue step still runs when dispatchAttribution returned early on a repeat.
        attributionListener = OnAttributionChangedListener { attribution ->

            Logger.info(XorStrings.decode(""), XorStrings.decode("") + (attribution ?: ""))

            dispatchAttribution(this@AttributionManager, attribution)
            pendingAttributions.add(AttributionHolder(attribution, false))
            flushAttributions()
        }
        val appToken = AppConfig.AdjustConfig2.ADJUST_TOKEN
        // The environment string depends on ADJUST_PRODUCT, and either choice is decoded.
        val env: String =
            XorStrings.decode(
                if (AppConfig.AdjustConfig2.ADJUST_PRODUCT)
                    ""
                else
                    ""
            )
        var adjustConfig = AdjustConfig(AppGlobals.sApplicationContext, appToken, env)
        adjustConfig.enableCostDataInAttribution()
        adjustConfig.setLogLevel(log)
        adjustConfig.setOnAttributionChangedListener(attributionListener)
        adjustConfig.setFbAppId(AppConfig.AdjustConfig2.FB_APPID)

        Logger.info(
            TAG,
            BuilderAppender.appendEncoded("", BuilderAppender.appendEncoded("", StringBuilder(), appToken), env)
                .append(XorStrings.decode("")).append(AppGlobals.sIsDebuggable).toString()
        )

        // Registers three device identifiers as global callback parameters before the SDK is
        // started.
        Adjust.addGlobalCallbackParameter(XorStrings.decode(""), DeviceIds.getDeviceId())

        Adjust.addGlobalCallbackParameter(XorStrings.decode(""), DeviceIds.getSettingsDeviceId())

        Adjust.addGlobalCallbackParameter(XorStrings.decode(""), DeviceIds.getAdvertisingId())


        val strings = ArrayList<String>()
        strings.add(XorStrings.decode(""))
        strings.add(XorStrings.decode(""))
        // Sets the two decoded domains as the SDK's URL strategy before initSdk receives the
        // config.
        adjustConfig.setUrlStrategy(strings, true, false)
        Adjust.initSdk(adjustConfig)
        strings.forEach {
            if (AppGlobals.sIsDebuggable)
                Logger.info(TAG, StringAppender.appendEncodedToString("", StringBuilder(), it))
        }

        Adjust.isEnabled(AppGlobals.sApplicationContext, OnIsEnabledListener { isEnabled ->
            Logger.info(
                XorStrings.decode(""),
                XorStrings.decode("") + isEnabled
            )
        })

        // A cached attribution JSON from an earlier run allows processing without waiting for the
        // SDK. If parsing gives null, control falls to a live read instead.
        val cache = PrefsAccess.getNamedCache(XorStrings.decode("")) as SharedPrefStorage
        attributionJson = cache.getString(XorStrings.decode(""), "")
        val iclass = JsonUtils.fromJson(attributionJson, AdjustAttribution::class.java)

        if (null != iclass) {
            processAttribution(iclass, XorStrings.decode(""))
        } else {
            Logger.info(TAG, XorStrings.decode(""))
            Adjust.getAttribution(object : OnAttributionReadListener {
                override fun onAttributionRead(attribution: AdjustAttribution?) {
                    Logger.info(
                        XorStrings.decode(""),
                        XorStrings.decode("") + (attribution ?: "")
                    )
                    // Dispatches only when no network has been set yet, so a value that arrived
                    // first from a token or the change listener is kept.
                    if (null == Companion.network || Companion.network
                            .isEmpty()
                    ) {
                        dispatchAttribution(this@AttributionManager, attribution)
                    }
                }
            })
        }

        // Without an attribution in time, listeners get empty values.
        TaskRunner.postDelayed(Runnable {
            // After 25 seconds (2500 * 10 ms) with no processed attribution, every callback
            // receives an empty network, an empty campaign and code 0.
            if (handled) return@Runnable
            synchronized(this.listeners) {
                listeners.forEach { it?.onFailure("", "", 0) }
                return@Runnable
            }
        }, 2500 * 10L)

    }

    fun processAttribution(attribution: AdjustAttribution, from: String?) {

        var errClass: String? = ""
        var errMessage: String? = ""

        // Set before any field checks, so the timeout in initAdjust stays quiet even when no
        // usable values are found.
        handled = true

        // Empty values keep the previous shared network or campaign instead of clearing them.
        if (!TextUtils.isEmpty(attribution.network)) {
            network = attribution.network
        } else {
            Logger.info(TAG, XorStrings.decode(""))
        }
        if (!TextUtils.isEmpty(attribution.campaign)) {
            Companion.campaign = attribution.campaign
        } else {
            Logger.info(TAG, XorStrings.decode(""))
        }

        val referrerDetails = if (null == attribution.fbInstallReferrer) ""
        else attribution.fbInstallReferrer

        // Falls back to the Facebook install referrer when network or campaign is missing.
        if (TextUtils.isEmpty(network) || TextUtils.isEmpty(campaign)) {
            Logger.info(
                TAG,
                XorStrings.decode(""),
                referrerDetails
            )
            if (!referrerDetails.isEmpty()) {
                // Referrer JSON is parsed into AdjustInfo, and a non-empty publisher platform or
                // campaign group name overrides the shared value. Any throw resets both to empty
                // and records the error name and message for the event below.
                try {
                    val fbInfo =
                        JsonUtils.fromJson(
                            referrerDetails,
                            AdjustInfo::class.java
                        )
                    val name = fbInfo.fb_install_referrer_publisher_platform
                    if (!TextUtils.isEmpty(name)) {
                        network = name!!
                    }
                    val campaign_rrd = fbInfo.fb_install_referrer_campaign_group_name
                    if (!TextUtils.isEmpty(campaign_rrd)) {
                        Companion.campaign = campaign_rrd!!
                    }
                } catch (err: Throwable) {
                    network = ""
                    Companion.campaign = ""
                    errClass = XorStrings.decode("")
                    errMessage = err.message
                }
            }
            // The diagnostic event is sent only on this fallback path. It carries the raw and
            // resolved values plus the source label passed in by the caller.
            Tracker.track(
                Analytics.ACTION_ADJUST,
                XorStrings.decode(""),
                mapOf(
                    XorStrings.decode("") to (attribution.network ?: ""),
                    XorStrings.decode("") to (attribution.campaign ?: ""),
                    XorStrings.decode("") to referrerDetails,
                    XorStrings.decode("") to (from ?: ""),
                    XorStrings.decode("") to network,
                    XorStrings.decode("") to campaign,
                    XorStrings.decode("") to (errClass ?: ""),
                    XorStrings.decode("") to (errMessage ?: "")
                )
            )
        }

        Logger.info(TAG, XorStrings.decode(""), network, campaign)
        synchronized(this.listeners) {
            // Every callback gets the resolved pair with code 0, even when both values are still
            // empty.
            listeners.forEach { it?.onFailure(network, campaign, 0) }
        }
    }

    companion object {

        val TAG = XorStrings.decode("")

        /**
         * Companion fields are shared by all instances: the last attribution JSON and the resolved
         * network and campaign.
         */
        var attributionJson: String? = ""

        var network: String = ""
        var campaign: String = ""

        /**
         * Marks a holder as delivered so that collectPending leaves it out.
         */
        fun enable(holder: AttributionHolder) {
            holder.enabled = true
        }

        // Stores and reports an attribution only when it differs from the last one.
        fun dispatchAttribution(manager: AttributionManager, attribution: AdjustAttribution?) {
            if (null == attribution) return
            val event = attribution.toMap()
            val json = JsonUtils.toJson(attribution)
            // Compares the full JSON, so an attribution identical to the one cached by initAdjust
            // is not tracked, stored or processed again.
            if (attributionJson != null && attributionJson.equals(json)) return
            attributionJson = json
            Tracker.track(XorStrings.decode(""), XorStrings.decode(""), event)
            (PrefsAccess.getNamedCache(XorStrings.decode("")) as SharedPrefStorage).putString(
                XorStrings.decode(""), attributionJson
            )
            Logger.info(TAG, XorStrings.decode(""), attributionJson)
            // Processing happens after the JSON is stored, so callbacks only fire for attributions
            // that have been persisted.
            manager.processAttribution(attribution, XorStrings.decode(""))

        }

        fun collectPending(attributions: ArrayList<AdjustAttribution>, holder: AttributionHolder) {
            if (!holder.enabled) {
                holder.attribution?.let { attributions.add(it) }
            }
        }
    }


}
