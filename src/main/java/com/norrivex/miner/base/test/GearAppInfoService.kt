/*
 * Debug setters that overwrite the global country, publisher and log level values; a publisher
 * change is also forwarded to the channel debug service.
 */
package com.norrivex.miner.base.test

import android.text.TextUtils
import app.info.AppInfo
import app.info.DeviceIds
import app2.AppGlobals
import com.norrivex.miner.IdleMinerSdk

class GearAppInfoService {

    fun changeCou(cou:String) {
        val debugTag = DeviceIds.logTag
        // Empty input leaves the current country code unchanged.
        if (TextUtils.isEmpty(cou)) {
            return
        }
        AppInfo.countryCode = cou
    }

    fun changePub(pub:String) {
        AppGlobals.pub = pub
        // Any failure while forwarding is printed and swallowed; the new pub value stays set.
        try {
            IdleMinerSdk.getChannelDebugService().updateChannel(AppGlobals.pub)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun modifyLogLevel(logLevel:Int){
        AppGlobals.logLevel = logLevel
    }

}
