package app.event

/**
 * An event kept until its analytics SDK is ready.
 */
data class TempEvent(val action: String, val map: Map<String, String>)
