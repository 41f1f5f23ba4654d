/*
 * Mutable data holder pairing an optional Adjust attribution with an enabled flag; toString joins
 * both with decrypted text.
 */
package analytics

import com.adjust.sdk.AdjustAttribution
import app.strings.XorStrings

data class AttributionHolder(
    var attribution: AdjustAttribution? = null,
    var enabled: Boolean = false
) {
    override fun toString(): String {
        return XorStrings.decrypt("") + attribution + XorStrings.decrypt("") + enabled + ")"
    }
}
