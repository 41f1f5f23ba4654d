package app.crypto

/**
 * Simple pass-through string bridge: returns the given string unchanged.
 */
object PassThroughHelper {

    fun passThrough(value: String): String = value
}
