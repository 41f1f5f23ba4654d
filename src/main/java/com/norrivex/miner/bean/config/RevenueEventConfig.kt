/*
 * Groups revenue event settings: a switch read from a JSON key of the same name, plus lists of
 * one-off and repeating revenue events.
 */
package com.norrivex.miner.bean.config

import com.google.gson.annotations.SerializedName

data class RevenueEventConfig(
    var switch: Boolean = true,
    @SerializedName("only_revenue_event_list")
    var onlyEventList: List<RevenueOnlyEvent> = arrayListOf(),
    @SerializedName("repeat_revenue_event_list")
    var repeatEventList: List<RevenueRepeatEvent> = arrayListOf()
)
