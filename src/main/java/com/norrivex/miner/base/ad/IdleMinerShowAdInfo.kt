/*
 * Holds the placement name, an extra string and a wait-load flag for one ad show request, with a
 * custom toString.
 */
package com.norrivex.miner.base.ad

import app.strings.XorStrings

data class IdleMinerShowAdInfo(var placementName: String? = "",var ext:String? = "",var waitLoad:Boolean = false){

    override fun toString(): String {
        return XorStrings.decode("") + placementName + XorStrings.decode("") + ext + XorStrings.decode("") + waitLoad + ")"
    }
}
