/*
 * Holds two install-referrer fields, both nullable and defaulting to an empty string, so a
 * no-argument instance is possible.
 */
package com.norrivex.miner.bean

import app.strings.XorStrings

data class AdjustInfo(
    var fb_install_referrer_publisher_platform: String? = "",
    var fb_install_referrer_campaign_group_name: String? = ""
) {
    override fun toString(): String {
        return XorStrings.decrypt("") + fb_install_referrer_publisher_platform +
                XorStrings.decrypt("") + fb_install_referrer_campaign_group_name +
                ")"
    }
}
