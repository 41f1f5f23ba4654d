package app.ads5

import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Pair
import app.ad.gate.Telemetry
import app.adapter.InHouseAdapter
import app.ads.cache.AdPlaceCache
import app.ads.cache.PlaceListener
import app.ads6.AdGate
import app.callback.AppLifecycleListener
import app.config.ads.GdprCache
import app.config.ads.PlatformConfigCache
import app.config3.ConfigManager
import app.container.ServiceRegistry
import app.extension.ExtensionHost
import app.http.HttpApi
import app.init.HookImpl
import app.log.Logger
import app.log2.MediationStore
import app.nav.Navigator
import app.providers.BaseAdProvider
import app.providers.ProviderRegistry
import app.registry.ServiceLocator
import app.registry.ServiceManager
import app.stats.StatLifecycleManager
import app.strings.XorStrings
import com.norrivex.miner.base.ad.AdLogUtils as BuilderAppender
import com.norrivex.miner.base.ad.AdLogUtils as StringAppender
import app2.AppGlobals
import ads.init.AdsInitializer
import ads.applovin.init.AppLovinInitializer
import ads.tracking.ConsentTracker
import ads.tracking.TrackerConfig
import ad.manager.AdManager
import com.norrivex.miner.bean.config.Tag
import com.one.test.ad_unity.UnityAdModuleLoaderKt
import com.one.test.mintegral.MintegralAdModuleLoaderKt
import com.one.test.vungle.VungleAdModuleLoaderKt
import consent.ConsentManager
import device.info.DeviceInfo
import storage.ExtendedKeyValueStore
import threading.TaskRunner
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.function.Consumer

open class AdApplication : AppLifecycleListener(), CacheListener {
    var needsRefresh = false
    var adLoader = AdPlaceCache()
    var sdkService: ExtendedKeyValueStore = AdManager()
    var loadedPlatforms: MutableList<String?> = ArrayList()
    var loadCallback: PlaceListener = object : PlaceListener {
        override fun onResolved(namespace: String?, platforms: MutableList<String?>?) {
            Logger.debug(XorStrings.decrypt(""), XorStrings.decrypt(""), namespace, platforms)
            loadedPlatforms.clear()
            loadedPlatforms.addAll(platforms!!)
            Telemetry.putTag(namespace!!, XorStrings.decrypt(""))
        }

        override fun onUpdated(
            safePlatforms: MutableList<String?>?,
            blockedPlatforms: MutableList<String?>?,
            allPlatforms: MutableList<String?>?
        ) {
            Logger.debug(XorStrings.decrypt(""), XorStrings.decrypt(""), safePlatforms.toString(), blockedPlatforms.toString())
            loadedPlatforms.clear()
            loadedPlatforms.addAll(safePlatforms!!)

            if (AppGlobals.sIsDebuggable) {
                Logger.debug(Telemetry.TAG, XorStrings.decrypt(""), safePlatforms.toString(), blockedPlatforms.toString())
            }

            synchronized(Telemetry.tags) {
                Telemetry.tagsJoined = ""
                if (safePlatforms.size > 0) {
                    for (p in safePlatforms) {
                        Telemetry.tags.put(p!!, Telemetry.TAG_SUC)
                    }
                }
                if (blockedPlatforms!!.size > 0) {
                    for (p in blockedPlatforms) {
                        Telemetry.tags.put(p!!, Telemetry.TAG_ERROR)
                    }
                }
            }
        }
    }

