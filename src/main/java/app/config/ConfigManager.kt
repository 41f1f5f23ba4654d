package app.config

import app.callback.AppLifecycleListener
import app.log2.MediationStore
import remoteconfig.RemoteConfigManager

/**
 * Remote-config module: creates the RemoteConfigManager, hands it to MediationStore
 * (which every config holder reads through) and fetches the configs once the app is built.
 */
class ConfigManager : AppLifecycleListener() {

    @JvmField
    val remoteConfigManager: RemoteConfigManager = RemoteConfigManager()

    init {
        MediationStore.setService(AdCache(remoteConfigManager))
    }

    override fun afterAppCreate() {
        remoteConfigManager.refreshAll()
    }
}
