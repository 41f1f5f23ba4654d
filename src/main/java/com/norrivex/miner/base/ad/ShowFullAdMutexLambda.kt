package com.norrivex.miner.base.ad

import kotlinx.coroutines.sync.Mutex

/**
 * 插屏和激励互斥锁
 */
private val showFullAdMutex by lazy { Mutex() }
