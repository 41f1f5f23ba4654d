/*
 * Decides whether a list of filter conditions holds for values supplied by a ValueProvider. Each
 * condition's key is looked up, and the value is tested case-insensitively against the condition's
 * list. The per-condition results are then folded left to right into one pass flag, each by its
 * own operator.
 */
package app.condition

import com.norrivex.miner.base.ad.AdLogUtils as BuilderAppender
import com.norrivex.miner.base.ad.AdLogUtils
import com.norrivex.miner.bean.config.FilterCondition
import app.log.Logger
import app.strings.XorStrings

class ConditionMatcher<T>(
    @JvmField val type: Class<T>,
    @JvmField val source: ConditionSource<T>?,
    @JvmField val provider: ValueProvider
) {

    companion object {
        @JvmField
        val TAG = XorStrings.decrypt("")
    }

    init {
        Logger.logD(XorStrings.decrypt(""), XorStrings.decrypt(""))
    }

    /**
     * Lookups use the provider argument, not the constructor's provider field.
     */
    fun matches(provider: ValueProvider, conditions: List<FilterCondition>?): Boolean {
        Logger.logD(TAG, XorStrings.decrypt("") + provider.javaClass.simpleName)
        if (conditions.isNullOrEmpty()) return true
        Logger.logD(TAG, XorStrings.decrypt(""))
        val relationOperatorMap = ArrayList<Pair<String, Boolean>>()
        conditions.forEach { condition ->
            val value = provider.getValue(condition.key)
            // A missing or empty value fails the condition whatever its restrict is, so an
            // exclusion list cannot pass for an unknown key.
            val matched = if (value.isNullOrEmpty()) {
                false
            } else {
                // Example: value "us" against list ["US","CA"] gives true in the any-branch and
                // false in the none-branch; an unrecognised restrict gives false.
                when (condition.restrict) {
                    XorStrings.decrypt("") -> condition.list.any { it.equals(value, true) }
                    XorStrings.decrypt("") -> condition.list.none { it.equals(value, true) }
                    else -> false
                }
            }
            Logger.logD(
                TAG,
                BuilderAppender.append(
                    "",
                    StringBuilder().append(XorStrings.decrypt("")).append(condition.key),
                    value
                ).append(XorStrings.decrypt("")).append(condition.restrict).append(XorStrings.decrypt(""))
                    .append(condition.list.joinToString(XorStrings.decrypt(""))).append(XorStrings.decrypt(""))
                    .append(matched).toString()
            )
            relationOperatorMap.add(condition.operator to matched)
        }
        // Fold the per-condition results in order, each combined by its own operator
        var pass = false
        relationOperatorMap.forEachIndexed { index, pair ->
            if (index == 0) {
                // The first entry has nothing to combine with, so either recognised operator takes
                // its result directly; an unknown operator starts pass at false.
                pass = when (pair.first) {
                    XorStrings.decrypt("") -> pair.second
                    XorStrings.decrypt("") -> pair.second
                    else -> false
                }
            } else {
                when (pair.first) {
                    // Example: results true, false, true, with the second using the && branch and
                    // the third the || branch, give pass true, false, then true; there is no
                    // precedence, and an unknown operator resets pass to false.
                    XorStrings.decrypt("") -> pass = pass && pair.second
                    XorStrings.decrypt("") -> pass = pass || pair.second
                    else -> pass = false
                }
            }
            Logger.logD(
                TAG,
                AdLogUtils.appendNumber("", StringBuilder(), index).append(XorStrings.decrypt("")).append(pair.first)
                    .append(XorStrings.decrypt("")).append(pair.second)
                    .append(XorStrings.decrypt("")).append(pass).toString()
            )
        }
        Logger.logD(TAG, XorStrings.decrypt("") + pass)
        return pass
    }
}
