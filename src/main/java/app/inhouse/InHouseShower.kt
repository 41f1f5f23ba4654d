/*
 * Launches the in-house full-screen ad activity for the stored request. show registers the
 * listener in ListenerRegistry under the request id, then copies the request fields into the
 * activity's static properties through a Bundle. It then starts the activity. request must be set
 * before show; otherwise nothing launches, and debuggable builds throw.
 */
package app.inhouse

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app2.AppGlobals
import app.strings.XorStrings
import com.norrivex.miner.inhouse.IdleMinerInHouseFullAdActivity

class InHouseShower {
    var request: InHouseRequest? = null

    fun show(context: Context, dialogListener: DialogListener) {
        // Reading request once lets the null check smart-cast and keeps a single request for the
        // whole call.
        val wrapper = request // Capture current reference

        val intent = if (wrapper != null) {
            // Register the listener under the request id
            ListenerRegistry.listeners[wrapper.requestId] = dialogListener
            Intent(context, IdleMinerInHouseFullAdActivity::class.java).apply {
                Bundle().run {
                    // Create the bundle
                    putString(IdleMinerInHouseFullAdActivity.REQ_ID_KEY, wrapper.requestId)
                    putString(IdleMinerInHouseFullAdActivity.FORMAT_KEY, wrapper.format)
                    putString(IdleMinerInHouseFullAdActivity.PATH_KEY, wrapper.path)
                    putString(IdleMinerInHouseFullAdActivity.LINK_KEY, wrapper.link)
                    putLong(
                        IdleMinerInHouseFullAdActivity.COUNT_DOWN_TIME_KEY,
                        wrapper.durationMillis ?: 3000L
                    )
                    // The values reach the activity through its static state; the intent carries no extras
                    IdleMinerInHouseFullAdActivity.apply {
                        // These reads come from the bundle just filled, so their defaults,
                        // including DEFAULT_COUNTDOWN_MS, never apply.
                        adKey = getString(REQ_ID_KEY, "")
                        showType = getString(FORMAT_KEY, "")
                        picName = getString(PATH_KEY, "")
                        storeLink = getString(LINK_KEY, "")
                        countdownMillis = getLong(COUNT_DOWN_TIME_KEY, DEFAULT_COUNTDOWN_MS)
                    }
                    // Start the activity with intent
                    context.startActivity(this@apply)
                }
            }
        } else {
            null
        }
        // In non-debuggable builds a null request returns silently, with no listener registered
        // and no activity started.
        if (intent == null && AppGlobals.sIsDebuggable) throw IllegalArgumentException(XorStrings.xor(""))
    }
}
