package app.crypto

/**
 * Formats a parameter name as a `key=value` query string segment
 * by looking up the value in the provided map.
 *
 * @param params Map of parameter key-value pairs to look up.
 */
class ParamFormatter(
    private val params: Map<String, String?>
) : Function1<String, String> {
    override fun invoke(key: String): String {
        val value = params[key] ?: ""
        return "$key=$value"
    }
}
