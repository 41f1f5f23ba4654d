/*
 * Forwards attribution messages from a lazily located AttributionClient to an optional listener,
 * logging each message first.
 */
package com.norrivex.miner.base.third

import app.attribution.AttributionClient
import app.log.Logger
import app.registry.ServiceLocator
import app.strings.XorStrings

class IdleMinerThirdService {

    private val logTag = XorStrings.decrypt("")
    private val adjustService by lazy {
        ServiceLocator.getService(AttributionClient::class.java)
    }


    fun addAdjustListener(listener: IIdleMinerAdjustListener?) {
        Logger.log(logTag, XorStrings.decrypt(""))
        adjustService.setAttributionListener { message ->
            Logger.log(logTag, XorStrings.decrypt("")+"$message")
            // With a null listener the callback is still installed and messages are only logged.
            listener?.onAttributionChanged(message)
        }
    }


}
