/*
 * Gson-mapped filter that holds an event type and a limit, both kept as plain strings.
 */
package com.norrivex.miner.bean.config

import com.google.gson.annotations.SerializedName

data class SingleEventFilter(
    @SerializedName("event_type")
    var eventType: String = "",
    @SerializedName("limit")
    var limit: String = ""
)
