package com.norrivex.miner.bean.config

import com.google.gson.annotations.SerializedName

// 组合事件的配置描述类，switch 表示是否开启，eventTypeList 表示可以组合的事件
data class CombinationEventConfigBean(
    @SerializedName("switch")
    var switch:Boolean = true,

    @SerializedName("only_revenue_event_list")
    var onlyEventList:MutableList<SingleEventConfigBean> = mutableListOf(),

    @SerializedName("event_type_list")
    var eventTypeList:MutableList<String> = mutableListOf(EventType.EventTypeEighth.eventName, EventType.EventTypeNinth.eventName)

)
