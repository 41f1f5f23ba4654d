package com.norrivex.miner.base.ad

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Forwards every banner callback to [callback] on the main dispatcher.
 */
open class IAdShowBannerCallbackWrap(
    open val scope: CoroutineScope,
    open val callback: IAdShowBannerCallback?
) : IAdShowBannerCallback {
    /**
     * Each override launches its own coroutine in scope and returns at once, so the caller never
     * waits for the listener; if scope is already cancelled, the body never runs and the event is
     * dropped.
     */
    override fun onAdClick(ad: IdleMinerAd?) {
        scope.launch {
            // The switch to Dispatchers.Main lets callers on any thread report events while the
            // listener always runs on the main thread.
            withContext(Dispatchers.Main) {
                // A null callback still launches a coroutine but delivers nothing.
                callback?.onAdClick(ad)
            }
        }
    }

    override fun onAdClose(ad: IdleMinerAd?) {
        scope.launch {
            withContext(Dispatchers.Main) {
                callback?.onAdClose(ad)
            }
        }
    }

    override fun onAdShow(ad: IdleMinerAd?) {
        scope.launch {
            withContext(Dispatchers.Main) {
                callback?.onAdShow(ad)
            }
        }
    }

    override fun onNoNet() {
        scope.launch {
            withContext(Dispatchers.Main) {
                callback?.onNoNet()
            }
        }
    }

    /**
     * errorCode and msg pass through unchanged, with no mapping or checks.
     */
    override fun onRepeatShow(errorCode: Int, msg: String?) {
        scope.launch {
            withContext(Dispatchers.Main) {
                callback?.onRepeatShow(errorCode, msg)
            }
        }
    }

    override fun onShowError(errorCode: Int, msg: String?) {
        scope.launch {
            withContext(Dispatchers.Main) {
                callback?.onShowError(errorCode, msg)
            }
        }
    }

    override fun reach() {
        scope.launch {
            withContext(Dispatchers.Main) {
                callback?.reach()
            }
        }
    }

    /**
     * reachFail is delivered as a separate coroutine, not tied to any earlier reach.
     */
    override fun reachFail(errorCode: Int, msg: String?) {
        scope.launch {
            withContext(Dispatchers.Main) {
                callback?.reachFail(errorCode, msg)
            }
        }
    }
}
