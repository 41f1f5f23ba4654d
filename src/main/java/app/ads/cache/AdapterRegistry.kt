package app.ads.cache

import ads.AdLoaderFactory
import android.content.Context
import app.providers.AdapterInstance
import app.providers.ProviderRegistry

/**
 * The ad platforms of the pool: the loader factory of each platform whose provider was created,
 * split into those whose SDK is still initializing (pending) and those that are ready.
 * PlaceListeners are told when a platform gets ready and when none is pending any more.
 */
class AdapterRegistry {

    @JvmField
    val listeners: MutableSet<PlaceListener> = LinkedHashSet()

    @JvmField
    val pending = HashMap<String, AdLoaderFactory>()

    @JvmField
    val ready = HashMap<String, AdLoaderFactory>()

    @JvmField
    val adapters = HashMap<String, AdLoaderFactory>()

    val loaded: HashMap<String, AdLoaderFactory>
        get() = ready

    /** Loaders of platforms whose SDK is ready; the request loader looks here first. */
    val overrideAdapters: HashMap<String, AdLoaderFactory>
        get() = ready

    /** Loaders of every created platform; their loads wait for the SDK initialization. */
    val defaultAdapters: HashMap<String, AdLoaderFactory>
        get() = adapters

    /** The platforms whose providers are registered. */
    fun getPlatforms(): List<String> {
        return ArrayList(ProviderRegistry.factories.keys)
    }

    fun createAdapter(context: Context, platform: String, instance: AdapterInstance): AdLoaderFactory? {
        return ProviderRegistry.factories[platform]?.createProvider(context, instance)
    }

    fun onAdapterReady(platform: String) {
        val readyPlatforms = ArrayList<String?>(ready.keys)
        for (listener in ArrayList(listeners)) {
            listener.onResolved(platform, readyPlatforms)
        }
    }

    fun onLoaded(platform: String) = onAdapterReady(platform)

    fun onAllReady() {
        val all = ArrayList<String?>(getPlatforms())
        val safe = ArrayList<String?>(ready.keys)
        val blocked = ArrayList<String?>()
        for (platform in all) {
            if (!ready.containsKey(platform)) {
                blocked.add(platform)
            }
        }
        for (listener in ArrayList(listeners)) {
            listener.onUpdated(safe, blocked, all)
        }
    }

    fun onAllDone() = onAllReady()
}
