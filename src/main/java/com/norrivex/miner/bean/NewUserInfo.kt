/*
 * Holds new-user fields; every property is nullable with a zero or empty default, and install_time
 * is a string while gen_time is a Long.
 */
package com.norrivex.miner.bean

import app.strings.XorStrings

data class NewUserInfo(
    var abslot: Int? = 0,
    var did: String? = "",
    var gen_time: Long? = 0,
    var install_time: String? = ""
) {
    override fun toString(): String {
        return XorStrings.decrypt("") + abslot +
                XorStrings.decrypt("") + did +
                XorStrings.decrypt("") + gen_time +
                XorStrings.decrypt("") + install_time +
                ")"
    }
}
