/*
 * Hooks app creation to make sure CombinedEventReporter has a config holder, then runs its init on
 * a background coroutine. Before the first init, a change listener is attached to the holder. When
 * it fires, the running combineJob is cancelled and cleared, a fresh holder replaces the old one,
 * and init runs again. Exceptions on either path are logged and not rethrown.
 */
package app.config4

import app.callback.AppLifecycleListener
import app.config4.CombinationEventConfigHolder as EventConfigState
import app.log.Logger
import app.state.PersistedState
import app.strings.XorStrings
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class StartupApp : AppLifecycleListener() {

    val TAG = XorStrings.decrypt("")

    override fun afterAppCreate() {
        super.afterAppCreate()

        Logger.i(TAG, XorStrings.decrypt(""))

        // An existing holder is kept, so only the first call creates one.
        if (CombinedEventReporter.eventConfig == null) {
            CombinedEventReporter.eventConfig = EventConfigState()
        }

        GlobalScope.launch {
            try {
                CombinedEventReporter.eventConfig?.changeListener = object : PersistedState.ChangeListener {
                    override fun onChanged() {
                        Logger.i(XorStrings.decrypt(""), XorStrings.decrypt(""))
                        GlobalScope.launch {
                            try {
                                // Cancelling and nulling combineJob first leaves no earlier job
                                // referenced when init runs against the new holder.
                                CombinedEventReporter.combineJob?.cancel()
                                CombinedEventReporter.combineJob = null

                                CombinedEventReporter.eventConfig = EventConfigState()
                                CombinedEventReporter.init()
                            } catch (e: Exception) {
                                Logger.e(XorStrings.decrypt(""), "Error updating config: ${e.message}")
                            }
                        }
                    }
                }

                CombinedEventReporter.init()

            } catch (e: Exception) {
                Logger.e(XorStrings.decrypt(""), "Error in init: ${e.message}")
            }
        }
    }
}
