/*
 * Builds a per-name key from the app version name and a publisher, and reports whether it differs
 * from the value saved in shared preferences, saving the new one when it does. On construction it
 * registers a failure callback on the AttributionClient. When that callback fires, the host is
 * asked to invalidate this name: after five seconds if the host already reports it loaded,
 * otherwise as soon as TaskRunner runs the posted task. Property initializers run in source order,
 * and the init block comes last, so name and host are set before the callback is registered.
 */
package app.config

import com.norrivex.miner.base.ad.AdLogUtils as StringAppender
import app.attribution.AttributionClient
import app.config.ConfigSource as CacheListener
import app.log.Logger
import app.prefs.PrefsAccess
import app.prefs2.SharedPrefStorage
import app.registry.ServiceLocator
import app.strings.XorStrings
import app2.AppGlobals
import text.StringUtils
import threading.TaskRunner

class ConfigLoader(name: String, host: CacheListener) {

    /**
     * Preference key built from "_" plus the name through StringUtils.appendText.
     */
    private val prefKey: String = StringUtils.appendText("", StringBuilder().append("_").append(name))
    private val serviceLazy: Lazy<AttributionClient> = lazy {
        ServiceLocator.getService(AttributionClient::class.java)
    }

    private lateinit var fullKey: String
    /**
     * Read once at construction, and empty when nothing is stored yet.
     */
    private var lastKey: String = (PrefsAccess.getCache() as SharedPrefStorage)
        .getString(prefKey, "") ?: ""
    private val host = host
    /**
     * Resolved on first use; if the package info lookup throws or has no versionName, a fixed
     * fallback string is used instead.
     */
    private val versionLazy: Lazy<String> = lazy {
        val info = try {
            AppGlobals.sApplicationContext.packageManager
                .getPackageInfo(AppGlobals.sApplicationContext.getPackageName(), 16384)
        } catch (ignored: Throwable) {
            null
        }
        info?.versionName ?: XorStrings.decrypt("")
    }

    /**
     * Publisher is AppGlobals.pub unless that is null or empty, in which case the attribution
     * client's network name is used. For example, version "2.1" and pub "abc" give "2.1#abc"; if
     * the saved key differs, it is stored and true is returned, and an immediate second call
     * returns false.
     */
    fun refreshKey(): Boolean {
        val pub = AppGlobals.pub
        val publisher = if (pub.isNullOrEmpty()) serviceLazy.value.getNetworkName() else AppGlobals.pub
        fullKey = "${versionLazy.value}#${publisher}"
        val changed = lastKey != fullKey
        Logger.log(
            LOG_TAG,
            XorStrings.decrypt("") + prefKey + XorStrings.decrypt("") + changed +
                XorStrings.decrypt("") + lastKey + XorStrings.decrypt("") + fullKey
        )
        if (changed) {
            lastKey = fullKey
            (PrefsAccess.getCache() as SharedPrefStorage).putString2(prefKey, lastKey)
            Logger.log(LOG_TAG, XorStrings.decrypt("") + prefKey + XorStrings.decrypt("") + fullKey)
        }
        return changed
    }

    private fun registerCallback() {
        Logger.log(LOG_TAG, StringUtils.appendText("", StringBuilder().append(XorStrings.decrypt("")).append(prefKey)))
        serviceLazy.value.setFailureCallback { keys, value, field ->
            onCallback(keys, value, field)
        }
    }

    /**
     * runNow and runCallback both run the action inline on whatever thread TaskRunner uses.
     */
    private fun runNow(action: () -> Unit) {
        action()
    }

    private fun runCallback(action: () -> Unit) {
        action()
    }

    /**
     * The keys argument is only logged; the action always invalidates this loader's own name on
     * the host.
     */
    private fun onCallback(keys: String, value: String, field: Int) {
        Logger.log(LOG_TAG, StringAppender.appendEncoded("", StringBuilder().append(XorStrings.decrypt("")).append(prefKey), keys).toString())
        val action = { host.invalidate(name) }
        if (host.isLoaded(name)) {
            TaskRunner.postDelayed({ runNow(action) }, 5000)
        } else {
            TaskRunner.postLogged(Runnable { runCallback(action) })
        }
    }

    /**
     * Declared above the init block so it is already set when the constructor registers the
     * callback.
     */
    private val name = name

    companion object {
        val API_CONFIG: String = XorStrings.decrypt("")
        val API_MEDIATION: String = XorStrings.decrypt("")
        private val LOG_TAG: String = XorStrings.decrypt("")
    }

    init {
        registerCallback()
    }
}
