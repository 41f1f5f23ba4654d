/*
 * Room entity that stores one labelled set of tracking values, with label as the primary key. Its
 * equality, hash and text form use only label, count, level, tag and value, and leave out
 * reportState and adjustToken.
 */
package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.strings.XorStrings
import text.StringUtils
import util.HashUtil

@Entity
class TrackingParams(
    @PrimaryKey var label: String = "",
    var count: Int = 0,
    var level: Int = 0,
    var tag: String = "",
    var value: String = "",
    var reportState: Int = 0,
    var adjustToken: String = ""
) {
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append(XorStrings.decrypt("")).append(this.label)
            .append(XorStrings.decrypt("")).append(this.count)
            .append(XorStrings.decrypt("")).append(this.level)
            .append(XorStrings.decrypt("")).append(this.tag)
            .append(XorStrings.decrypt("")).append(this.value)
        return StringUtils.appendText("", builder)
    }

    /**
     * Two instances that differ only in reportState or adjustToken compare equal. Any field added
     * here must also be added to hashCode so equal objects keep the same hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackingParams) {
            return false
        }

        if (this.label != other.label) return false
        if (this.count != other.count) return false
        if (this.level != other.level) return false
        if (this.tag != other.tag) return false
        if (this.value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes the fields in the same order that equals checks them, multiplying by 31 between
        // steps and adding the hash of value last.
        var result = this.label.hashCode() * 31
        result = HashUtil.combine(this.count, result, 31)
        result = HashUtil.combine(this.level, result, 31)
        result = (this.tag.hashCode() + result) * 31
        return this.value.hashCode() + result
    }
}
