/*
 * Supplies the client's GameInfo on request to a game service.
 */
package app.game;

import com.norrivex.miner.bean.game.GameInfo;

public interface GameInfoProvider {
    GameInfo getClientInfo();
}
