/*
 * Mutable data class whose fields all have defaults, so it can be built with no arguments;
 * is_valid starts false.
 */
package com.norrivex.miner.bean

data class SubCheckInfo(
    var is_valid : Boolean = false,
    var expire_at : Long? = 0,
    var product_id : String? = "",
    var did : String? = "",
    var uid : String? = "",
    var order_id : String? = "",
    var price : String? = "",
    var currency : String? = "",
    var ori_transaction_id : String? = "",
    var cancel_at : Long? = 0,
)
