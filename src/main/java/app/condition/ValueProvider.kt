package app.condition

/**
 * Answers the value a filter condition's key names (country, publisher).
 */
interface ValueProvider {
    fun getValue(key: String): String?
}
