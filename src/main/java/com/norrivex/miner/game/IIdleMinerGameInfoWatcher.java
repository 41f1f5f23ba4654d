/*
 * Interface through which an implementer supplies an IdleMinerGameInfo via getClientInfo.
 */
package com.norrivex.miner.game;

public interface IIdleMinerGameInfoWatcher {
    IdleMinerGameInfo getClientInfo();
}
