/*
 * Gson-mapped settings for showing ads, mostly rules for when a rewarded ad may be replaced. Every
 * constructor parameter has a default, so a field keeps its default when its key is missing from
 * the JSON.
 */
package com.norrivex.miner.bean.config

import com.google.gson.annotations.SerializedName

/**
 * The nullable lists start as empty lists, but an explicit JSON null still sets them to null, so
 * readers must handle both cases.
 */
data class AdShowMasterInfo(
    @SerializedName("wait_time")
    var waitTime:Long = 3000,

    @SerializedName("inters_backup")
    var intersBackup:Boolean =  false,

    @SerializedName("reward_replace")
    var rewardReplace:Boolean = false,

    @SerializedName("reward_replace_probability")
    var rewardReplaceProbability:Int = 100,

    @SerializedName("reward_replace_limit_level")
    var rewardReplaceLimitLevel:Int = -1,

    @SerializedName("reward_replace_limit_online_time")
    var rewardReplaceLimitonLineTime:Int = -1,

    @SerializedName("support_reward_replace_cache_list")
    var supportRewardReplaceCacheList:List<String>? = listOf(),

    @SerializedName("support_reward_replace_scene")
    var supportReplaceScene:List<String>? = listOf()
)
