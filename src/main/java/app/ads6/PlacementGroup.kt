/*
 * Holds a named, prioritized list of ad placements, defaulting to priority 3 and an empty list.
 */
package app.ads6

import app.strings.XorStrings
import com.norrivex.miner.bean.config.AdPlaceData

data class PlacementGroup(
    var priority: Int = 3,
    var name: String = XorStrings.decrypt(""),
    var placements: List<AdPlaceData>? = ArrayList(),
)
