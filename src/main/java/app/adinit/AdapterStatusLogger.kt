/*
 * Logs one analytics event per mediation adapter in the Google Mobile Ads initialization status,
 * carrying the adapter name and its initialization state name.
 */
package app.adinit

import app.logging.Logger as EventLogger
import app.strings.XorStrings
import com.google.android.gms.ads.initialization.InitializationStatus

class AdapterStatusLogger(private val status: InitializationStatus) {

    fun logAdapterStatuses() {
        for ((key, value) in status.adapterStatusMap) {
            // Entries with a null or empty adapter name, or with a null status, are skipped and
            // not logged.
            if (!key.isNullOrEmpty() && value != null) {
                val data = mutableMapOf<String, String>()
                data[XorStrings.decrypt("")] = key
                data[XorStrings.decrypt("")] = value.initializationState.name
                EventLogger.log(
                    XorStrings.decrypt(""),
                    XorStrings.decrypt(""),
                    data
                )
            }
        }
    }
}
