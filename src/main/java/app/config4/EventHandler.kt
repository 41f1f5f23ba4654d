/*
 * Defines a closed set of singleton handlers, each bound to an event name from EventType, that
 * decide whether a reported value passes a check. A caller passes a value and an optional limit
 * string to filter. It gets back a pair of the pass flag and the unchanged value. Ad-show and
 * purchase handlers pass positive Int counts, the game-node handler passes on an exact match with
 * the limit, and retention passes a true Boolean. Revenue handlers compare a RevenueBean total
 * against the limit parsed as a float. A value of the wrong type yields false rather than
 * throwing.
 */
package app.config4

import app.log.Logger
import app.revenue.RevenueBean
import app.strings.XorStrings
import com.norrivex.miner.bean.config.EventType

sealed class EventHandler {
    abstract val eventName: String
    
    /**
     * The second element is the input value in every handler, so callers get it back whether or
     * not it passed. Only the game-node and revenue handlers read limit.
     */
    abstract fun filter(value: Any?, limit: String?): Pair<Boolean, Any?>
    
    // First Event Handler (adPv)
    object AdShowAllHandler : EventHandler() {
        override val eventName = EventType.AdShowAll.eventName
        
        override fun filter(value: Any?, limit: String?): Pair<Boolean, Any?> {
            return if (value is Int) {
                Logger.log(XorStrings.decrypt(""), "AdShowAll - adPv: $value")
                // The check is strictly greater than zero, so 0 or a negative count fails, while 3
                // gives (true, 3).
                Pair(value > 0, value)
            } else {
                Pair(false, value)
            }
        }
    }
    
    object AdShowIntersHandler : EventHandler() {
        override val eventName = EventType.AdShowInters.eventName
        
        override fun filter(value: Any?, limit: String?): Pair<Boolean, Any?> {
            return if (value is Int) {
                Logger.log(XorStrings.decrypt(""), "AdShowIntersEventHandler - adPv: $value")
                Pair(value > 0, value)
            } else {
                Pair(false, value)
            }
        }
    }
    
    object AdShowRewardHandler : EventHandler() {
        override val eventName = EventType.AdShowReward.eventName
        
        override fun filter(value: Any?, limit: String?): Pair<Boolean, Any?> {
            return if (value is Int) {
                Logger.log(XorStrings.decrypt(""), "AdShowRewardEventHandler - adPv: $value")
                Pair(value > 0, value)
            } else {
                Pair(false, value)
            }
        }
    }
    
    object GameNodeHandler : EventHandler() {
        override val eventName = EventType.GameNode.eventName
        
        override fun filter(value: Any?, limit: String?): Pair<Boolean, Any?> {
            // A non-String value, such as an Int node id, fails before any comparison.
            if (value !is String) return Pair(false, value)
            Logger.log(XorStrings.decrypt(""), "GameNodeHandler - node: $value")
            // This is an exact, case-sensitive match, and a null limit never equals a String, so
            // it always fails.
            return Pair(limit == value, value)
        }
    }
    
    object PurchaseHandler : EventHandler() {
        override val eventName = EventType.Purchase.eventName
        
        override fun filter(value: Any?, limit: String?): Pair<Boolean, Any?> {
            return if (value is Int) {
                Logger.log(XorStrings.decrypt(""), "PurchaseEventHandler - amount: $value")
                // The amount must be a whole Int above zero, so a Long, Double or other numeric
                // type fails the type check.
                Pair(value > 0, value)
            } else {
                Pair(false, value)
            }
        }
    }
    
    object PurchaseSecondHandler : EventHandler() {
        override val eventName = EventType.PurchaseSecond.eventName
        
        override fun filter(value: Any?, limit: String?): Pair<Boolean, Any?> {
            // This uses the same rule and the same log label as PurchaseHandler, so log lines from
            // the three purchase handlers look alike.
            return if (value is Int) {
                Logger.log(XorStrings.decrypt(""), "PurchaseEventHandler - amount: $value")
                Pair(value > 0, value)
            } else {
                Pair(false, value)
            }
        }
    }
    
