/*
 * Connects a watcher to the located GameService. Registering a watcher installs a provider that,
 * on every query, pulls the watcher's info, logs it and copies its level into a new GameInfo.
 */
package com.norrivex.miner.game

import com.norrivex.miner.bean.game.GameInfo
import app.game.GameInfoProvider
import app.game.GameService
import app.log.Logger
import app.registry.ServiceLocator
import app.strings.XorStrings

class IdleMinerGameInfoService {
    private val logTag = XorStrings.decode("")

    /**
     * Resolved only once, on the first registration.
     */
    private val gameInfoServiceLazy = lazy {
        ServiceLocator.getService(GameService::class.java)
    }

    fun addGameInfoWatcher(iIdleMinerGameInfoWatcher: IIdleMinerGameInfoWatcher) {
        gameInfoServiceLazy.value?.setClientInfoProvider(object : GameInfoProvider {
            override fun getClientInfo(): GameInfo {
                val gameInfo = iIdleMinerGameInfoWatcher.getClientInfo()
                Logger.debug(
                    logTag,
                    XorStrings.decode("") + gameInfo
                )

                // A null watcher result or null level falls back to a decoded default.
                return com.norrivex.miner.bean.game.GameInfo(
                    gameInfo?.curLevel?: XorStrings.decode("")
                )
            }
        })
    }
}
