/*
 * Defines a closed set of eleven event kinds, each a singleton whose eventName comes from
 * XorStrings.decrypt when that object is first initialized. The companion adds readable aliases
 * that return these same singletons, so an alias and its numbered object are one instance.
 */
package com.norrivex.miner.bean.config

import app.strings.XorStrings

// 事件类型描述
sealed class EventType(val eventName:String){
    /**
     * Because eventName is a constructor value, decrypt runs once per object rather than on every
     * read.
     */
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

    // The event types by what they count (EventHandler), in declaration order
    companion object {
        /**
         * Each alias getter returns an existing object and creates no new instance, so when on an
         * EventType matches an alias and its numbered object alike.
         */
        val AdShowAll: EventType get() = EventTypeFirst
        val AdShowInters: EventType get() = EventTypeSecond
        val AdShowReward: EventType get() = EventTypeThird
        val GameNode: EventType get() = EventTypeFourth
        val Purchase: EventType get() = EventTypeFifth
        val PurchaseSecond: EventType get() = EventTypeSixth
        val PurchaseThird: EventType get() = EventTypeSeventh
        /**
         * Retention and RevenueAll are the two types that CombinationEventConfigBean puts in
         * eventTypeList by default.
         */
        val Retention: EventType get() = EventTypeEighth
        val RevenueAll: EventType get() = EventTypeNinth
        val RevenueInters: EventType get() = EventTypeTenth
        val RevenueReward: EventType get() = EventTypeEleventh
    }
}
