package com.norrivex.miner.game;

import static org.junit.Assert.assertEquals;

import app.game.GameService;
import app.registry.ServiceLocator;
import device.info.DeviceInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import support.SdkModules;

/** The game's level, given by Unity's watcher, read where the ad service and the requests read it. */
@RunWith(RobolectricTestRunner.class)
public class IdleMinerGameInfoServiceTest {
    @Test
    public void theWatchersLevelReachesTheAdServiceAndTheRequestParams() throws Exception {
        SdkModules.start();
        IdleMinerGameInfoService service = new IdleMinerGameInfoService();
        service.addGameInfoWatcher(() -> new IdleMinerGameInfo("12"));
        // IdleMinerAdServiceV2 reads it so, before each show
        assertEquals("12", ServiceLocator.getService(GameService.class).getGameInfo().getCurLevel());
        assertEquals("{\"curLevel\":\"12\"}", DeviceInfo.getClientInfo());

        service.addGameInfoWatcher(() -> null); // no info from the game: the (hidden) default level
        assertEquals("{\"curLevel\":\"\"}", DeviceInfo.getClientInfo());
    }
}
