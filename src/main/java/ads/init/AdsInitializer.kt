/*
 * Registers a provider factory that, once consent state reaches 2, initializes the MobileAds SDK
 * and then acts as the loader factory and dispatch gate for interstitial and rewarded loaders. The
 * flags waiting, initialized and ready and the two pending lists are shared state. dispatch queues
 * work while waiting. finishInit, reached from the SDK completion callback, or the fallback
 * flushPending then runs the queued success actions and clears both lists. start also schedules a
 * fallback when the callback's lookup index is positive: a second initialize attempt, then a flush
 * if the SDK still has not reported. reset must run first so that createProvider can store the
 * callback and begin observing consent.
 */
package ads.init

import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.InitializationStatus
import ads.AdLoader
import ads.AdLoaderFactory
import app.adinit.AdapterStatusLogger
import app.ads.reward.GoogleRewardedAdapter
import app.ads2.AdInspectorController
import app.config3.ConfigManager
import app.extension.ExtensionHost
import app.init.AppInitializer
import app.interstitial.AdmobInterstitial
import app.log.Logger
import app.providers.AdapterInstance
import app.providers.BaseAdProvider
import app.providers.ProviderFactory
import app.providers.ProviderRegistry
import app.strings.XorStrings
import ads.init.TaskDispatcher as AdCache
import threading.TaskRunner
import app2.AppGlobals
import consent.ConsentManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AdsInitializer : BaseAdProvider(), AdLoaderFactory, AdCache {

    @JvmField
    val tag: String = XorStrings.decrypt("")
    @JvmField
    var callback: AdapterInstance? = null
    /**
     * Set only by finishInit and checked there first, so its completion work runs once even if
     * both initialize calls report back.
     */
    @Volatile @JvmField var initialized: Boolean = false
    /**
     * True from createProvider until finishInit; while it is set, dispatch queues its runnables
     * instead of running the failure.
     */
    @Volatile @JvmField var waiting: Boolean = false
    /**
     * Set only by flushPending; once true, dispatch runs success immediately.
     */
    @Volatile @JvmField var ready: Boolean = false
    /**
     * Success runnables queued by dispatch, run in insertion order and then cleared by finishInit
     * or flushPending.
     */
    @JvmField
    val pendingActions = ArrayList<Runnable>()
    /**
     * Failure runnables queued in step with pendingActions and cleared together with them.
     */
    @JvmField
    val pendingFailures = ArrayList<Runnable>()

    override fun reset() {
        ProviderRegistry.register(object : ProviderFactory {

            override fun getName(): String {
                return XorStrings.decrypt("")
            }

            override fun createProvider(context: Context, instance: AdapterInstance): AdLoaderFactory? {
                Logger.log(tag, XorStrings.decrypt("") + instance)
                callback = instance

                val key = XorStrings.decrypt("")
                val configKey = ProviderRegistry.getProvider().read(key)

                // A missing or empty config value reports failure with code -1 to the instance and
                // returns null, so no loader factory is handed out.
                if (configKey == null || configKey.isEmpty()) {
                    instance.complete(false, XorStrings.decrypt(""), -1, XorStrings.decrypt(""))
                    return null
                }

                // Set before consent is observed, so dispatch calls that arrive in the meantime
                // are queued rather than failed.
                waiting = true

                ConsentManager.getInstance().consentState
                    .onEach {
                        // The collector rereads consentState.value instead of using the emitted
                        // item, and start runs each time an emission finds the state at 2.
                        if (ConsentManager.getInstance().consentState.value == 2) {
                            Logger.log(tag, XorStrings.decrypt(""))
                            callback?.start()
                            // When isEnabled is true, start is posted to TaskRunner's handler
                            // instead of running on the collecting dispatcher.
                            if (isEnabled()) {
                                TaskRunner.getHandler().post { start(context, false) }
                            } else {
                                start(context, false)
                            }
                        }
                    }
                    .flowOn(Dispatchers.Main)
                    .launchIn(GlobalScope)

                return this@AdsInitializer
            }
        })
    }

    /**
     * True only when an extension is present and AppInitializer matches the init-state key.
     */
    fun isEnabled(): Boolean {
        val key = XorStrings.decrypt("")
        return ExtensionHost.extension != null &&
            AppInitializer.matchesInitState(key)
    }

    fun start(context: Context, fim: Boolean) {
        val fromKey = XorStrings.decrypt("")

        val configKey = ProviderRegistry.getProvider().read(fromKey)
        Logger.log(tag, XorStrings.decrypt(""), configKey, fim.toString())

        // Debuggable builds only. The inspector config string becomes test device IDs: a single ID
        // when it lacks the separator, otherwise the parts split on it. An empty string configures
        // nothing.
        if (AppGlobals.sIsDebuggable) {

            val keyIds = AdInspectorController.readConfig()
            var testDeviceIds: List<String>? = null

            if (keyIds.isNotEmpty()) {
                if (!keyIds.contains(XorStrings.decrypt(""))) {
                    testDeviceIds = listOf(keyIds)
                } else {
                    testDeviceIds = keyIds.split(XorStrings.decrypt(""))
                }
            }

            if (testDeviceIds != null && testDeviceIds.isNotEmpty()) {
                Logger.log(tag, XorStrings.decrypt("") + testDeviceIds)
                MobileAds.setRequestConfiguration(
                    RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceIds)
                        .build()
                )
            }
        }

        // The start time is passed through to finishInit, which logs the elapsed milliseconds.
        val start = System.currentTimeMillis()

        MobileAds.initialize(context) { status -> onInitStatus(status, start, this) }

        // The lookup index counts seconds, so 3 gives a 3000 ms delay before scheduleRetry. Zero,
        // a negative value or a null callback schedules nothing.
        if ((callback?.lookupIndex(XorStrings.decrypt("")) ?: 0) > 0) {
            val delay = (callback?.lookupIndex(XorStrings.decrypt("")) ?: 0) * 1000
            TaskRunner.postDelayed(Runnable { scheduleRetry(this, context) }, delay.toLong())
        }
    }

    /**
     * Does nothing once initialized. If a callback exists, an extension is present and shouldRetry
     * allows it, initialize is called again and flushPending waits 5000 ms. Otherwise flushPending
     * is posted with no delay.
     */
    private fun scheduleRetry(outer: AdsInitializer, context: Context) {
        if (!outer.initialized) {
            val start = System.currentTimeMillis()
            var delay: Long = 0

            if (outer.callback != null) {
                val config = XorStrings.decrypt("")
                if (ExtensionHost.extension != null &&
                    ConfigManager.getConfig().adConfig.shouldRetry(config)
                ) {
                    MobileAds.initialize(context) { status -> onInitStatus(status, start, outer) }
                    delay = 5000
                }
            }

            TaskRunner.postDelayed(
                Runnable { flushPending(outer) },
                delay
            )
        }
    }

    /**
     * Releases queued actions without waiting for SDK completion when still uninitialized, the
     * callback is present and canLoadAfter allows it. initialized stays false, so a later
     * finishInit still completes the callback.
     */
    private fun flushPending(outer: AdsInitializer) {
        if (!outer.initialized) {
            val callback = outer.callback
            if (callback != null) {
                val config = XorStrings.decrypt("")
                if (ExtensionHost.extension != null &&
                    ConfigManager.getConfig().adConfig.canLoadAfter(config)
                ) {
                    outer.ready = true

                    for (runnable in outer.pendingActions) {
                        runnable.run()
                    }

                    outer.pendingFailures.clear()
                    outer.pendingActions.clear()
                }
            }
        }
    }

    /**
     * Order: mark the flags, complete and drop the callback, run the queued success actions, clear
     * both lists, then log adapter statuses on IO. Afterwards waiting is false, so dispatch runs
     * failure unless ready was set.
     */
    fun finishInit(status: InitializationStatus?, start: Long) {
        if (!initialized) {
            initialized = true
            waiting = false

            Logger.log(tag, XorStrings.decrypt(""), pendingActions.size)

            if (callback != null) {
                callback?.complete(true, XorStrings.decrypt(""), 0, null)
                // Nulling the callback also disables the initialize path in scheduleRetry and all
                // of flushPending, since both require a callback.
                callback = null
            }

            for (runnable in pendingActions) {
                runnable.run()
            }

            pendingFailures.clear()
            pendingActions.clear()

            Logger.log(
                XorStrings.decrypt(""),
                XorStrings.decrypt("") + status?.adapterStatusMap
            )

            if (status != null) {
                GlobalScope.launch(Dispatchers.IO) { AdapterStatusLogger(status).logAdapterStatuses() }
            }

            Logger.log(tag, XorStrings.decrypt("") + (System.currentTimeMillis() - start))
        }
    }

    /**
     * Null, empty or unrecognized keys yield null. The two known keys produce loaders bound to
     * this initializer.
     */
    override fun create(key: String?): AdLoader? {
        if (key != null && key.isNotEmpty()) {
            if (key == XorStrings.decrypt("")) {
                return AdmobInterstitial(this)
            }
            if (key == XorStrings.decrypt("")) {
                return GoogleRewardedAdapter(this)
            }
        }
        return null
    }

    /**
     * Reports the initialized flag.
     */
    override fun isMainThread(): Boolean {
        return initialized
    }

    /**
     * Three-way gate: ready runs success now, waiting queues both runnables, and any other state
     * runs failure immediately.
     */
    override fun dispatch(success: Runnable, failure: Runnable) {
        if (ready) {
            success.run()
        } else if (waiting) {
            Logger.log(tag, XorStrings.decrypt(""), success)
            Logger.log(tag, XorStrings.decrypt(""), failure)
            pendingActions.add(success)
            pendingFailures.add(failure)
        } else {
            failure.run()
        }
    }

    companion object {
        /**
         * Static target of the MobileAds completion lambdas; it forwards to finishInit on the
         * given instance.
         */
        @JvmStatic
        fun onInitStatus(status: InitializationStatus, start: Long, adapterInstance: AdsInitializer) {
            adapterInstance.finishInit(status, start)
        }
    }
}
