package analytics2

import app.strings.XorStrings
import app.logging.Logger

object EventLogger {

    val categoryMain: String = XorStrings.decrypt("")
    val categorySecondary: String = XorStrings.decrypt("")

    fun logEvent(action: String, url: String, pkg: String?) {
        Logger.log(
            categoryMain,
            XorStrings.decrypt(""),
            mutableMapOf<String, String>().apply {
                put(XorStrings.decrypt(""), action)
                put(XorStrings.decrypt(""), url)
                pkg?.let { put(XorStrings.decrypt(""), it) }
            },
        )
    }

    fun logAction(action: String, url: String, pkg: String?) {
        Logger.log(
            categoryMain,
            XorStrings.decrypt(""),
            mutableMapOf<String, String>().apply {
                put(XorStrings.decrypt(""), action)
                put(XorStrings.decrypt(""), url)
                pkg?.let { put(XorStrings.decrypt(""), it) }
            },
        )
    }

    fun logException(action: String, url: String, exception: Throwable, pkg: String?) {
        Logger.log(
            categoryMain,
            XorStrings.decrypt(""),
            mutableMapOf<String, String>().apply {
                put(XorStrings.decrypt(""), action)
                put(XorStrings.decrypt(""), url)
                pkg?.let { put(XorStrings.decrypt(""), it) }
                put(XorStrings.decrypt(""), exception.message ?: XorStrings.decrypt(""))
            },
        )
    }
}
