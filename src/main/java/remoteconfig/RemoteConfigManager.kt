/*
 * Coordinates two separate fetches, the common config and the mediation config, and answers queued
 * PendingRequest objects from the cached mediation data. Each fetch has a loading flag and a
 * loaded flag. refreshAll or invalidate posts a task to TaskRunner. fetchConfig or fetchMediation
 * then sends an HTTP request only when the manager is idle, online and not yet loaded.
 * ConfigCallback or MediationCallback clears the loading flag, sets the loaded flag on success and
 * calls dispatchPending.
 */
package remoteconfig

import app.config.ConfigLoader
import app.config.ConfigSource
import app.config.MediationConfigStore
import app.config.PendingRequest
import app.config2.AppConfig
import app.http.HttpApi
import app.log2.MediationStore
import app.strings.XorStrings
import app.log.Logger
import threading.TaskRunner

class RemoteConfigManager : ConfigSource {

    /**
     * Holds the requests that wait for a config. dispatchPending reads it while it holds this
     * manager's lock, and it matches each request to a fetch by its section and function.
     */
    @JvmField
    val pending: MutableList<PendingRequest>
    /**
     * A callback sets each loaded flag on success and invalidate clears it. While the flag is
     * true, the matching fetch method sends nothing. The flags are volatile because task threads
     * and callback threads both read and write them.
     */
    @Volatile
    @JvmField
    var configLoaded: Boolean = false
    @Volatile
    @JvmField
    var mediationLoaded: Boolean = false
    @Volatile
    @JvmField
    var mediationLoading: Boolean = false
    @Volatile
    @JvmField
    var configLoading: Boolean = false
    /**
     * Each gate's refreshKey is consulted before a request is sent, and a true answer makes the
     * request go out with an empty signature.
     */
    @JvmField
    val mediationGate: ConfigLoader
    @JvmField
    val configGate: ConfigLoader

    /** Both the common and the mediation config have arrived. */
    val getAllConfigs: Boolean
        get() = configLoaded && mediationLoaded

    val pendingRequests: MutableList<PendingRequest>
        get() = pending

    init {
        // pending is assigned before the gates, because each ConfigLoader receives this manager
        // while the constructor is still running.
        this.pending = ArrayList()
        this.configGate = ConfigLoader(XorStrings.decrypt(""), this)
        this.mediationGate = ConfigLoader(XorStrings.decrypt(""), this)
        initCache()
    }

    /**
     * Synchronized on the manager, which is the same lock dispatchPending takes, so cache setup
     * never overlaps a dispatch.
     */
    @Synchronized
    fun initCache() {
        MediationConfigStore.init()
    }

    fun refreshAll() {
        scheduleConfigFetch(false)
        scheduleMediationFetch(false)
    }

    /**
     * Each fetch is posted to TaskRunner, off the caller's thread. A failure on a first attempt
     * leads a callback to post again with isRetry true.
     */
    fun scheduleMediationFetch(isRetry: Boolean) {
        TaskRunner.post(Runnable { fetchMediation(this, isRetry) })
    }

    fun scheduleConfigFetch(isRetry: Boolean) {
        TaskRunner.post(Runnable { fetchConfig(this, isRetry) })
    }

    /**
     * Reports whether a fetch is in progress, not whether it has finished. The key equal to the
     * one decrypted name selects the common config, and every other key selects the mediation
     * config.
     */
    override fun isLoaded(key: String): Boolean {
        if (key == XorStrings.decrypt("")) {
            return this.configLoading
        }
        return this.mediationLoading
    }

    /**
     * Uses the same key split as isLoaded. Clearing the loaded flag is what lets the scheduled
     * fetch pass its guard.
     */
    override fun invalidate(key: String) {
        if (key == XorStrings.decrypt("")) {
            this.configLoaded = false
            scheduleConfigFetch(false)
        } else {
            this.mediationLoaded = false
            scheduleMediationFetch(false)
        }
    }

