/*
 * Models the three outcomes of a real-time ad request: a loaded ad, a timeout, or an error with a
 * code and message.
 */
package com.norrivex.miner.base.ad

import ad.AdBase

sealed class AdRealTimeResult {

    /**
     * 获取到的广告
     */
    data class Success(val ad: AdBase) : AdRealTimeResult()

    /**
     * 请求超时了 未在限定时间内请求到广告
     */
    object Timeout : AdRealTimeResult()

    /**
     * 发生错误了
     */
    data class Error(val code: Int, val msg: String) : AdRealTimeResult()

}
