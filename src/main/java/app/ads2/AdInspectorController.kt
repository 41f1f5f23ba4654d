/*
 * Connects a key-value store interface to the Google Mobile Ads Ad Inspector and to a shared
 * preference storage. Setup opens the inspector, and its close callback reports any error. Put and
 * remove write under a key built by StringAppender.concat, while getValue delegates to readConfig,
 * which reads one fixed marker key.
 */
package app.ads2

import android.content.Context
import com.norrivex.miner.base.ad.AdLogUtils as StringAppender
import app.log.Logger
import app.prefs.PrefsAccess
import app.prefs2.SharedPrefStorage
import storage.KeyValueStore
import app.strings.XorStrings
import com.google.android.gms.ads.AdInspectorError
import com.google.android.gms.ads.MobileAds

class AdInspectorController : KeyValueStore {

    companion object {
        @JvmField
        val tag = XorStrings.decrypt("")

        /**
         * Runs when the inspector closes: a null error logs nothing, otherwise the error code and
         * message are logged in one line.
         */
        @JvmStatic
        fun onInspectorClosed(error: AdInspectorError?) {
            error?.let {
                Logger.log(
                    tag,
                    XorStrings.decrypt("") + it.code + XorStrings.decrypt("") + it.message
                )
            }
        }

        @JvmStatic
        fun readConfig(): String {
            val preferencesAccess =
                PrefsAccess.getCache() as SharedPrefStorage
            val marker = XorStrings.decrypt("")
            val key = StringAppender.concat("", StringBuilder(), marker)
            // A missing or null stored value gives an empty string.
            return preferencesAccess.getString(key, "") ?: ""
        }
    }

    override fun setup(context: Context, mode: String) {
        MobileAds.openAdInspector(context) { error ->
            onInspectorClosed(error)
        }
    }

    override fun remove(key: String) {
        val preferencesAccess =
            PrefsAccess.getCache() as SharedPrefStorage
        val fullKey = StringAppender.concat("", StringBuilder(), key)
        preferencesAccess.remove(fullKey)
    }

    override fun put(key: String, value: String) {
        val preferencesAccess =
            PrefsAccess.getCache() as SharedPrefStorage
        val fullKey = StringAppender.concat("", StringBuilder(), key)
        preferencesAccess.putString(fullKey, value)
    }

    override fun getValue(key: String): String = readConfig()
}
