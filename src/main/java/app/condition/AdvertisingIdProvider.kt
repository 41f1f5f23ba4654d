/*
 * Answers value lookups by key for condition matching. One decrypted key yields the device country
 * code from DeviceInfo, another yields the network name from the AttributionClient taken from
 * ServiceLocator, and any other key yields null. Each lookup and its result is logged.
 */
package app.condition

import com.norrivex.miner.base.ad.AdLogUtils as BuilderAppender
import com.norrivex.miner.base.ad.AdLogUtils as StringAppender
import app.attribution.AttributionClient
import device.info.DeviceInfo
import app.log.Logger
import app.registry.ServiceLocator
import app.strings.XorStrings

internal class AdvertisingIdProvider : ValueProvider {
    init {
        Logger.logD(XorStrings.decrypt(""), XorStrings.decrypt(""))
    }

    override fun getValue(key: String): String? {
        Logger.logD(XorStrings.decrypt(""), StringAppender.build("", StringBuilder(), key))
        // Keys are compared exactly against the decrypted constants; a null result makes
        // ConditionMatcher treat the condition as unmatched.
        return when (key) {
            XorStrings.decrypt("") -> {
                val getCountryCode = DeviceInfo.getCountryCode()
                Logger.logD(
                    XorStrings.decrypt(""),
                    StringAppender.build("", BuilderAppender.append("", StringBuilder(), key), getCountryCode)
                )
                getCountryCode
            }
            XorStrings.decrypt("") -> {
                val attributionClient = ServiceLocator.getService(AttributionClient::class.java)
                // Despite the variable name, the value returned is the attribution client's
                // network name.
                val gpAdvertisingId = attributionClient.getNetworkName()
                Logger.logD(
                    XorStrings.decrypt(""),
                    StringAppender.build("", BuilderAppender.append("", StringBuilder(), key), gpAdvertisingId)
                )
                gpAdvertisingId
            }
            else -> null
        }
    }
}
