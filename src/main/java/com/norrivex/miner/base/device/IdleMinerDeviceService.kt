/*
 * Gathers device, country, channel and ad bucket values from shared device helpers, app globals
 * and the service registry, reading each one again on every call.
 */
package com.norrivex.miner.base.device

import android.text.TextUtils
import ad.slot.SlotPicker
import app.attribution.AttributionClient
import app.registry.ServiceLocator
import app.strings.XorStrings
import com.norrivex.miner.base.ad.AdLogUtils as StringAppender
import app2.AppGlobals
import device.info.DeviceInfo
import app.log.Logger

class IdleMinerDeviceService {

    private val TAG = XorStrings.decode("")

    fun getUid(): String {
        return DeviceInfo.getDeviceId()
    }

    fun getOs(): String {
        return DeviceInfo.getOsVersion()
    }

    fun getCou(): String {
        return DeviceInfo.getCountryCode()
    }

    /**
     * Prefers the global pub value; when it is null or empty, falls back to the attribution
     * client's network name, or an empty string if no client is registered.
     */
    fun getChannel(): String {
        return if (TextUtils.isEmpty(AppGlobals.pub)) {
            val service = ServiceLocator.getService(AttributionClient::class.java)
            return if (service != null) service.networkName else ""
        } else {
            AppGlobals.pub
        }
    }

    fun getBucketInfo(): IdleMinerBucketInfo {
        // The id comes from the chosen slot's index and the name from that slot's name.
        val engineBucket = SlotPicker.choice
        return IdleMinerBucketInfo(engineBucket.index, engineBucket.slot.name)
    }

    fun getDeviceInfo(callback: IDeviceCallback) {
        // The callback fires only when the user agent passes the filter below; otherwise it is
        // never called.
        val ua = DeviceInfo.getUserAgent()
        // Skip empty and placeholder values
        if (ua.isNotEmpty() && ua != XorStrings.decode("") && !(ua.startsWith(XorStrings.decode("")) && ua.endsWith(XorStrings.decode("")))) {
            Logger.debug(TAG, StringAppender.concat("", StringBuilder(), ua))
            callback.gaid(ua)
        }
    }

}
