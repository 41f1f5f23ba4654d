/*
 * Gson maps the adSwitch key onto one flag that defaults to true.
 */
package com.norrivex.miner.bean.config

import com.google.gson.annotations.SerializedName

data class AdMasterInfo(
    @SerializedName("adSwitch")
    var adSwitch:Boolean = true
)
