package app.crypto

import android.util.Base64
import app.log.Logger
import app.strings.XorStrings
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Decrypts Base64-encoded cipher text.
 * The key is taken from [KeyPool.cryptoKeys] on init.
 */
object DecryptHelper {

    /**
     * The active key, picked from the crypto key pool on init.
     * Same key serves as both the cipher key and the IV.
     */
    val aesKey: String = KeyPool.pickRandom(KeyPool.cryptoKeys)

    /**
     * Decrypts the given Base64-encoded string.
     * Strips trailing null bytes from the result.
     *
     * @param cipherText Base64-encoded encrypted data (nullable).
     * @return Decrypted string, empty string if input is null/empty, or null if decryption fails.
     */
    fun decrypt(cipherText: String?): String? {
        if (cipherText == null) return ""
        if (cipherText.isEmpty()) return ""

        return try {
            Logger.debug(
                DigestHelper.logTag,
                XorStrings.decrypt("") + cipherText
            )

            val cipher = Cipher.getInstance(XorStrings.decrypt(""))
            val keySpec = SecretKeySpec(aesKey.toByteArray(), XorStrings.decrypt(""))
            cipher.init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(aesKey.toByteArray()))

            val decoded = Base64.decode(cipherText, 0)
            val decrypted = cipher.doFinal(decoded)

            // Strip trailing null bytes
            var trailingNulls = 0
            var i = 0
            while (i < decrypted.size && decrypted[decrypted.size - 1 - i] == 0.toByte()) {
                trailingNulls++
                i++
            }
            val result = String(decrypted.copyOfRange(0, decrypted.size - trailingNulls))

            Logger.debug(
                DigestHelper.logTag,
                XorStrings.decrypt("") + cipherText + XorStrings.decrypt("") + result
            )
            result
        } catch (e: Exception) {
            Logger.error(
                DigestHelper.logTag,
                XorStrings.decrypt("") + cipherText + XorStrings.decrypt("") + e.message
            )
            null
        }
    }
}
