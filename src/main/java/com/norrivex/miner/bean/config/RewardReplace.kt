/*
 * Gson-mapped reward replacement settings, whose JSON keys follow the SerializedName annotations.
 */
package com.norrivex.miner.bean.config

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so absent keys leave switch false, probability 100 and both lists
 * empty.
 */
data class RewardReplace(
    @SerializedName("switch")
    val switch: Boolean = false,
    @SerializedName("replace_probability")
    val replaceProbability: Int = 100,
    @SerializedName("support_reward_caches")
    val supportRewardCaches: List<String> = emptyList(),
    @SerializedName("support_replace_scenes")
    val supportReplaceScenes: List<String> = emptyList()
)
