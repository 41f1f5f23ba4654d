package analytics2

import android.content.Context
import app.strings.XorStrings
import app.logging.Logger
import app.web.WebEventListener

class AdEventListener(
    private val appId: String,
    private val context: Context,
) : WebEventListener {

    override fun onReportEvent(event: String?, key: String, value: Int, json: String) {
        Logger.log(
            EventLogger.categorySecondary,
            XorStrings.decrypt(""),
            mutableMapOf<String, String>().apply {
                event?.let { put(XorStrings.decrypt(""), it) }
                put(XorStrings.decrypt(""), key)
                put(XorStrings.decrypt(""), value.toString())
                put(XorStrings.decrypt(""), json)
            },
        )
    }

    override fun onPageStart(url: String?) {
        Logger.log(
            EventLogger.categorySecondary,
            XorStrings.decrypt(""),
            mutableMapOf<String, String>().apply {
                url?.let { put(XorStrings.decrypt(""), it) }
            },
        )
    }

    override fun onPageFinish(url: String?) {
        Logger.log(
            EventLogger.categorySecondary,
            XorStrings.decrypt(""),
            mutableMapOf<String, String>().apply {
                url?.let { put(XorStrings.decrypt(""), it) }
            },
        )
    }

    override fun onClick(url: String?) {
        Logger.log(
            EventLogger.categorySecondary,
            XorStrings.decrypt(""),
            mutableMapOf<String, String>().apply {
                url?.let { put(XorStrings.decrypt(""), it) }
            },
        )
    }

    override fun onShow(event: String?) {
        Logger.log(
            EventLogger.categorySecondary,
            XorStrings.decrypt(""),
            mutableMapOf<String, String>().apply {
                event?.let { put(XorStrings.decrypt(""), it) }
            },
        )
        val pkg = XorStrings.decrypt("")
        EventLogger.logEvent(
            XorStrings.decrypt(""),
            appId,
            pkg,
        )
        IntentOpener.openWithPackage(
            context,
            appId,
            pkg,
        )
    }
}
