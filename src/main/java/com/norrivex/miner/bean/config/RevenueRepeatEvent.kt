/*
 * Holds one repeating event name, its token and a float base.
 */
package com.norrivex.miner.bean.config

data class RevenueRepeatEvent(
    val event: String,

    val token: String,

    val base: Float
)
