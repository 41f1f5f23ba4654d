package com.norrivex.miner.bean.config

// 事件类型描述
sealed class EventType(val eventName:String){
    object EventTypeFirst : EventType(m.a_2.a(""))
    object EventTypeSecond : EventType(m.a_2.a(""))
    object EventTypeThird : EventType(m.a_2.a(""))
    object EventTypeFourth : EventType(m.a_2.a(""))
    object EventTypeFifth : EventType(m.a_2.a(""))
    object EventTypeSixth : EventType(m.a_2.a(""))
    object EventTypeSeventh : EventType(m.a_2.a(""))
    object EventTypeEighth : EventType(m.a_2.a(""))
    object EventTypeNinth : EventType(m.a_2.a(""))
    object EventTypeTenth : EventType(m.a_2.a(""))
    object EventTypeEleventh : EventType(m.a_2.a(""))
}
