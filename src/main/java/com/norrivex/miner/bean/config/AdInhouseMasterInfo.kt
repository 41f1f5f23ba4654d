package com.norrivex.miner.bean.config

import com.google.gson.annotations.SerializedName

// 这个类描述自研广告sdk的配置
data class AdInhouseMasterInfo(
    // 插屏广告开关
    @SerializedName("adSwitch_inters")
    var adSwitchInters:Boolean? = null,
    // 激励广告开关
    @SerializedName("adSwitch_reward")
    var adSwitchIReward: Boolean? = null,
    @SerializedName("count_down_time")
    var countDownTime: Long = 3000
)
