/*
 * Initializes the AppLovin SDK once consent is granted, and provides interstitial, rewarded and
 * banner loaders for it. reset registers a provider factory whose createProvider keeps the
 * tracker, sets initPending and watches consent; consent then triggers attemptInit, which starts
 * performInit once and polls every 300 ms. Work handed to post while initPending is true is held
 * until invokeCallbacks runs it. That happens when the SDK callback fires, when a poll sees the
 * SDK initialized, or when the polls run out.
 */
package ads.applovin.init

import android.content.Context
import ads.AdLoader
import ads.AdLoaderFactory
import app.ads.cache.RequestTracker
import app.ads4.MaxBannerAd as BannerAd
import app.providers.ProviderRegistry.ProviderCallback as ConfigReader
import app.ads.rewarded.RewardedAdAdapter
import app.bootstrap2.NetworkInfoReporter
import app.extension.ExtensionHost
import app.init.AppInitializer
import app.interstitial2.InterstitialAdapter
import app.log.Logger
import app.providers.AdapterInstance
import app.providers.BaseAdProvider
import app.providers.ProviderFactory
import app.providers.ProviderRegistry
import app.strings.XorStrings
import runner.TaskRunner
import threading.TaskRunner as Scheduler
import app2.AppGlobals
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import consent.ConsentManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import mediation.debug.MediationDebugger

/**
 * AppLovin SDK initializer.
 * Waits for consent, initializes the SDK with retry logic and runs queued callbacks once ready.
 * Implements AdLoaderFactory for on-demand ad loader creation.
 */
class AppLovinInitializer : BaseAdProvider(), AdLoaderFactory, TaskRunner {

    /**
     * Tracker passed to createProvider; invokeCallbacks completes it once and then clears it, so
     * it is reported at most one time.
     */
    @Volatile
    var adapter: AdapterInstance? = null

    /**
     * True once waiting is over, either because the SDK is initialized or because attemptInit ran
     * out of attempts, so it can be true while sdkReady is false.
     */
    @Volatile
    var sdkInitialized: Boolean = false

    /**
     * True only when the SDK has reported itself initialized; invokeCallbacks needs it before
     * completing the adapter.
     */
    @Volatile
    var sdkReady: Boolean = false

    /**
     * While true, post queues its runnables instead of running the task; createProvider sets it
     * and each completion path clears it.
     */
    @Volatile
    var initPending: Boolean = false

    /**
     * Incremented inside attemptInit's first condition; the value 1 is what makes a call start
     * performInit.
     */
    @Volatile
    var initAttempts: Int = 0

    val logTag: String = XorStrings.xorD("")
    /**
     * Filled by post and emptied by invokeCallbacks; only pendingRunnables entries are ever run.
     */
    val pendingRunnables = mutableListOf<Runnable>()
    val completionRunnables = mutableListOf<Runnable>()

    /**
     * Counting from 0, calls made while the counter reads 0 to 50 poll the SDK, and the call after
     * that forces completion, about 51 × 300 ms = 15.3 s after the first call.
     */
    val maxInitAttempts = 50
    val retryDelayMs = 300

    /**
     * Checks if the SDK is initialized on demand.
     */
    override fun isIdle(): Boolean {
        // Uses the cached flag first and only asks the SDK when it is false; without an
        // application context it answers false.
        if (sdkReady) return true
        return AppLovinSdk.getInstance(AppGlobals.sApplicationContext ?: return false).isInitialized
    }

    /**
     * Creates an ad loader based on format type.
     */
    override fun create(format: String?): AdLoader? {
        // A null or empty format, or one that matches none of the three keys, gives no loader.
        if (format.isNullOrEmpty()) return null
        return when (format) {
            XorStrings.xorD("") -> InterstitialAdapter(this)
            XorStrings.xorD("") -> RewardedAdAdapter(this)
            XorStrings.xorD("") -> BannerAd(this)
            else -> null
        }
    }

    override fun isRunning(): Boolean = sdkInitialized

    /**
     * Attempts to initialize the SDK, with retry logic.
     */
    fun attemptInit(context: Context, flag: Boolean) {
        // The post-increment compares the old count: at 51 the test passes, the count becomes 52
        // and the give-up branch runs.
        if (sdkInitialized || initAttempts++ > maxInitAttempts) {
            if (!sdkReady) {
                sdkReady = AppLovinSdk.getInstance(context).isInitialized
            }
            if (sdkInitialized) {
                initPending = false
                invokeCallbacks()
                return
            }
            // Forces completion even though the SDK is not ready, so queued callbacks still run
            // while sdkReady and the adapter stay as they were.
            if (initAttempts >= maxInitAttempts) {
                sdkInitialized = true
                initPending = false
                invokeCallbacks()
            }
            return
        }

        if (!sdkInitialized) {
            val initialized = AppLovinSdk.getInstance(context).isInitialized
            sdkInitialized = initialized
            sdkReady = initialized
            Logger.log(logTag, XorStrings.xorD(""), initialized, initAttempts)
        }
        // invokeCallbacks returns early while sdkInitialized is false, so this call only drains
        // the queue on the poll that first sees the SDK initialized.
        initPending = !sdkInitialized
        invokeCallbacks()

        if (!sdkInitialized) {
            // Only the first poll starts SDK initialization; later polls just check isInitialized
            // again.
            if (initAttempts == 1) {
                performInit(context, flag)
            }
            Logger.log(logTag, XorStrings.xorD(""), sdkInitialized, initAttempts)
            // Schedules the next poll with the same arguments; the chain stops once sdkInitialized
            // is true.
            Scheduler.postAfter({ attemptInit(context, flag) }, retryDelayMs.toLong())
            return
        }

        Logger.log(logTag, XorStrings.xorD(""))
    }

