/*
 * Turns a list of pairs into joined key-value text.
 */
package app.config

fun List<Pair<*, *>>.joinPairs(keyValueSeparator: String, pairSeparator: String): String {
    // An empty list must stop here, or the substring end below would be negative.
    if (isEmpty()) {
        return ""
    }

    val buffer: StringBuffer = StringBuffer()
    this.forEach { pair ->
        buffer.append("${pair.first}${keyValueSeparator}${pair.second}").append(pairSeparator)
    }

    // Drops the trailing pair separator, so [(a,1),(b,2)] with "=" and "&" gives "a=1&b=2".
    return buffer.substring(0, buffer.length - pairSeparator.length)
}
