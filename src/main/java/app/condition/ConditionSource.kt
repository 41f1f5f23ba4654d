package app.condition

import com.norrivex.miner.bean.config.RestrictibleCondition

/**
 * Loads the configs of type [T], each with the conditions it is restricted by.
 */
interface ConditionSource<T> {
    fun load(type: Class<T>): List<RestrictibleCondition<T>>?
}
