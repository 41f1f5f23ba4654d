/*
 * Lazily resolves the GameService from the ServiceLocator on first access.
 */
package com.norrivex.miner.base.ad

import app.game.GameService
import app.registry.ServiceLocator

private val clientInfoService by lazy {
    ServiceLocator.getService(GameService::class.java)
}
