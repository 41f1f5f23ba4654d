/*
 * Holds one filter rule read by Gson from the JSON fields operator, restrict, key and list; key
 * and list have no defaults.
 */
package com.norrivex.miner.bean.config

import com.google.gson.annotations.SerializedName
import app.strings.XorStrings

data class FilterCondition(
    @SerializedName("operator")
    val operator: String = XorStrings.xs(""),
    @SerializedName("restrict")
    val restrict: String = XorStrings.xs(""),
    @SerializedName("key")
    val key: String,
    @SerializedName("list")
    val list: List<String>,
)
