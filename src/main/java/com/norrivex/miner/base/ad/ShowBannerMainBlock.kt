/*
 * Wraps one banner show request, passing its container, callback, format, ad, reach id and start
 * time to a BannerShowHelper.
 */
package com.norrivex.miner.base.ad

import android.view.ViewGroup
import ad.AdBase
import com.norrivex.miner.base.ad.banner.BannerShowHelper

class ShowBannerMainBlock(
    private val container: ViewGroup?,
    private val callback: IAdShowBannerCallback?,
    private val format: String,
    private val ad: AdBase,
    private val reachId: String,
    private val startTime: Long
) {
    fun run() {
        // A fresh helper is made on each run call.
        BannerShowHelper().showBanner(
            container,
            callback,
            format,
            ad,
            reachId,
            startTime
        )
    }
}
