package app.model2

import com.google.gson.annotations.SerializedName

/**
 * Wrapper for the full domain cache: domain-to-entry map + timestamp.
 * Serialized/deserialized via com.google.gson.Gson
 */
data class CacheData(
    @SerializedName("items")
    var items: HashMap<String, DomainEntry>? = null,

    @SerializedName("time")
    var time: Long = 0L
)
