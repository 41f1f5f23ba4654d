/*
 * Handles the result of one mediation request sent by fetchMediation. Success caches the response
 * and then answers the queued mediation requests as if a cache exists. On error, a body equal to
 * one decrypted marker counts as a final answer: the config is marked loaded and the requests are
 * answered with no cache. Any other error gets one retry.
 */
package remoteconfig

import app.config.MediationConfigStore
import app.http.ResponseCallback
import app.strings.XorStrings
import app.log.Logger

class MediationCallback(
    @JvmField val manager: RemoteConfigManager,
    @JvmField val isRetry: Boolean
) : ResponseCallback {

    override fun onError(url: String, e: Exception, data: String) {
        Logger.error(XorStrings.decrypt(""), e)
        manager.mediationLoading = false
        if (data == XorStrings.decrypt("")) {
            Logger.debug(
                XorStrings.decrypt(""),
                XorStrings.decrypt(""), data, Thread.currentThread()
            )
            manager.mediationLoaded = true
            RemoteConfigManager.dispatchPending(manager, true, false)
        } else if (!isRetry) {
            manager.scheduleMediationFetch(true)
        }
    }

    override fun onSuccess(url: String, response: String) {
        manager.mediationLoading = false
        manager.mediationLoaded = true

        Logger.debug(
            XorStrings.decrypt(""),
            XorStrings.decrypt(""), response, Thread.currentThread()
        )
        MediationConfigStore.cacheFunctionAsync(response, true) { RemoteConfigManager.dispatchPending(manager, true, true) }
    }
}
