/*
 * Same shape as GameInfo: one mutable level string, decoded-prefix toString.
 */
package com.norrivex.miner.game

import app.strings.XorStrings

data class IdleMinerGameInfo(
    var curLevel:String=XorStrings.decode("")
) {
    override fun toString(): String {
        return XorStrings.decode("") + curLevel + ")"
    }
}