    companion object {
        @JvmField
        val TAG: String = XorStrings.decrypt("")

        @JvmStatic
        fun fetchConfig(manager: RemoteConfigManager, isRetry: Boolean) {
            // All three checks must pass, or else only the current flags are logged. For example,
            // with loading false, the network available and loaded true, nothing is sent.
            if (!manager.configLoading && HttpApi.isNetworkAvailable() && !manager.configLoaded) {
                Logger.debug(
                    TAG,
                    XorStrings.decrypt(""),
                    manager.configLoading,
                    manager.configLoaded
                )
                // Set before the request, so a second fetch posted in the meantime is skipped.
                manager.configLoading = true

                MediationConfigStore.init()
                // The signature is empty when the gate asks for a refresh, and otherwise holds
                // MediationConfigStore's serialized keys. The same value goes to ConfigCallback
                // for the merge.
                val sig = if (manager.configGate.refreshKey())
                    ""
                else
                    MediationConfigStore.serializedKeys

                val url = AppConfig.ServerUrls.CONFIG_URI

                val bodyParams = HashMap<String, String>()
                bodyParams.put(XorStrings.decrypt(""), XorStrings.decrypt(""))
                bodyParams.put(XorStrings.decrypt(""), sig)

                HttpApi.request(2, url, bodyParams, ConfigCallback(manager, isRetry, sig))
                return
            }
            Logger.debug(
                TAG,
                XorStrings.decrypt(""),
                manager.configLoading,
                manager.configLoaded
            )
        }

        @JvmStatic
        fun fetchMediation(manager: RemoteConfigManager, isRetry: Boolean) {
            if (!manager.mediationLoading && HttpApi.isNetworkAvailable() && !manager.mediationLoaded) {
                Logger.debug(
                    TAG,
                    XorStrings.decrypt(""),
                    manager.mediationLoading,
                    manager.mediationLoaded
                )
                manager.mediationLoading = true

                MediationConfigStore.init()

                // The signature is empty when the gate forces a refresh or nothing is cached yet.
                // Only with a non-empty cache and no forced refresh is currentFunc sent.
                val shouldForceRefresh = manager.mediationGate.refreshKey()
                val lastSignature = if (shouldForceRefresh)
                    ""
                else if (MediationConfigStore.mediationCache.isEmpty())
                    ""
                else
                    MediationConfigStore.currentFunc

                val url = AppConfig.ServerUrls.MEDIATION

                val requestParams = HashMap<String, String>()
                requestParams.put(XorStrings.decrypt(""), lastSignature)

                HttpApi.request(2, url, requestParams, MediationCallback(manager, isRetry))
                return
            }
            Logger.debug(
                TAG,
                XorStrings.decrypt(""),
                manager.mediationLoading,
                manager.mediationLoaded
            )
        }

        // Answers the queued requests of one kind from the cached mediation config.
        @JvmStatic
        fun dispatchPending(
            manager: RemoteConfigManager,
            isMediationTask: Boolean,
            isCachePresent: Boolean
        ) {
            // The lock is held for the whole pass, so initCache and another dispatch cannot run at
            // the same time on this manager.
            synchronized(manager) {
                Logger.debug(TAG, XorStrings.decrypt("") + manager.pending)
                if (manager.pending.isNotEmpty()) {
                    for (pending in manager.pending) {
                        val cache = MediationConfigStore.mediationCache

                        // A mediation dispatch takes requests whose section and function both
                        // equal the mediation constants, and a config dispatch takes those where
                        // both differ. A request that matches only one of the two constants is
                        // taken by neither.
                        val shouldProcess = if (isMediationTask)
                            pending.section == MediationStore.MEDIATION_SEC &&
                                    pending.function == MediationStore.MEDIATION_FUNC
                        else
                            pending.section != MediationStore.MEDIATION_SEC &&
                                    pending.function != MediationStore.MEDIATION_FUNC

                        // The answers are checked in this order: no cache flag, empty cache,
                        // missing or empty section, missing function. Each of these logs an info
                        // message. For example, section s and function f reach logError as
                        // cache[s][f].toString() only when both lookups succeed.
                        if (shouldProcess) {
                            if (!isCachePresent) {
                                pending.logger?.logInfo(
                                    pending.section, pending.function,
                                    XorStrings.decrypt("")
                                )
                            } else if (cache.isEmpty()) {
                                pending.logger?.logInfo(
                                    pending.section, pending.function,
                                    XorStrings.decrypt("")
                                )
                            } else {
                                val sc = cache[pending.section]
                                if (sc == null || sc.isEmpty()) {
                                    pending.logger?.logInfo(
                                        pending.section, pending.function,
                                        XorStrings.decrypt("")
                                    )
                                } else {
                                    val resultObject = sc[pending.function]
                                    if (resultObject == null) {
                                        pending.logger?.logInfo(
                                            pending.section, pending.function,
                                            XorStrings.decrypt("")
                                        )
                                    } else {
                                        pending.logger?.logError(
                                            pending.section, pending.function,
                                            resultObject.toString()
                                        )
                                    }
                                }
                            }
                        }
                    }
                    Logger.debug(TAG, XorStrings.decrypt("") + manager.pending)
                }
            }
        }
    }
}
