package app.crypto

import app.config2.AppConfig
import java.util.Random

/**
 * Pools of the crypto and signing keys.
 */
object KeyPool {

    /** Entries of the crypto key. */
    val cryptoKeys: List<String>

    /** Entries of the signing key. */
    val signKeys: List<String>

    init {
        val cryptoKeyPart = AppConfig.CRYPTO_KEY
        val signKeyPart = AppConfig.SIGN_KEY

        cryptoKeys = listOf(
            PassThroughHelper.passThrough(cryptoKeyPart), PassThroughHelper.passThrough(cryptoKeyPart),
            PassThroughHelper.passThrough(cryptoKeyPart), PassThroughHelper.passThrough(cryptoKeyPart),
            PassThroughHelper.passThrough(cryptoKeyPart), PassThroughHelper.passThrough(cryptoKeyPart),
            PassThroughHelper.passThrough(cryptoKeyPart), PassThroughHelper.passThrough(cryptoKeyPart),
            PassThroughHelper.passThrough(cryptoKeyPart), PassThroughHelper.passThrough(cryptoKeyPart)
        )

        signKeys = listOf(
            PassThroughHelper.passThrough(signKeyPart), PassThroughHelper.passThrough(signKeyPart),
            PassThroughHelper.passThrough(signKeyPart), PassThroughHelper.passThrough(signKeyPart),
            PassThroughHelper.passThrough(signKeyPart), PassThroughHelper.passThrough(signKeyPart),
            PassThroughHelper.passThrough(signKeyPart)
        )
    }

    /**
     * Selects an element from a key pool list: the last one if the random index
     * exceeds the pool size, otherwise the first one.
     *
     * @param pool The list of keys to choose from.
     * @return The selected key.
     */
    fun pickRandom(pool: List<String>): String {
        val index = Random(System.currentTimeMillis()).nextInt(pool.size)
        return if (index > pool.size) pool[pool.size - 1] else pool[0]
    }
}
