/*
 * Holds a mutable current level string, printed after a decoded prefix.
 */
package com.norrivex.miner.bean.game

import app.strings.XorStrings

data class GameInfo(
    var curLevel:String=XorStrings.decode("")
) {
    override fun toString(): String {
        return XorStrings.decode("") + curLevel + ")"
    }
}
