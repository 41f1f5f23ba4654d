/*
 * Carries the login result given to login callbacks, with every field nullable and mutable.
 */
package com.norrivex.miner.base.user

import app.strings.XorStrings

data class IdleMinerUserInfo(
    var token: String?,
    var uid: String?,
    var identity_type: String?,
    var is_new: Boolean?
) {
    /**
     * Overrides the generated toString; null fields appear as the text null.
     */
    override fun toString(): String {
        return XorStrings.decrypt("") + token +
                XorStrings.decrypt("") + uid +
                XorStrings.decrypt("") + identity_type +
                XorStrings.decrypt("") + is_new +
                ")"
    }
}
