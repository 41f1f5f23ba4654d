/*
 * Response wrapper of status code, message and string payload; status defaults to 0, the others to
 * empty strings.
 */
package com.norrivex.miner.bean

import app.strings.XorStrings

data class ApiResponse(
    var status: Int = 0,
    var msg: String? = "",
    var data: String? = ""
) {
    override fun toString(): String {
        return XorStrings.decrypt("") + status +
                XorStrings.decrypt("") + msg +
                XorStrings.decrypt("") + data +
                ")"
    }
}
