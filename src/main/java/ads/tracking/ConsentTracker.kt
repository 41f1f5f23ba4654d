package ads.tracking

import app.logging.Logger
import app.strings.XorStrings

/**
 * Events of the GDPR consent flow: the step (type), its reason or outcome (label) and the id
 * that ties the events of one consent request together.
 */
object ConsentTracker {

    @JvmField
    val ACTION_CODE: String = XorStrings.decrypt("")

    @JvmStatic
    fun track(type: String, label: String?, trackingId: String?) {
        val params: MutableMap<String, String> = LinkedHashMap()
        if (trackingId != null) {
            params[XorStrings.decrypt("")] = trackingId
        }
        if (label != null) {
            params[XorStrings.decrypt("")] = label
        }
        Logger.log(ACTION_CODE, type, params)
    }

    /** Why no consent was asked. */
    enum class Reason(val value: String) {
        SWITCH_CLOSE(XorStrings.decrypt("")),
        COU_LIST_EMPTY(XorStrings.decrypt("")),
        COU_NOT_CONTAIN(XorStrings.decrypt(""))
    }
}
