/*
 * Handles the result of one common-config request sent by fetchConfig and moves the manager on
 * from it. An error clears the loading flag. On a first attempt it schedules a single retry; on
 * the retry it answers the queued config requests as having no cache. Success marks the config
 * loaded, then merges the response before answering.
 */
package remoteconfig

import app.config.MediationConfigStore
import app.http.ResponseCallback
import app.strings.XorStrings
import app.log.Logger

class ConfigCallback(
    @JvmField val manager: RemoteConfigManager,
    @JvmField val isRetry: Boolean,
    @JvmField val sig: String
) : ResponseCallback {

    override fun onError(url: String, e: Exception, data: String) {
        Logger.error(XorStrings.decrypt(""), e)
        // This is cleared before the retry is scheduled, so fetchConfig's in-progress check lets
        // the retry through.
        manager.configLoading = false
        if (!isRetry) {
            manager.scheduleConfigFetch(true)
        } else {
            RemoteConfigManager.dispatchPending(manager, false, false)
        }
    }

    override fun onSuccess(url: String, response: String) {
        manager.configLoading = false
        manager.configLoaded = true

        Logger.debug(
            XorStrings.decrypt(""),
            XorStrings.decrypt(""), response, Thread.currentThread()
        )
        MediationConfigStore.syncMediation(response, true, sig) { haveConfig ->
            Logger.debug(
                XorStrings.decrypt(""),
                XorStrings.decrypt("")
            )
            // The boolean from syncMediation decides whether dispatchPending looks up the cache or
            // reports no cache.
            RemoteConfigManager.dispatchPending(manager, false, haveConfig)
        }
    }
}
