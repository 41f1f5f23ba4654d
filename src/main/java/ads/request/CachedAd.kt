/*
 * Keeps a first-in, first-out pool of loaded ads for one place. start hands this object to
 * AdPlaceCache.loadAd as the controller, and each AdLoadTask reports back here as its listener.
 * Fills append ads stamped with elapsedRealtime. Callers check isLoaded, read ad (the oldest ad),
 * then call markUsed to remove it. Every read and write of loadedAds locks on the list itself.
 */
package ads.request

import ad.AdBase
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import app.ads.cache.AdPlaceCache
import app.ads.cache.AdapterRegistry
import app.ads3.AdController
import app.ads3.AdListener
import app.log.Logger
import app.strings.XorStrings
import com.norrivex.miner.bean.config.AdPlaceData

/**
 * One ad place of the pool: the ads loaded for it (with the elapsed-realtime of their load),
 * its running load and the listener of the last request.
 */
class CachedAd(placeData: AdPlaceData, @JvmField val registry: AdapterRegistry) :
    AdController<AdPlaceData>, LoadedAdResult.LoadListener {

    /**
     * Mutable; placeId and toString read through it.
     */
    @JvmField
    var placeData: AdPlaceData = placeData

    @JvmField
    val logTag: String = XorStrings.decrypt("")

    @JvmField
    var loadTask: AdLoadTask? = null

    @JvmField
    var loadedAt: Long = 0L

    /**
     * The second value is the elapsedRealtime of the fill, so all ads from one fill share one
     * stamp.
     */
    @JvmField
    val loadedAds: MutableList<Pair<AdBase, Long>> = ArrayList()

    @JvmField
    var extras: Bundle? = null

    @JvmField
    var listener: AdListener? = null

    val placeId: String
        get() = placeData.id

    /** The oldest loaded ad; only asked for once isLoaded() said so. */
    val ad: AdBase
        get() = synchronized(loadedAds) { loadedAds[0].first }

    fun isLoaded(): Boolean {
        synchronized(loadedAds) {
            return loadedAds.isNotEmpty()
        }
    }

    /** Takes the ad handed out by [ad] out of the pool. */
    fun markUsed() {
        synchronized(loadedAds) {
            // Calling this on an empty pool does nothing.
            if (loadedAds.isNotEmpty()) {
                loadedAds.removeAt(0)
            }
        }
    }

    override fun start() {
        // Loads with no activity, using the current extras and listener.
        AdPlaceCache.loadAd(null, extras, listener, this)
    }

    override fun isReady(): Boolean = isLoaded()

    override fun getAdapter(): AdBase? = if (isLoaded()) ad else null

    override fun onLoadStart(context: Context?, loader: LoadedAdResult?) {
        Logger.log(logTag, XorStrings.decrypt(""), placeData.id, loader)
    }

    override fun onAdsLoaded(context: Context?, loader: LoadedAdResult?, ads: MutableList<AdBase>?) {
        val now = SystemClock.elapsedRealtime()
        synchronized(loadedAds) {
            ads?.forEach { loadedAds.add(Pair(it, now)) }
        }
        // The task reference is dropped on both a fill and a failure.
        loadTask = null
        Logger.log(logTag, XorStrings.decrypt(""), placeData.id, loadedAds.size)
        // Called after the ads are added, so isReady already reflects them.
        listener?.onAdLoaded()
    }

    override fun onLoadError(context: Context?, loader: LoadedAdResult?, errorCode: Int, errorMsg: String?) {
        loadTask = null
        Logger.log(logTag, XorStrings.decrypt(""), placeData.id, errorCode, errorMsg)
        listener?.onAdLoadError(errorCode, errorMsg)
    }

    override fun toString(): String {
        return placeData.toString()
    }
}
