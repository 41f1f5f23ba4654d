/*
 * Registry service that takes a GameInfo provider and exposes the game info.
 */
package app.game;

import app.registry.AdServiceBase;
import com.norrivex.miner.bean.game.GameInfo;

public interface GameService extends AdServiceBase {
    void setClientInfoProvider(GameInfoProvider gameInfoProvider);

    GameInfo getGameInfo();
}
