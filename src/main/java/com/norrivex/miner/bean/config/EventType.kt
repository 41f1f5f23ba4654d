package com.norrivex.miner.bean.config

import app.strings.XorStrings

// 事件类型描述
sealed class EventType(val eventName:String){
    object EventTypeFirst : EventType(XorStrings.decrypt(""))
    object EventTypeSecond : EventType(XorStrings.decrypt(""))
    object EventTypeThird : EventType(XorStrings.decrypt(""))
    object EventTypeFourth : EventType(XorStrings.decrypt(""))
    object EventTypeFifth : EventType(XorStrings.decrypt(""))
    object EventTypeSixth : EventType(XorStrings.decrypt(""))
    object EventTypeSeventh : EventType(XorStrings.decrypt(""))
    object EventTypeEighth : EventType(XorStrings.decrypt(""))
    object EventTypeNinth : EventType(XorStrings.decrypt(""))
    object EventTypeTenth : EventType(XorStrings.decrypt(""))
    object EventTypeEleventh : EventType(XorStrings.decrypt(""))
}
