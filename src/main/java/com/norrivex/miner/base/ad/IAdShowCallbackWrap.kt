/*
 * Wraps an optional ad-show callback so that end, reward and cache-status events raised on any
 * thread reach it on the main dispatcher, launched in the given scope. A null callback makes each
 * event a no-op.
 */
package com.norrivex.miner.base.ad

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IAdShowCallbackWrap(
    override val scope: CoroutineScope,
    override val callback: IAdShowCallback?
) : IAdShowBannerCallbackWrap(scope, callback), IAdShowCallback {

    override fun canShowNow(): Boolean {
        // With no callback, showing is allowed.
        return callback?.canShowNow() ?: true
    }

    override fun onAdEnd(ad: IdleMinerAd) {
        // Returns at once, and delivery comes later; if the scope is already cancelled, the event
        // is never delivered.
        scope.launch {
            withContext(Dispatchers.Main) {
                callback?.onAdEnd(ad)
            }
        }
    }

    override fun onRewarded(ad: IdleMinerAd) {
        scope.launch {
            withContext(Dispatchers.Main) {
                callback?.onRewarded(ad)
            }
        }
    }

    override fun onCacheStatus(hasCache: Boolean) {
        scope.launch {
            withContext(Dispatchers.Main) {
                callback?.onCacheStatus(hasCache)
            }
        }
    }

}
