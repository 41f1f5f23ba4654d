package app.crypto

import app.log.Logger
import app.strings.XorStrings
import java.security.MessageDigest

/**
 * Hex digest utility using an obfuscated algorithm lookup.
 */
object DigestHelper {

    // --- ENCRYPTED STRINGS ---
    val logTag = XorStrings.decrypt("")

    /**
     * Computes the hex digest of the given string.
     *
     * @param payload The string to hash.
     * @return Hex digest string, or empty string on failure.
     */
    fun digestHex(payload: String): String {
        return try {
            val algorithmName = XorStrings.decrypt("")
            val hash = MessageDigest.getInstance(algorithmName)
            hash.update(payload.toByteArray())
            val digestBytes = hash.digest()

            val hex = StringBuilder()
            for (b in digestBytes) {
                val hexByte = Integer.toHexString(b.toInt() and 0xFF)
                if (hexByte.length == 1) hex.append('0')
                hex.append(hexByte)
            }
            hex.toString()
        } catch (e: Exception) {
            Logger.error(logTag, XorStrings.decrypt("") + payload + XorStrings.decrypt("") + e.message)
            ""
        }
    }
}
