/*
 * Holds one event name, its token and a float limit.
 */
package com.norrivex.miner.bean.config

data class RevenueOnlyEvent(
    val event: String,
    val token: String,
    val limit: Float
)
