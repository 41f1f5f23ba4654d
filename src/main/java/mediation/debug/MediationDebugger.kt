/*
 * Implements KeyValueStore on the shared preference cache, passing each key through
 * appendEncodedToString before it is stored or removed. setup does not store anything and instead
 * opens the AppLovin mediation debugger.
 */
package mediation.debug

import android.content.Context
import com.norrivex.miner.base.ad.AdLogUtils as StringAppender
import app.prefs.PrefsAccess
import app.prefs2.SharedPrefStorage
import app.strings.XorStrings
import com.applovin.sdk.AppLovinSdk
import storage.KeyValueStore

class MediationDebugger : KeyValueStore {
    companion object ConfigLoader {
        @JvmStatic
        fun loadConfig(): String {
            val prefs = PrefsAccess.getCache()
            val key = XorStrings.decrypt("")
            val value = (prefs as SharedPrefStorage).getString(StringAppender
                .appendEncodedToString("", StringBuilder(), key), "")
            // A null from getString becomes the same default, so callers never receive null.
            return value ?: ""
        }
    }

    /**
     * The key is ignored, and the context only selects the SDK instance.
     */
    override fun setup(context: Context, key: String) {
        AppLovinSdk.getInstance(context).showMediationDebugger()
    }

    override fun remove(key: String) {
        val prefs = PrefsAccess.getCache()
        (prefs as SharedPrefStorage).remove(StringAppender
            .appendEncodedToString("", StringBuilder(), key))
    }

    override fun put(key: String, value: String) {
        val prefs = PrefsAccess.getCache()
        (prefs as SharedPrefStorage).putString(StringAppender
            .appendEncodedToString("", StringBuilder(), key), value)
    }

    /**
     * The key is ignored: every read returns the single entry loaded by loadConfig, whatever keys
     * were written with put.
     */
    override fun getValue(key: String): String {
        return MediationDebugger.ConfigLoader.loadConfig()
    }
}
