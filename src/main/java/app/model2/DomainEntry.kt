package app.model2

import app.strings.XorStrings
import com.google.gson.annotations.SerializedName

/**
 * POJO representing a cached entry for a single domain: its IPs and timestamp.
 * Serialized/deserialized via com.google.gson.Gson.
 */
data class DomainEntry(
    @SerializedName("domain")
    var domain: String = "",

    @SerializedName("ips")
    var ips: List<String>? = null,

    @SerializedName("time")
    var time: Long = 0L
) {
    override fun toString(): String {
        return XorStrings.decrypt("") + domain + XorStrings.decrypt("") + ips + XorStrings.decrypt("") + time
    }
}
