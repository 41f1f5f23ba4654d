/*
 * Acts both as an ad provider and as a loader factory. On reset it registers a factory in
 * ProviderRegistry whose createProvider returns this same adapter. create then maps an adapter id
 * to a FullscreenAd or a MaxAdAdapter.
 */
package app.adapter

import android.content.Context
import ads.AdLoader
import ads.AdLoaderFactory
import adapter.InHouseAdAdapter as MaxAdAdapter
import ad.fullscreen.FullscreenAd
import app.log.Logger
import app.providers.AdapterInstance
import app.providers.BaseAdProvider
import app.providers.ProviderFactory
import app.providers.ProviderRegistry
import app.strings.XorStrings

class InHouseAdapter : BaseAdProvider(), AdLoaderFactory {
    val TAG: String=XorStrings.xor("")

    override fun reset() {
        Logger.info(TAG, XorStrings.xor(""))
        ProviderRegistry.register(object : ProviderFactory {
            override fun getName(): String = XorStrings.xor("")

            override fun createProvider(context: Context, config: AdapterInstance): AdLoaderFactory {
                // The config is only logged and has no effect on the result; every call returns
                // the one enclosing adapter instance.
                Logger.info(TAG, XorStrings.xor("") + config)

                return this@InHouseAdapter
            }
        })
    }

    /**
     * The id is compared against two keys in turn, and the first match decides the loader type. An
     * id matching neither key, including null, yields null.
     */
    override fun create(adapterId: String?): AdLoader? {
        if (adapterId == XorStrings.xor("")) {
            return FullscreenAd()
        }
        if (adapterId == XorStrings.xor("")) {
            return MaxAdAdapter()
        }

        return null
    }
}