    /**
     * Queues a success callback to be run after SDK is ready; otherwise runs the task right away.
     */
    override fun post(callback: Runnable, task: Runnable) {
        // The callback waits in pendingRunnables while the task goes to completionRunnables, and
        // invokeCallbacks clears that list without running it; when nothing is pending, only the
        // task runs, at once.
        if (initPending) {
            Logger.log(logTag, XorStrings.xorD(""), callback)
            Logger.log(logTag, XorStrings.xorD(""), task)
            pendingRunnables.add(callback)
            completionRunnables.add(task)
        } else {
            task.run()
        }
    }

    /**
     * Runs all pending callbacks.
     */
    @Synchronized
    fun invokeCallbacks() {
        // Queued runnables stay in place until waiting ends, so an early call keeps them for a
        // later one.
        if (!sdkInitialized) return
        Logger.log(logTag, XorStrings.xorD(""), pendingRunnables.size)
        if (adapter != null && sdkReady) {
            (adapter!! as RequestTracker).complete(true, XorStrings.xorD(""), 0, null)
            adapter = null
        }
        pendingRunnables.forEach { it.run() }
        completionRunnables.clear()
        pendingRunnables.clear()
    }

    /**
     * Registers the AppLovin provider factory; initialization starts once consent is given.
     */
    override fun reset() {
        Logger.log(logTag, XorStrings.xorD(""))

        // Nothing initializes here; work starts only when the registry calls createProvider.
        ProviderRegistry.register(object : ProviderFactory {
            override fun getName(): String = XorStrings.xorD("")

            override fun createProvider(context: Context, tracker: AdapterInstance): AdLoaderFactory {
                Logger.log(logTag, XorStrings.xorD("") + tracker)
                adapter = tracker
                // Set before consent arrives, so anything passed to post from now on is queued.
                initPending = true

                // Wait for consent before initializing
                ConsentManager.getInstance().consentState
                    .onEach { state ->
                        if (ConsentManager.getInstance().consentState.value == 2) {
                            // The check reads the manager's current value rather than the emitted
                            // state, and every emission at 2 calls attemptInit again.
                            Logger.log(logTag, XorStrings.xorD(""))
                            (adapter as RequestTracker?)?.start()
                            // When the extension is present the polling call runs on the IO
                            // dispatcher; otherwise it runs on the collector's Main context.
                            if (isSdkAvailable) {
                                withContext(Dispatchers.IO) {
                                    attemptInit(context, false)
                                }
                            } else {
                                attemptInit(context, false)
                            }
                        }
                    }
                    .flowOn(Dispatchers.Main)
                    .launchIn(GlobalScope)

                return this@AppLovinInitializer
            }
        })
    }

    /**
     * Checks if the SDK extension is available.
     */
    val isSdkAvailable: Boolean
        get() {
            val key = XorStrings.xorD("")
            // Both an installed extension and a matching init state are required.
            return ExtensionHost.extension != null && AppInitializer.isInitStateMatch(key)
        }

    /**
     * Performs the actual SDK initialization.
     */
    fun performInit(context: Context, flag: Boolean) {
        Logger.log(
            logTag,
            XorStrings.xorD(""),
            (ProviderRegistry.provider as ConfigReader).read(XorStrings.xorD("")),
            flag.toString()
        )

        // The SDK key comes from the registry's provider, which must be a ConfigReader or the cast
        // throws.
        val config = (ProviderRegistry.provider as ConfigReader).read(XorStrings.xorD(""))
        val initConfig = AppLovinSdkInitializationConfiguration.builder(config, context)
            .setMediationProvider(XorStrings.xorD(""))

        // Add test device IDs for debug builds
        if (AppGlobals.sIsDebuggable) {
            val testDeviceIds = MediationDebugger.loadConfig()
            if (!testDeviceIds.isEmpty()) {
                val ids = when {
                    // A value containing the separator is split into several IDs; otherwise the
                    // whole string is one ID.
                    testDeviceIds.contains(XorStrings.xorD("")) -> testDeviceIds.split(XorStrings.xorD(""))
                    else -> listOf(testDeviceIds)
                }
                if (ids.isNotEmpty()) {
                    Logger.log(logTag, XorStrings.xorD("") + ids)
                    initConfig.setTestDeviceAdvertisingIds(ids)
                }
            }
        }

        val initializationConfiguration = initConfig.build()

        val sdk = AppLovinSdk.getInstance(context)
        sdk.setMediationProvider(XorStrings.xorD(""))
        sdk.settings.setMuted(true)
        sdk.settings.setVerboseLogging(AppGlobals.sIsDebuggable)

        // The completion callback marks the SDK ready, drains queued callbacks and completes the
        // adapter, then reports network info on a background coroutine.
        AppLovinSdk.getInstance(context).initialize(initializationConfiguration) { _ ->
            sdkInitialized = true
            initPending = false
            sdkReady = true
            val count = pendingRunnables.size
            Logger.log(logTag, XorStrings.xorD(""), count)
            this@AppLovinInitializer.invokeCallbacks()
            GlobalScope.launch { NetworkInfoReporter(context).reportNetworkInfo() }
        }
    }
}
