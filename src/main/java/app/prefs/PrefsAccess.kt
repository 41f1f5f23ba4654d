/*
 * Hands out SharedPreferences-backed stores cached on the registered PrefManager. One default
 * store is built lazily from PrefsCache's preferences, and one store per name is kept in storeMap.
 * setRegistry must run first with a PrefManager, because every getter casts registry to that type.
 */
package app.prefs

import app.log.Logger
import app.prefs2.PrefManager
import app.prefs2.PrefsCache
import app.prefs2.SharedPrefStorage
import app.strings.XorStrings

object PrefsAccess {

    @JvmField
    var registry: SettingsListener? = null

    @JvmStatic
    fun setRegistry(listener: SettingsListener) {
        registry = listener
    }

    @JvmStatic
    fun getCache(): CacheEditor {
        // The cast throws if registry is null or is not a PrefManager.
        val mgr = registry as PrefManager
        if (mgr.store == null) {
            val scope = XorStrings.decrypt("")
            val cache = PrefsCache
            // A double-checked lock on the PrefsCache class opens the default preferences once
            // across threads. The store itself is created outside the lock.
            if (cache.prefs == null) {
                synchronized(PrefsCache::class.java) {
                    if (cache.prefs == null) {
                        cache.prefs = cache.getPreferences(cache.defaultName, 0)
                        Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), cache.prefs)
                    }
                }
            }
            mgr.store = SharedPrefStorage(scope, cache.prefs!!)
            Logger.log(PrefManager.prefsName, XorStrings.decrypt(""), (mgr.store as SharedPrefStorage).name)
        }
        return mgr.store!!
    }

    @JvmStatic
    fun get(): CacheEditor = getCache()

    @JvmStatic
    fun getNamedCache(name: String): CacheEditor {
        val mgr = registry as PrefManager
        var store = mgr.storeMap[name]
        if (store == null) {
            // The file name is prefsTag followed by the given name. The store is cached in
            // storeMap, so later calls with that name return the same instance.
            store = SharedPrefStorage(name, PrefsCache.getPreferences(PrefManager.prefsTag + name, 0))
            mgr.storeMap[name] = store
            Logger.log(PrefManager.prefsName, XorStrings.decrypt(""), store.name)
        }
        return store
    }
}