    var eventListener: app.logging.Logger.LogFilter? = object : app.logging.Logger.LogFilter {
        override fun filter(module: String, tag: String?, params: MutableMap<String?, String?>): Boolean {
            if (!module.isEmpty() && tag != null && !tag.isEmpty() && XorStrings.decrypt("") == module) {
                var traceId: String? = ""

                if (params.containsKey(XorStrings.decrypt(""))) {
                    traceId = params.getOrDefault(XorStrings.decrypt(""), "")
                }

                if (traceId == null || traceId.isEmpty()) {
                    if (AppGlobals.sIsDebuggable) {
                        Logger.debug(Telemetry.TAG, XorStrings.decrypt(""))
                    }
                } else if (traceId == XorStrings.decrypt("") || traceId == XorStrings.decrypt("")) {
                    if (XorStrings.decrypt("") == module) {
                        if (XorStrings.decrypt("") == tag) {
                            val activity = params.getOrDefault(XorStrings.decrypt(""), "")
                            if (activity != null && !activity.isEmpty()) {
                                synchronized(Telemetry.spans) {
                                    var span: Telemetry.Span? = Telemetry.spans[activity]
                                    if (span == null) {
                                        span = Telemetry.Span(activity)
                                        Telemetry.spans[activity] = span
                                        span.onEvent(tag, params)
                                    }

                                    val last = Telemetry.lastSpan
                                    if (last != null) {
                                        Telemetry.currentSpan = last
                                    }

                                    Telemetry.lastSpan = span
                                }
                            }

                            Telemetry.logMapEvent(module, tag, params)
                        } else {
                            val span: Telemetry.Span?
                            synchronized(Telemetry.spans) {
                                val activity = params.getOrDefault(XorStrings.decrypt(""), "")

                                span = if (activity != null && !activity.isEmpty()) {
                                    val s0 = Telemetry.spans[activity]
                                    if (AppGlobals.sIsDebuggable) {
                                        Logger.debug(Telemetry.TAG, XorStrings.decrypt(""), activity, s0 ?: "")
                                    }
                                    s0
                                } else {
                                    if (AppGlobals.sIsDebuggable) {
                                        Logger.debug(Telemetry.TAG, XorStrings.decrypt(""), activity)
                                    }
                                    null
                                }
                            }

                            span?.onEvent(tag, params)

                            Telemetry.logMapEvent(module, tag, params)
                        }
                    }
                } else if (AppGlobals.sIsDebuggable) {
                    Logger.debug(Telemetry.TAG, XorStrings.decrypt(""), traceId)
                }
            }

            if (!module.isEmpty() && tag != null && !tag.isEmpty()
                && (ExtensionHost.extension != null
                        && ConfigManager.getConfig().adConfig.reqAfterAdShow > 0
                        && XorStrings.decrypt("") == module
                        && XorStrings.decrypt("") == tag)
            ) {
                val trigger = params.getOrDefault(XorStrings.decrypt(""), "")
                if (activityWeakReference != null && trigger != null
                    && (trigger == XorStrings.decrypt("") || trigger == XorStrings.decrypt(""))
                ) {
                    if (AppGlobals.sIsDebuggable) {
                        Logger.debug(TAG, XorStrings.decrypt(""), trigger)
                    }

                    AdGate.showAd(adLoader, Tag.BravoTag,
                        activityWeakReference!!.get(),
                        trigger, Bundle(), null)
                } else if (AppGlobals.sIsDebuggable) {
                    Logger.debug(TAG, XorStrings.decrypt(""), trigger)
                }
            }

            return false
        }
    }

    init {
        Logger.debug(XorStrings.decrypt(""), XorStrings.decrypt(""))
        initAdSdk()
        (ServiceLocator.getServiceManager() as ServiceRegistry).registerFactory(Navigator::class.java,
            ServiceManager.Factory { _, _ -> this@AdApplication.adLoader })
        (ServiceLocator.getServiceManager() as ServiceRegistry).registerFactory(ExtendedKeyValueStore::class.java,
            ServiceManager.Factory { _, _ -> sdkService })
        DelayedReporter.start(this)
    }

    override fun afterAppCreate() {
        super.afterAppCreate()
        if (!AdGate.hasPlacements()) {
            AdGate.showWhenReady(StartupTask(this))
        } else {
            Logger.debug(TAG, XorStrings.decrypt(""))
            trackAdTrigger(Tag.CharlieTag)
        }
    }

    override fun afterColdStartFinishedFiveSecond() {
        if (ExtensionHost.extension != null && ConfigManager.getConfig().adConfig.reqLoopTime > 10) {
            if (AppGlobals.sIsDebuggable) {
                Logger.debug(TAG, XorStrings.decrypt(""))
            }

            val delayMs: Int = ConfigManager.getConfig().adConfig.reqLoopTime * 1000
            TaskRunner.postDelayed(PollingTask(this, delayMs), delayMs.toLong())
        } else if (AppGlobals.sIsDebuggable) {
            Logger.debug(TAG, XorStrings.decrypt(""))
        }
    }

    override fun afterFirstActivityFirstFrame(activity: Activity) {
        super.afterFirstActivityFirstFrame(activity)
        Logger.debug(TAG, XorStrings.decrypt(""), activity)
        Telemetry.sessionStartTime = SystemClock.uptimeMillis()
        if (AppGlobals.sIsDebuggable) {
            Logger.debug(Telemetry.TAG, XorStrings.decrypt(""), Telemetry.sessionStartTime.toString())
        }

        showAdWithConfig(activity, Tag.EchoTag)
        requestConsentIfNeeded(activity)
    }

