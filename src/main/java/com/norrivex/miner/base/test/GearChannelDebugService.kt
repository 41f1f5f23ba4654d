/*
 * Forwards a publisher value to the attribution updater, which is looked up from the registry on
 * first use and reused after that.
 */
package com.norrivex.miner.base.test

import app.attribution.AttributionUpdater
import app.registry.ServiceLocator

class GearChannelDebugService {
    private val channelDebugger by lazy {
        ServiceLocator.getService(AttributionUpdater::class.java)
    }

    fun updateChannel(pub: String) {
        channelDebugger.onTokenReceived(pub)
    }


}
