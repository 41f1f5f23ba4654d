/*
 * Gson maps the JSON "Answer" array into data, a list of CloudDnsItem.
 */
package com.norrivex.miner.bean.apm

import com.google.gson.annotations.SerializedName
import app.strings.XorStrings

data class CloudDnsData(
    @SerializedName("Answer")
    var data: List<CloudDnsItem>? = null
) {
    override fun toString(): String = XorStrings.decode("") + data
}
