/*
 * Caches SharedPreferences instances by name, so each file is fetched from the application context
 * once and then reused.
 */
package app.prefs2

import android.content.SharedPreferences
import app.log.Logger
import app.strings.XorStrings
import app2.AppGlobals

object PrefsCache {
    @JvmField
    var prefs: SharedPreferences? = null
    @JvmField
    val defaultName = XorStrings.decrypt("")
    @JvmField
    val cache: MutableMap<String, SharedPreferences> = mutableMapOf()

    /**
     * The mode matters only on the first call for a name, and later calls get the cached instance
     * whatever mode they pass. sp is non-null at the last line because the null case has already
     * returned inside the lock.
     */
    fun getPreferences(name: String, mode: Int): SharedPreferences {
        val sp: SharedPreferences?
        synchronized(cache) {
            sp = cache[name]
            if (sp == null) {
                val sharedPreferences = AppGlobals.sApplicationContext.getSharedPreferences(name, mode)
                cache[name] = sharedPreferences!!
                Logger.log(
                    XorStrings.decrypt(""),
                    XorStrings.decrypt(""),
                    sharedPreferences
                )
                return sharedPreferences
            }
        }
        return sp!!
    }
}
