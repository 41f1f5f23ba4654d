/*
 * Gson-mapped event entry that pairs a name and adjust token with a mutable list of
 * SingleEventFilter rules.
 */
package com.norrivex.miner.bean.config

import com.google.gson.annotations.SerializedName

data class SingleEventConfigBean(
    @SerializedName("event_name")
    var eventName: String = "",

    @SerializedName("adjust_token")
    var adjustToken: String = "",

    @SerializedName("filters")
    var filters: MutableList<SingleEventFilter> = arrayListOf()
)
