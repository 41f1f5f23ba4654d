/*
 * Runs the Google User Messaging Platform consent flow for an activity and reports a single
 * outcome per manager. postConsentRequest posts runConsentFlow to the shared handler. That method
 * requests a consent info update, and the update's callback either loads the form or goes straight
 * to a status report. Update failures and form results both go through a FormCallback.
 * FormErrorListener sends a success report or an error report depending on whether ads can be
 * requested. Both kinds of report pass through the requesting flag, so only the first one is
 * posted, and the companion's private functions cast the listener to
 * AdApplication.ConsentCallbackImpl to send tracking events.
 */
package consent

import android.app.Activity
import ads.tracking.ConsentTracker as EventTracker2
import app.ads5.AdApplication
import app.logging.Logger as EventReporter
import app.log.Logger
import app.strings.XorStrings
import app2.AppGlobals
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.flow.MutableStateFlow
import threading.TaskRunner

class ConsentManager {

    /**
     * Fetched once from the application context when the singleton is built; every status and
     * privacy-options check below reads this object.
     */
    private val consentInfo: ConsentInformation = UserMessagingPlatform.getConsentInformation(AppGlobals.sApplicationContext)

    /**
     * Starts at UMP's UNKNOWN status, and the only value written in this class is 2, so once it is
     * set, later writes emit nothing new to collectors.
     */
    val consentState: MutableStateFlow<Int> = MutableStateFlow(ConsentInformation.ConsentStatus.UNKNOWN)

    /**
     * Set before the first report is posted and never cleared in this class, so every later
     * report, whether status or error, is only logged.
     */
    @Volatile private var requesting = false
    private val tag: String = XorStrings.decrypt("")

    /** Posts the consent flow to the shared handler. */
    fun postConsentRequest(activity: Activity, c: ConsentListener?) {
        TaskRunner.getHandler().post { runConsentFlow(activity, c) }
    }

    private fun runConsentFlow(activity: Activity, c: ConsentListener?) {
        Logger.log(tag, XorStrings.decrypt(""))
        // The update runs asynchronously, so the canRequestAds check below sees consent that was
        // already stored, not this update's result.
        requestConsentUpdate(activity, c, FormErrorListener(this, c, activity))
        // When stored consent already allows ads, Obtained is reported immediately, and any report
        // from the pending update is then dropped by the requesting flag.
        if (consentInfo.canRequestAds()) {
            Logger.log(tag, XorStrings.decrypt(""))
            consentState.value = 2
            scheduleStatusReport(c, ConsentState.Obtained)
            return
        }

    }


    private fun requestConsentUpdate(

        activity: Activity,
        c: ConsentListener?,
        b: FormCallback
    ) {
        // The builder sets no test devices or geography, so the request carries default debug
        // settings.
        var settings = ConsentDebugSettings.Builder(activity)
        val params = ConsentRequestParameters.Builder()
            .setConsentDebugSettings(settings.build())
            .build()
        Logger.log(tag, XorStrings.decrypt(""))
        // On success the flow continues in handleConsentStatus; on failure the FormError goes to
        // the same FormCallback that handles form results.
        this.consentInfo.requestConsentInfoUpdate(
            activity,
            params,
            { handleConsentStatus(activity, b, c) },
            { formError -> notifyInfoError(b, formError) })


    }



    private fun handleConsentStatus(
        activity: Activity,

        b: FormCallback,
        c: ConsentListener?
    ) {
        Logger.log(tag, XorStrings.decrypt("") + consentInfo.consentStatus)
        // Only REQUIRED, and UNKNOWN when a form is available, lead to the form. Every other
        // status, including unrecognised values, ends the flow with a status report and never
        // reaches the FormCallback.
        when (consentInfo.consentStatus) {
            ConsentInformation.ConsentStatus.UNKNOWN -> {
                if (consentInfo.isConsentFormAvailable) {
                    Logger.log(tag, XorStrings.decrypt(""))
                    loadConsentForm(activity, b, c)
                } else {
                    Logger.log(tag, XorStrings.decrypt(""))
                    consentState.value = 2
                    scheduleStatusReport(c, ConsentState.Unsupported)
                }
            }
            // NOT_REQUIRED is reported as the Required state, and reportStatus gives it the same
            // event type as Obtained, Unavailable and Unsupported.
            ConsentInformation.ConsentStatus.NOT_REQUIRED -> {
                Logger.log(tag, XorStrings.decrypt(""))
                consentState.value = 2
                scheduleStatusReport(c, ConsentState.Required)
            }
            ConsentInformation.ConsentStatus.REQUIRED -> {
                Logger.log(tag, XorStrings.decrypt(""))
                loadConsentForm(activity, b, c)
            }
            ConsentInformation.ConsentStatus.OBTAINED -> {
                Logger.log(tag, XorStrings.decrypt(""))
                consentState.value = 2
                scheduleStatusReport(c, ConsentState.Obtained)
            }
            else -> {
                Logger.log(tag, XorStrings.decrypt(""))
                consentState.value = 2
                scheduleStatusReport(c, ConsentState.Unavailable)
            }
        }
    }

    private fun loadConsentForm(activity: Activity, b: FormCallback, c: ConsentListener?) {
        // Queued through TaskRunner.postLogged rather than run inside the update callback.
        TaskRunner.postLogged {
            showConsentFormIfRequired(c, activity, this, b)
        }
    }

    private fun notifyInfoError(b: FormCallback, e: FormError?) {
        Logger.log(tag, XorStrings.decrypt("") + e)
        b.onFormError(e)
    }

    /**
     * Only the state is reset; the requesting flag is left untouched, so a reset does not allow
     * another report.
     */
    fun resetState() {
        Logger.log(tag, XorStrings.decrypt(""))
        consentState.value = 2
    }