    object PurchaseThirdHandler : EventHandler() {
        override val eventName = EventType.PurchaseThird.eventName
        
        override fun filter(value: Any?, limit: String?): Pair<Boolean, Any?> {
            return if (value is Int) {
                Logger.log(XorStrings.decrypt(""), "PurchaseEventHandler - amount: $value")
                Pair(value > 0, value)
            } else {
                Pair(false, value)
            }
        }
    }
    
    object RetentionHandler : EventHandler() {
        override val eventName = EventType.Retention.eventName
        
        override fun filter(value: Any?, limit: String?): Pair<Boolean, Any?> {
            return if (value is Boolean) {
                Logger.log(XorStrings.decrypt(""), "RetentionEventHandler - retention: $value,isPass:$value")
                // The Boolean itself is the pass flag, so false comes back as (false, false).
                Pair(value, value)
            } else {
                Pair(false, value)
            }
        }
    }
    
    object RevenueAllHandler : EventHandler() {
        override val eventName = EventType.RevenueAll.eventName
        
        override fun filter(value: Any?, limit: String?): Pair<Boolean, Any?> {
            Logger.log(XorStrings.decrypt(""), "RevenueAllHandler - value: $value,limit:$limit")
            if (value !is RevenueBean) return Pair(false, value)
            // A null total fails, but the default total of 0f is kept and then fails the strict
            // comparison against any limit of zero or more.
            val revenue = value.totalRevenue ?: return Pair(false, value)
            if (limit == null) return Pair(false, value)
            // toFloat throws NumberFormatException on a non-numeric limit such as "abc". The
            // comparison is strict, so a total of 0.5 with limit "0.5" fails and 0.51 passes.
            val isPass = revenue > limit.toFloat()
            Logger.log(XorStrings.decrypt(""), "RevenueAllHandler - revenue: $revenue,limit:$limit,isPass:$isPass")
            return Pair(isPass, value)
        }
    }
    
    object RevenueInterstitialHandler : EventHandler() {
        override val eventName = EventType.RevenueInters.eventName
        
        override fun filter(value: Any?, limit: String?): Pair<Boolean, Any?> {
            Logger.log(XorStrings.decrypt(""), "RevenueInters - value: $value,limit:$limit")
            if (value !is RevenueBean) return Pair(false, value)
            // This follows the same order as RevenueAllHandler: a non-RevenueBean value, a null
            // total or a null limit each fail, and otherwise the total must exceed the parsed
            // limit.
            val revenue = value.totalRevenue ?: return Pair(false, value)
            Logger.log(XorStrings.decrypt(""), "RevenueInters - revenue: $revenue")
            if (limit == null) return Pair(false, value)
            val isPass = revenue > limit.toFloat()
            Logger.log(XorStrings.decrypt(""), "result:$isPass")
            return Pair(isPass, value)
        }
    }
    
    object RevenueRewardHandler : EventHandler() {
        override val eventName = EventType.RevenueReward.eventName
        
        override fun filter(value: Any?, limit: String?): Pair<Boolean, Any?> {
            Logger.log(XorStrings.decrypt(""), "RevenueReward - value: $value,limit:$limit")
            if (value !is RevenueBean) return Pair(false, value)
            // The logic is identical to the interstitial handler, and only the event name and log
            // text differ.
            val revenue = value.totalRevenue ?: return Pair(false, value)
            Logger.log(XorStrings.decrypt(""), "RevenueReward - revenue: $revenue")
            if (limit == null) return Pair(false, value)
            val isPass = revenue > limit.toFloat()
            Logger.log(XorStrings.decrypt(""), "isPass:$isPass")
            return Pair(isPass, value)
        }
    }
}
