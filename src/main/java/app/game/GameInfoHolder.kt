/*
 * Stores one GameInfoProvider and forwards game-info requests to it, returning null until a
 * provider has been set.
 */
package app.game

import com.norrivex.miner.bean.game.GameInfo

class GameInfoHolder : GameService {
    private var client: GameInfoProvider? = null

    override fun setClientInfoProvider(provider: GameInfoProvider) {
        client = provider
    }

    override fun getGameInfo(): GameInfo? {
        val c = client
        if (c != null) return c.getClientInfo()
        return null
    }
}
