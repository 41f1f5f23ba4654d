/*
 * Holds the data for one in-house ad request: duration, format, path, link and request id. equals
 * and hashCode both cover all five fields, and toString renders them.
 */
package app.inhouse

import app.strings.XorStrings

class InHouseRequest(
    var durationMillis: Long?,
    var format: String,
    var path: String,
    var link: String,
    val requestId: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InHouseRequest) return false
        // Fields are compared in declaration order, and two null durations count as equal.
        if (durationMillis != other.durationMillis) return false
        if (format != other.format) return false
        if (path != other.path) return false
        if (link != other.link) return false
        if (requestId != other.requestId) return false
        return true
    }

    override fun hashCode(): Int {
        // Each field is added to a running total that is multiplied by 31, with a null duration
        // contributing 0. Because the fields are var, changing one after the object is used as a
        // hash key breaks lookups.
        var result = (durationMillis?.hashCode() ?: 0) * 31
        result = (format.hashCode() + result) * 31
        result = (path.hashCode() + result) * 31
        result = (link.hashCode() + result) * 31
        return requestId.hashCode() + result
    }

    override fun toString(): String {
        return XorStrings.xor("") + durationMillis + XorStrings.xor("") + format +
            XorStrings.xor("") + path + XorStrings.xor("") + link +
            XorStrings.xor("") + requestId + ")"
    }
}
