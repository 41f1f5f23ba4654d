/*
 * Waits 30 seconds, then reads the mediated networks the AppLovin SDK reports for this context. It
 * logs their count and sends one log event per network carrying its name, adapter class, versions
 * and, when present, its initialization status.
 */
package app.bootstrap2

import android.content.Context
import com.applovin.sdk.AppLovinSdk
import kotlinx.coroutines.delay
import app.log.Logger
import app.strings.XorStrings

/**
 * 延迟30秒后上报可用的聚合广告网络信息
 */
class NetworkInfoReporter(private val context: Context) {
    /**
     * Suspends the calling coroutine; cancelling it during the delay skips the whole report.
     */
    suspend fun reportNetworkInfo() {
        delay(30000)
        val networks = AppLovinSdk.getInstance(context).availableMediatedNetworks
        // Logs -1 as the count when the SDK returns no list.
        Logger.debug(
            XorStrings.decode(""),
            "${XorStrings.decode("")}${networks?.size ?: -1}"
        )
        networks?.forEach {
            if (it == null) return@forEach

            val params = mutableMapOf<String, String>()
            params[XorStrings.decode("")] = it.name
            params[XorStrings.decode("")] = it.adapterClassName
            params[XorStrings.decode("")] = it.adapterVersion
            params[XorStrings.decode("")] = it.sdkVersion
            if (it.initializationStatus != null) {
                params[XorStrings.decode("")] = "${it.initializationStatus.code}"
                params[XorStrings.decode("")] = "${it.initializationStatus.name}"
            }

            app.logging.Logger.log(
                XorStrings.decode(""),
                XorStrings.decode(""),
                params
            )
        }
    }
}
