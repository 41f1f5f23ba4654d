package com.norrivex.miner.bean.config

import com.google.gson.annotations.SerializedName

/**
 * Pairs a value with the filter conditions it is restricted by.
 * @param conditions the filter conditions attached to the data
 * @param data the value the conditions apply to
 * */
data class RestrictibleCondition<T>(
    @SerializedName("conditions")
    val conditions: List<FilterCondition>?,
    @SerializedName("data")
    val data: T,
)
