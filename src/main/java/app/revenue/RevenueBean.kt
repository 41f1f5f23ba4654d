/*
 * Revenue record whose total the revenue event handlers compare against a limit.
 */
package app.revenue

import app.strings.XorStrings

data class RevenueBean(
    val totalRevenue: Float? = 0f,
    val currency: String? = XorStrings.decrypt("ODoq"),
    val map: Map<String, String> = emptyMap()
)
