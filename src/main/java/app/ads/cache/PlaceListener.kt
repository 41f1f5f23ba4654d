package app.ads.cache

/**
 * Told by the AdapterRegistry when the SDK of a platform is ready (onResolved, with the ready
 * platforms so far) and when no platform is pending any more (onUpdated: ready, failed, all).
 */
interface PlaceListener {
    fun onResolved(namespace: String?, platforms: MutableList<String?>?)

    fun onUpdated(
        safePlatforms: MutableList<String?>?,
        blockedPlatforms: MutableList<String?>?,
        allPlatforms: MutableList<String?>?
    )
}
