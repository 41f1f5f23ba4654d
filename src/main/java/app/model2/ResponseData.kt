package app.model2

import app.strings.XorStrings

/**
 * Holds headers and a status code of a response.
 */
data class ResponseData(
    var headers: Map<String, List<String>>? = null,
    var statusCode: Int = 0
) {
    override fun toString(): String {
        return XorStrings.decrypt("") + statusCode + XorStrings.decrypt("") + headers
    }
}
