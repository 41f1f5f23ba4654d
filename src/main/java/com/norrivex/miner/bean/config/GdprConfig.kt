/*
 * GDPR settings read from the JSON keys gdpr_switch and gdpr_cou_list; both fields are mutable,
 * and the list may be null.
 */
package com.norrivex.miner.bean.config

import com.google.gson.annotations.SerializedName
import app.strings.XorStrings

data class GdprConfig(
    @SerializedName("gdpr_switch")
    var gdprSwitch: Boolean = false,
    @SerializedName("gdpr_cou_list")
    var gdprCouList: List<String>? = arrayListOf(XorStrings.xs(""))
)
