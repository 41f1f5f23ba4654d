package app.config

import app.log2.EventLogger

/**
 * A config holder waiting for the section/function of the remote config (RemoteConfigManager.pending).
 */
class PendingRequest {
    @JvmField
    var section: String? = null
    @JvmField
    var function: String? = null
    @JvmField
    var logger: EventLogger? = null
}