    interface FormCallback {
        fun onFormError(e: FormError?)
    }

    /**
     * Ends both the update-failure path and the form path. UMP passes a null error when the form
     * was dismissed or was not needed, so a null e means no failure.
     */
    class FormErrorListener(val manager: ConsentManager, val listener: ConsentManager.ConsentListener?, val activity: Activity):FormCallback {
        override fun onFormError(e: FormError?) {
            if(e != null){
                Logger.log(manager.tag, String.format(XorStrings.decrypt(""), e.errorCode, e.message))
            }
            Logger.log(manager.tag, XorStrings.decrypt("") + manager.consentInfo.canRequestAds() +
                    XorStrings.decrypt("") + isPrivacyOptionsRequired(manager) +
                    XorStrings.decrypt("") + e)
            // Permission to request ads takes priority over an error, so even a non-null e leads
            // to a Success report. Otherwise a non-null e reports its own code and message, and a
            // null e reports code -1.
            if(manager.consentInfo.canRequestAds()) {
                manager.consentState.value = 2
                manager.scheduleStatusReport(
                    listener,
                    ConsentState.Success
                )
            } else if(e != null) {
                manager.scheduleErrorReport(
                    listener,
                    e.getErrorCode(),
                    e.getMessage()
                )
            } else {
                manager.scheduleErrorReport(
                    listener, -1,
                    XorStrings.decrypt("")
                )
            }
            // Runs whichever report was sent or dropped, and makes the activity rebuild its
            // options menu whenever privacy options are required.
            if (isPrivacyOptionsRequired(manager)) {
                Logger.log(manager.tag, XorStrings.decrypt(""))
                activity.invalidateOptionsMenu()
            }
        }

    }


    fun scheduleStatusReport(c: ConsentListener?, state: ConsentState) {
        // Shared by both schedule methods, so the first call to either one claims the flag and all
        // later calls only log.
        if(requesting){
            Logger.log(tag, XorStrings.decrypt(""))
            return
        }
        requesting = true
        TaskRunner.postLogged {
            reportStatus(c, state)
        }
    }

    fun scheduleErrorReport(c: ConsentListener?, code: Int, message: String) {
        if(requesting){
            Logger.log(tag, XorStrings.decrypt(""))
            return
        }
        requesting = true
        TaskRunner.postLogged {
            reportError(c, code, message)
        }
    }


    sealed class ConsentState {
        abstract val label: String

        object Success : ConsentState() { override var label: String = XorStrings.decrypt("") }
        object Obtained: ConsentState() { override var label: String = XorStrings.decrypt("") }
        object Required : ConsentState() { override var label: String = XorStrings.decrypt("") }
        object Declined : ConsentState() { override var label: String = XorStrings.decrypt("") }
        object Unavailable : ConsentState() { override var label: String = XorStrings.decrypt("") }
        object Unsupported : ConsentState() { override var label: String = XorStrings.decrypt("") }

    }

    interface ConsentListener

    companion object InstanceProvider {



        @Volatile
        private var instance: ConsentManager? = null


        /**
         * The volatile read skips the lock once the instance exists, and the second check inside
         * synchronized stops two threads from each creating a manager.
         */
        fun getInstance(): ConsentManager = instance ?: synchronized(this) {
            instance ?: ConsentManager().also {
                instance = it
            }
        }

        private fun reportStatus(c: ConsentListener?, state: ConsentState) {
            if (c != null) {
                val impl = c as AdApplication.ConsentCallbackImpl
                var type: String = ""
                if (state == ConsentState.Success) {
                    type = XorStrings.decrypt("")
                }else if (state == ConsentState.Declined) {
                    type = XorStrings.decrypt("")
                }else if (state == ConsentState.Required ||
                        state == ConsentState.Unavailable ||
                        state == ConsentState.Unsupported ||
                        state == ConsentState.Obtained) {
                    type = XorStrings.decrypt("")
                }
                EventTracker2.track(type, state.label, impl.trackingId)
            }
        }

        private fun reportError(c: ConsentListener?, errorCode: Int, message: String) {
            if (c != null) {
                val impl = c as AdApplication.ConsentCallbackImpl
                Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), errorCode, message)
                // Set before the event is built, so the refresh flag stays set even if reporting
                // throws.
                impl.adApplication.needsRefresh = true

                // Error event carries the tracking id, the error code and the message
                val eventName = XorStrings.decrypt("")
                val trackingId = impl.trackingId
                // Insertion order is kept: the tracking id when it is present, then the code, then
                // the message.
                val params: MutableMap<String, String> = LinkedHashMap()
                if (trackingId != null) {
                    params[XorStrings.decrypt("")] = trackingId
                }
                params[XorStrings.decrypt("")] = errorCode.toString()
                params[XorStrings.decrypt("")] = message
                EventReporter.report(EventTracker2.ACTION_CODE, eventName, params)
            }
        }

        private fun showConsentFormIfRequired(c: ConsentListener?, activity: Activity, manager: ConsentManager, b: FormCallback) {
            if (c != null) {
                val impl = c as AdApplication.ConsentCallbackImpl
                // Tracked before the UMP call, so it is recorded even when no form turns out to be
                // needed.
                EventTracker2.track(XorStrings.decrypt(""), null, impl.trackingId)
            }
            // UMP shows the form only if consent is still required, and calls the listener once
            // when the form is dismissed, not needed, or fails.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { e -> notifyFormError(manager, b, e) }
        }

        private fun notifyFormError(manager: ConsentManager, b: FormCallback, e: FormError?) {
            Logger.log(manager.tag, XorStrings.decrypt("") + e)
            b.onFormError(e)
        }

        fun isPrivacyOptionsRequired(b: ConsentManager): Boolean {
            return b.consentInfo.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
        }
    }
}
