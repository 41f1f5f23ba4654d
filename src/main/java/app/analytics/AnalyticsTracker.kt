/*
 * Sets up Firebase and sends Firebase Analytics events, and reports startup time and failures to
 * the app event logger for a small sample of calls. trackEvent copies the payload into a Bundle
 * and launches a main-thread coroutine. That coroutine waits one second, calls initialize if the
 * shared initialized flag is still false, then logs one or two Firebase events depending on the
 * event name. initialize sets the flag only after Firebase and Crashlytics setup succeed, so the
 * next tracked event retries a failed attempt.
 */
package app.analytics

import android.os.Bundle
import android.os.SystemClock
import com.norrivex.miner.base.ad.AdLogUtils as BuilderAppender
import com.norrivex.miner.base.ad.AdLogUtils as StringBuilderFactory
import util.LogTag
import app.log.Logger
import app.logging.Logger as EventLogger
import app.strings.XorStrings
import app2.AppGlobals
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import threading.TaskRunner

object AnalyticsTracker {
    /**
     * trackEvent reads this without the lock, but the synchronized initialize checks it again, so
     * concurrent callers set up Firebase only once.
     */
    @JvmField
    var initialized = false
    @JvmField
    val TAG = XorStrings.decrypt("")
    @JvmField
    val ACTION_PURCHASE_FIREBASE = XorStrings.decrypt("")

    /**
     * Copies up to five known payload entries into the bundle and skips keys that are absent. One
     * entry is stored as a double: "1.5" becomes 1.5, an unparseable "abc" falls back to 0.0, and
     * an empty value is not stored.
     */
    private fun copyParams(bundle: Bundle, map: Map<String, String>) {
        map[XorStrings.decrypt("")]?.let { bundle.putString(XorStrings.decrypt(""), it) }
        map[XorStrings.decrypt("")]?.let { bundle.putString(XorStrings.decrypt(""), it) }
        map[XorStrings.decrypt("")]?.let { bundle.putString(XorStrings.decrypt(""), it) }
        try {
            if (!map[XorStrings.decrypt("")].isNullOrEmpty()) {
                bundle.putDouble(
                    XorStrings.decrypt(""),
                    map[XorStrings.decrypt("")]?.toDoubleOrNull() ?: 0.0
                )
            }
        } catch (ignored: Throwable) {
        }
        map[XorStrings.decrypt("")]?.let { bundle.putString(XorStrings.decrypt(""), it) }
    }

    private fun reportError(error: String) {
        val data = mutableMapOf<String, String>()
        data[XorStrings.decrypt("")] = error
        EventLogger.log(
            XorStrings.decrypt(""),
            XorStrings.decrypt(""),
            data
        )
    }

    /**
     * Writes the event name and bundle to the debug log before sending them to Firebase Analytics
     * for the application context.
     */
    private fun logFirebaseEvent(event: String, bundle: Bundle) {
        Logger.log(
            TAG,
            BuilderAppender.append("", StringBuilder(), event)
                .append(XorStrings.decrypt("")).append(bundle).toString()
        )
        FirebaseAnalytics.getInstance(AppGlobals.sApplicationContext).logEvent(event, bundle)
    }

    @Synchronized
    fun initialize() {
        try {
            if (!initialized) {
                val startTime = SystemClock.uptimeMillis()
                Logger.log(TAG, XorStrings.decrypt(""))
                FirebaseApp.initializeApp(AppGlobals.sApplicationContext)
                FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled = true
                // Only a small sample of calls reports the init duration.
                if (SystemClock.uptimeMillis() % 1000 == 1L) {
                    TaskRunner.postDelayed({ logInitDelay(startTime) }, 1500L)
                }
                initialized = true
                Logger.log(TAG, XorStrings.decrypt(""))
            }
        } catch (ex: Throwable) {
            scheduleError(ex.toString())
        }
    }

    /**
     * The elapsed time includes the 1500 ms posting delay, so a start at 5000 ms and a run at 6560
     * ms reports 1560.
     */
    private fun logInitDelay(startTime: Long) {
        val data = mutableMapOf<String, String>()
        data[XorStrings.decrypt("")] =
            (SystemClock.uptimeMillis() - startTime).toString()
        EventLogger.log(
            XorStrings.decrypt(""),
            XorStrings.decrypt(""),
            data
        )
    }

    fun trackEvent(event: String, payload: Map<String, String>) {
        val label = XorStrings.decrypt("")
        try {
            val bundle = Bundle()
            // Every payload entry goes in as a string first, and copyParams may later overwrite
            // entries under its own keys.
            payload.forEach { (key, v) -> bundle.putString(key, v) }
            Logger.log(
                TAG,
                XorStrings.decrypt("") + event + XorStrings.decrypt("") + payload
            )
            // The surrounding try covers only bundle building, logging and launching, so it does
            // not catch exceptions thrown inside this coroutine.
            MainScope().launch {
                delay(1000)
                if (!initialized) {
                    initialize()
                }
                when (event) {
                    XorStrings.decrypt("") -> {
                        // Missing payload entries are put as null values, and this branch does not
                        // call copyParams.
                        bundle.putString(XorStrings.decrypt(""), payload[XorStrings.decrypt("")])
                        bundle.putString(XorStrings.decrypt(""), payload[XorStrings.decrypt("")])
                        logFirebaseEvent(XorStrings.decrypt(""), bundle)
                        logFirebaseEvent(XorStrings.decrypt(""), bundle)
                    }
                    XorStrings.decrypt("") -> {
                        copyParams(bundle, payload)
                        logFirebaseEvent(event, bundle)
                        logFirebaseEvent(XorStrings.decrypt(""), bundle)
                    }
                    else -> {
                        copyParams(bundle, payload)
                        logFirebaseEvent(event, bundle)
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // With no label only the exception message is logged; otherwise the label, message and
            // localized message are joined.
            if (label.isEmpty()) {
                Logger.log(LogTag.tag, e.message)
            } else {
                Logger.log(
                    LogTag.tag,
                    StringBuilderFactory
                        .create(label)
                        .append(XorStrings.decrypt(""))
                        .append(e.message)
                        .append(XorStrings.decrypt(""))
                        .append(e.localizedMessage).toString()
                )
            }
            e.message
        }
    }

    fun scheduleError(ex: String) {
        // Only a small sample of failures is reported.
        if (SystemClock.uptimeMillis() % 100 == 1L) {
            TaskRunner.postDelayed({ reportError(ex) }, 1500L)
        }
    }
}
