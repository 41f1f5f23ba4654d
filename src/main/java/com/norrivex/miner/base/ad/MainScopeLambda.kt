/*
 * Holds one lazily created main-dispatcher coroutine scope, shared across this package.
 */
package com.norrivex.miner.base.ad

import kotlinx.coroutines.MainScope

val mMainScope by lazy { MainScope() }
