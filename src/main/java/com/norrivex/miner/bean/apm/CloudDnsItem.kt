/*
 * Gson-mapped record pairing a data string with an integer type, read from keys of the same names.
 */
package com.norrivex.miner.bean.apm

import com.norrivex.miner.base.ad.AdLogUtils as StringBuilderFactory
import com.google.gson.annotations.SerializedName
import app.strings.XorStrings

data class CloudDnsItem(
    @SerializedName("data")
    var data: String? = null,
    @SerializedName("type")
    var type: Int = 0,
) {
    // Type is printed before data.
    override fun toString(): String =
        StringBuilderFactory.create("").append(type).append(XorStrings.decode("")).append(data).toString()
}
