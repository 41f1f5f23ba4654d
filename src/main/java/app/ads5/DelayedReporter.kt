/*
 * Replays queued tags to a listener and to event reporting after a fixed start delay. start stores
 * the listener and posts dispatchTask three seconds later. run then marks the reporter ready and
 * schedules one report per queued pair, offset by its timestamp. Each report hands the tag to the
 * listener and sends the tag value together with the remote config manager's config and mediation
 * load flags.
 */
package app.ads5

import android.os.SystemClock
import android.util.Pair
import app.logging.Logger as EventReporter
import app.log.Logger
import app.log2.MediationStore
import app.strings.XorStrings
import ads.tracking.TrackerConfig
import com.norrivex.miner.bean.config.Tag
import threading.TaskRunner

object DelayedReporter {
    val TAG: String = XorStrings.xor("")
    @Volatile var ready = false
    var request: CacheListener? = null

    /**
     * Each entry pairs a timestamp (first) with a tag (second); run walks it in list order.
     */
    val queue: MutableList<Pair<Long, Tag>> = mutableListOf()
    var startTime: Long = 0

    var count = 0

    val dispatchTask: Runnable = object : Runnable {
        private fun report(pair: Pair<Long, Tag>) {
            // With a null listener this is skipped, and only the event report below is sent.
            request?.showAdForConfig(pair.second)

            val tag: Tag = pair.second
            val tagValue = tag.value
            val enabled = MediationStore.service.remoteConfigManager.configLoaded
            val initialized = MediationStore.service.remoteConfigManager.mediationLoaded
            val params = LinkedHashMap<String, String>().apply {
                put(XorStrings.xor(""), tagValue)
                put(XorStrings.xor(""), enabled.toString())
                put(XorStrings.xor(""), initialized.toString())
            }
            EventReporter.report(TrackerConfig.TAG, XorStrings.xor(""), params)
        }

        override fun run() {
            ready = true
            Logger.debug(XorStrings.xor(""), XorStrings.xor("") + ready)
            var delay: Long
            var lastTimestamp: Long = 0
            if (queue.isNotEmpty()) {
                // Replay queued tags spaced by the gaps between their timestamps
                for (pair in queue) {
                    // lastTimestamp is set only once, so every delay is measured from the first
                    // usable timestamp rather than the previous entry. Example: stamps 1000, 1500,
                    // 4000 give delays 0, 500, 3000. A first stamp of 0 or less leaves
                    // lastTimestamp unset, so the next entry is also treated as first.
                    if (lastTimestamp <= 0) {
                        lastTimestamp = pair.first
                        delay = 0
                    } else {
                        delay = pair.first - lastTimestamp
                        // A stamp earlier than or equal to the base, or a gap over 100000 ms,
                        // collapses to 0, so that report fires at once.
                        if (delay <= 0 || delay > 100000) {
                            delay = 0
                        }
                    }
                    Logger.debug(XorStrings.xor(""), XorStrings.xor("") + ready + XorStrings.xor("") + pair.second.value + XorStrings.xor("") + delay)
                    TaskRunner.postDelayed({ report(pair) }, delay)
                }
            }
        }
    }

    fun start(listener: CacheListener?) {
        Logger.debug(TAG, XorStrings.xor("") + listener + XorStrings.xor("") + ready)
        request = listener
        startTime = SystemClock.elapsedRealtime()
        // The listener is stored before posting, so report can reach it when dispatchTask runs
        // 3000 ms later on TaskRunner.
        TaskRunner.postDelayed(dispatchTask, 3000)
    }
}
