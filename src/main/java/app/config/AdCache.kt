package app.config

import remoteconfig.RemoteConfigManager

/**
 * Holds the RemoteConfigManager that MediationStore serves the config holders from.
 */
class AdCache(@JvmField val remoteConfigManager: RemoteConfigManager)
