package ad.manager

import android.content.Context
import com.norrivex.miner.base.ad.AdLogUtils as BuilderAppender
import com.norrivex.miner.base.ad.AdLogUtils as StringAppender
import app.ads2.AdInspectorController
import app.log.Logger
import mediation.debug.MediationDebugger
import storage.ExtendedKeyValueStore
import storage.KeyValueStore
import app.strings.XorStrings

class AdManager : ExtendedKeyValueStore {

    private val primaryProvider = lazy { AdInspectorController() }
    private val secondaryProvider = lazy { MediationDebugger() }

    override fun setup(context: Context, key: String) {
        Logger.log(LOG_TAG, StringAppender.appendToString("", StringBuilder(), key))
        findProvider(key)?.setup(context, key)
    }

    override fun remove(key: String) {
        Logger.log(LOG_TAG, StringAppender.appendToString("", StringBuilder(), key))
        findProvider(key)?.remove(key)
    }

    private fun findProvider(key: String): KeyValueStore? = when {
        key == XorStrings.decrypt("") -> primaryProvider.value
        key == XorStrings.decrypt("") -> secondaryProvider.value
        else -> null
    }

    override fun put(key: String, value: String) {
        Logger.log(LOG_TAG, StringAppender.appendToString("", BuilderAppender.appendEncodedBuilder("", StringBuilder(), key), value))
        findProvider(key)?.put(key, value)
    }

    override fun getValue(key: String): String? {
        val result = findProvider(key)?.getValue(key)
        Logger.log(LOG_TAG, StringAppender.appendToString("", BuilderAppender.appendEncodedBuilder("", StringBuilder(), key), result))
        return result
    }

    companion object {
        private val LOG_TAG: String = XorStrings.decrypt("")
    }
}