    override fun onActivityCreate(activity: Activity, className: String) {
        super.onActivityCreate(activity, className)
        TaskRunner.postLogged {
            var shouldShowAd = false
            val currentActivity = if (activityWeakReference != null) activityWeakReference!!.get() else null
            if (currentActivity == null || currentActivity.isDestroyed) {
                val activityClass = activity.localClassName
                if (ExtensionHost.extension != null
                    && ConfigManager.getConfig().adConfig.resetFirstActivity > 0
                    && (ExtensionHost.extension as HookImpl).isExcluded(activityClass)
                ) {
                    showAdWithConfig(activity, Tag.IndiaTag)
                    shouldShowAd = true
                }
                val log = HashMap<String, String?>()
                log[XorStrings.decrypt("")] = XorStrings.decrypt(if (shouldShowAd) "" else "")
                log[XorStrings.decrypt("")] = activityClass
                log[XorStrings.decrypt("")] = XorStrings.decrypt(if (currentActivity == null) "" else "")
                app.logging.Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), log)
            }
        }
    }

    override fun onAppForeground(appShow: Activity) {
        Logger.debug(TAG, XorStrings.decrypt(""), appShow)
        if (lastBackgroundTime > 0) {
            if (ExtensionHost.extension != null && ConfigManager.getConfig().adConfig.adForePreloadOpt > 0) {
                val className = appShow.localClassName
                if (className != null
                    && (ExtensionHost.extension == null || !(ExtensionHost.extension as HookImpl).isExcluded(className))
                    && (className.endsWith(XorStrings.decrypt(""))
                    || className.endsWith(XorStrings.decrypt(""))
                    || className.endsWith(XorStrings.decrypt(""))
                    || className.endsWith(XorStrings.decrypt(""))
                    || className == XorStrings.decrypt("")
                    || className == XorStrings.decrypt(""))
                ) {
                if (AppGlobals.sIsDebuggable) {
                    Logger.debug(TAG, XorStrings.decrypt(""))
                }
                lastBackgroundTime = 0
                return
                }
                if (AppGlobals.sIsDebuggable) {
                    Logger.debug(TAG, XorStrings.decrypt(""))
                }

                trackAdTrigger(Tag.LimaTag)
            } else {
                if (AppGlobals.sIsDebuggable) {
                    Logger.debug(TAG, XorStrings.decrypt(""))
                }

                trackAdTrigger(Tag.LimaTag)
            }
        }
        lastBackgroundTime = 0
    }

    override fun onAppToBackground(appHide: Activity) {
        Logger.debug(TAG, XorStrings.decrypt(""), appHide)
        lastBackgroundTime = System.currentTimeMillis()
    }

    override fun onNetConnectChange(
        networkState: Boolean,
        networkType: Int,
    ) {
        TaskRunner.postDelayed({
            if (HttpApi.isNetworkAvailable()) {
                if (this@AdApplication.needsRefresh) {
                    Logger.debug(XorStrings.decrypt(""), XorStrings.decrypt(""))
                    val activity = activityWeakReference!!.get()
                    if (activity != null) {
                        this@AdApplication.requestConsentIfNeeded(activity)
                    }
                }

                this@AdApplication.adLoader.loadPlaces(
                    AppGlobals.sApplicationContext, this@AdApplication.loadCallback
                )
                this@AdApplication.trackAdTrigger(Tag.HotelTag)
            }
        }, 500L)
    }

    fun initAdSdk() {
        ProviderRegistry.provider = object : ProviderRegistry.ProviderCallback {
            override fun read(namespace: String?): String? {
                val config = PlatformConfigCache.platformConfig
                val platforms = (if (config != null) config.platforms else null)
                if (!platforms.isNullOrEmpty()) {
                    for (info in platforms) {
                        if ((info.platform != null) && (info.platform == namespace)) {
                            return info.appid
                        }
                    }
                }
                return ""
            }
        }
        loadAdModules()
        adLoader.loadPlaces(AppGlobals.sApplicationContext, loadCallback)
        adLoader.registerRefreshCallback()
        val service: AdPlaceCache = this.adLoader
        Telemetry.appStartTime = SystemClock.uptimeMillis()
        Telemetry.adPlaceStore = service

        if (AppGlobals.sIsDebuggable) {
            Logger.debug(Telemetry.TAG, XorStrings.decrypt(""), Telemetry.appStartTime.toString())
        }

        val listener: app.logging.Logger.LogFilter? = this.eventListener
        val sink = (app.logging.Logger.sink as StatLifecycleManager)
        if (listener == null
        ) {
            return
        }
        // Register the filter once: drop an earlier registration before adding it again
        synchronized(sink.listeners) {
            if (sink.listeners.isEmpty()) {
                sink.listeners.add(WeakReference(listener))
            } else {
                sink.removeListener(listener)
                sink.listeners.add(WeakReference(listener))
            }
            sink.hasListeners = sink.listeners.size > 0
        }
    }

    fun loadAdModules() {
        val data = XorStrings.decrypt("")
        val hasData: Boolean = !TextUtils.isEmpty(data)
        if (hasData) {
            val array = data.split(XorStrings.decrypt("").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (array.isNotEmpty()) {
                reportConfigError(data)
                val modules = ArrayList<BaseAdProvider>()
                for (i in array.indices) {
                    Logger.debug(TAG, XorStrings.decrypt("") + array[i])
                    if (XorStrings.decrypt("") == array[i]) {
                        Logger.debug(TAG, XorStrings.decrypt("") + array[i])
                        modules.add(AdsInitializer())
                    }
                    if (XorStrings.decrypt("") == array[i]) {
                        Logger.debug(TAG, XorStrings.decrypt("") + array[i])
                        modules.add(MintegralAdModuleLoaderKt())
                    }
                    if (XorStrings.decrypt("") == array[i]) {
                        Logger.debug(TAG, XorStrings.decrypt("") + array[i])
                        modules.add(AppLovinInitializer())
                    }
                    if (XorStrings.decrypt("") == array[i]) {
                        Logger.debug(TAG, XorStrings.decrypt("") + array[i])
                        modules.add(InHouseAdapter())
                    }
                    if (XorStrings.decrypt("") == array[i]) {
                        Logger.debug(TAG, XorStrings.decrypt("") + array[i])
                        modules.add(VungleAdModuleLoaderKt())
                    }
                    if (XorStrings.decrypt("") == array[i]) {
                        Logger.debug(TAG, XorStrings.decrypt("") + array[i])
                        modules.add(UnityAdModuleLoaderKt())
                    }
                }

                Logger.debug(TAG, XorStrings.decrypt(""), modules)

                modules.forEach(object : Consumer<BaseAdProvider> {
                    override fun accept(it: BaseAdProvider) {
                        it.reset()
                    }
                })
            } else {
                reportConfigError(data)
            }
        } else {
            reportConfigError(data)
        }
    }

    fun reportConfigError(data: String?) {
        val params = HashMap<String, String?>()
        params[XorStrings.decrypt("")] = if (data == null) "" else data
        app.logging.Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), params)
    }

    override fun showAdForConfig(tag: Tag) {
        val activity = (if (activityWeakReference != null) activityWeakReference!!.get() else null)
        Logger.debug(TAG, XorStrings.decrypt(""), tag.value)
        AdGate.showAd(adLoader, tag, activity, XorStrings.decrypt(""), Bundle(), null)
        AdGate.showAd(adLoader, tag, activity, XorStrings.decrypt(""), Bundle(), null)
        AdGate.showAd(adLoader, tag, activity, XorStrings.decrypt(""), Bundle(), null)
    }

    fun requestConsentIfNeeded(activity: Activity) {
        val requestId = UUID.randomUUID().toString()
        ConsentTracker.track(XorStrings.decrypt(""), null, requestId)
        Logger.debug(GdprCache.tag, StringBuilder().append(XorStrings.decrypt("")).append(GdprCache.gdprConfig)
            .append(XorStrings.decrypt("")).append(GdprCache.gdprConfig?.gdprSwitch).toString())
        val config = GdprCache.gdprConfig
        val isSwitchOff = if (config != null) !config.gdprSwitch else true
        if (isSwitchOff) {
            ConsentTracker.track(XorStrings.decrypt(""), ConsentTracker.Reason.SWITCH_CLOSE.value,
                requestId)
            Logger.debug(TAG, XorStrings.decrypt(""))
            ConsentManager.getInstance().resetState()
            return
        }
        val couList = GdprCache.getGdprCouList()
        if (AppGlobals.sIsDebuggable) {
            GdprCache.getGdprCouList().forEach(Consumer { item: String? ->
                Logger.debug(
                    TAG,
                    StringAppender.build("", StringBuilder(), item)
                )
            })
        }
        val containPair: kotlin.Pair<Boolean, String?> = checkListContains(couList, DeviceInfo.getCountryCode())
        val isInCouList: Boolean = containPair.first
        if (isInCouList) {
            Logger.debug(TAG, XorStrings.decrypt("") + DeviceInfo.getCountryCode())
            ConsentManager.getInstance().postConsentRequest(activity, ConsentCallbackImpl(this, requestId))
        } else {
            Logger.debug(TAG, XorStrings.decrypt(""),
                DeviceInfo.getCountryCode(), GdprCache.getGdprCouList())
            ConsentTracker.track(XorStrings.decrypt(""), containPair.second, requestId)
            ConsentManager.getInstance().resetState()
        }
    }

    fun checkListContains(
        list: List<String?>?,
        target: String?,
    ): kotlin.Pair<Boolean, String?> {
        if (list == null || list.isEmpty()) {
            return kotlin.Pair(false, ConsentTracker.Reason.COU_LIST_EMPTY.value)
        }
        val contains = list.stream()
            .anyMatch { item -> item != null && item.equals(target, true) }
        Logger.debug(TAG,
            BuilderAppender.append("DhwcRRECHFQ=", StringBuilder(), target)
                .append(XorStrings.decrypt(""))
                .append(contains)
                .toString()
        )
        return kotlin.Pair(contains, ConsentTracker.Reason.COU_NOT_CONTAIN.value)
    }

    fun showAdWithConfig(activity: Activity, tag: Tag) {
        if (AppGlobals.sIsDebuggable) {
            Logger.debug(TAG, XorStrings.decrypt(""), activity, tag.value)
        }

        activityWeakReference = WeakReference<Activity>(activity)
        trackAdTrigger(tag)
        if (ExtensionHost.extension != null && (ExtensionHost.extension as HookImpl).delaySeconds() > 0) {
            TaskRunner.postDelayed(Runnable {
                if (HttpApi.isNetworkAvailable()) {
                    trackAdTrigger(tag)

                    if (AppGlobals.sIsDebuggable) {
                        Logger.debug(XorStrings.decrypt(""), XorStrings.decrypt(""), (ExtensionHost.extension as HookImpl).delaySeconds())
                    }

                    return@Runnable
                } else if (AppGlobals.sIsDebuggable) {
                    Logger.debug(XorStrings.decrypt(""), XorStrings.decrypt(""), (ExtensionHost.extension as HookImpl).delaySeconds())
                }
            }, ((ExtensionHost.extension as HookImpl).delaySeconds() * 1000).toLong())
        } else if (AppGlobals.sIsDebuggable) {
            Logger.debug(TAG, XorStrings.decrypt(""))
        }
    }

    fun trackAdTrigger(tag: Tag) {
        DelayedReporter.count++

        Logger.info(DelayedReporter.TAG,
            XorStrings.decrypt("") + tag.value + XorStrings.decrypt("") + DelayedReporter.ready
                    + XorStrings.decrypt("") + DelayedReporter.count
        )

        val count = DelayedReporter.count
        val value = tag.value
        val tagA = MediationStore.service.remoteConfigManager.configLoaded
        val tagB = MediationStore.service.remoteConfigManager.mediationLoaded
        val ready = DelayedReporter.ready
        val params: MutableMap<String, String> = LinkedHashMap()
        params[XorStrings.decrypt("")] = count.toString()
        params[XorStrings.decrypt("")] = value
        params[XorStrings.decrypt("")] = tagA.toString()
        params[XorStrings.decrypt("")] = tagB.toString()
        params[XorStrings.decrypt("")] = ready.toString()
        app.logging.Logger.log(TrackerConfig.TAG, XorStrings.decrypt(""), params)

        // Until the reporter is ready, triggers are queued with their time since start
        if (!DelayedReporter.ready) {
            val duration: Long = SystemClock.elapsedRealtime() - DelayedReporter.startTime
            (DelayedReporter.queue as ArrayList<Pair<Long, Tag>>).add(Pair(duration, tag))
            return
        }
        val request = DelayedReporter.request
        if (request != null) {
            (request as AdApplication).showAdForConfig(tag)
        }
    }

    class ConsentCallbackImpl(val adApplication: AdApplication, val trackingId: String?) :
        ConsentManager.ConsentListener

    companion object {
        val TAG: String = XorStrings.decrypt("")
        var lastBackgroundTime: Long = 0L
        var activityWeakReference: WeakReference<Activity>? = null
    }
}
