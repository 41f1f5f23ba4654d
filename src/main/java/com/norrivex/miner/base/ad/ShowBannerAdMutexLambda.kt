/*
 * Holds one lazily created coroutine Mutex, private to this file.
 */
package com.norrivex.miner.base.ad

import kotlinx.coroutines.sync.Mutex

private val showBannerAdMutex by lazy { Mutex() }
