/*
 * Tracks one adapter load request against a shared AdapterRegistry. start() stamps the start time
 * and records a start event under the tag. complete() records a success or failure event with two
 * timings, then, on success, moves the id's pending entry into the registry's loaded map and
 * notifies it. Every completed id leaves the pending map, and when that map is empty the
 * registry's all-done callback runs. start() should run before complete(), or the duration is
 * measured from zero.
 */
package app.ads.cache

import ads.tracking.EventTracker
import android.os.SystemClock
import app.extension.ExtensionHost
import app.log.Logger
import app.providers.AdapterInstance
import app.strings.XorStrings
import app.config3.ConfigManager

internal class RequestTracker(
    private val cache: AdapterRegistry,
    private val createdAt: Long,
    private val keys: Array<String?>,
    private val tag: String
) : AdapterInstance {

    private var startedAt: Long = 0

    /**
     * Returns the configured SDK init timeout for the id only while an extension is attached,
     * otherwise 0; a null id is looked up as an empty string.
     */
    override fun lookupIndex(id: String?): Int {
        if (ExtensionHost.extension != null) {
            return ConfigManager.getConfig().adConfig.getSdkInitTimeout(id.orEmpty())
        }
        return 0
    }

    override fun complete(success: Boolean, id: String, slot: Int, errorMsg: String?) {
        Logger.log(
            XorStrings.decrypt(""),
            XorStrings.decrypt(""),
            success, id, slot, errorMsg
        )
        // duration counts from start() and total from construction; for example, created at 1000,
        // started at 1500, completed at 2300 gives 800 and 1300.
        val duration = SystemClock.elapsedRealtime() - startedAt
        val total = SystemClock.elapsedRealtime() - createdAt
        if (success) {
            // Only a success writes the id into the first slot of the caller's keys array.
            keys[0] = id
            EventTracker.INSTANCE.trackEvent(
                XorStrings.decrypt(""), id, null, null, duration, total
            )
        } else {
            EventTracker.INSTANCE.trackEvent(
                XorStrings.decrypt(""), id, slot.toString(), errorMsg, duration, total
            )
        }
        // The id is removed from pending under the map's lock whether or not the load succeeded,
        // so failures also count toward completion.
        synchronized(cache.pending) {
            if (success) {
                cache.pending[id]?.let {
                    cache.loaded[id] = it
                    cache.onLoaded(id)
                }
            }
            cache.pending.remove(id)
        }
        if (cache.pending.isEmpty()) {
            cache.onAllDone()
        }
    }

    override fun start() {
        startedAt = SystemClock.elapsedRealtime()
        EventTracker.INSTANCE.trackEvent(XorStrings.decrypt(""), tag, null, null, null, null)
    }
}
