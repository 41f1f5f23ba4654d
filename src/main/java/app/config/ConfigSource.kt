package app.config

/**
 * The fetcher a [ConfigLoader] tells of a changed version or publisher (RemoteConfigManager).
 */
interface ConfigSource {
    /** Whether a fetch of [key] is in flight. */
    fun isLoaded(key: String): Boolean

    /** Drops what was fetched for [key] and fetches it again. */
    fun invalidate(key: String)
}
