/*
 * All four fields lack defaults and must be passed at construction.
 */
package com.norrivex.miner.bean

data class UserInfo(
    var identity_type : String,
    var is_new : Boolean,
    var token : String,
    var uid : String
)
