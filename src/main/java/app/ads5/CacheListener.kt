package app.ads5

import com.norrivex.miner.bean.config.Tag

/**
 * Receives the ad triggers that DelayedReporter held back until it was ready,
 * and preloads the ads of the trigger's scene.
 */
interface CacheListener {
    fun showAdForConfig(tag: Tag)
}
