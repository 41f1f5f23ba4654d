/*
 * Drives save, get and login on IdleMinerUserService against a local server stub. Every callback
 * appends one line to a shared log, and each test polls SdkModules.until for that log to grow.
 * Because get is only called after save's line has arrived, the order of the log is fixed. setUp
 * starts the SDK, points both server URLs at the stub and builds a fresh service. tearDown stops
 * the stub.
 */
package com.norrivex.miner.base.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import app.config2.AppConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.server.GameServerStub;
import support.SdkModules;

/**
 * Cloud user data as Unity calls it: IdleMinerUserService → UserRepository → HttpApi → the server
 * stand-in. The answer's data is decrypted with a hidden cipher name, so only a blank data can be
 * answered; the tests show what the callbacks get for it and for a failing status.
 */
@RunWith(RobolectricTestRunner.class)
public class IdleMinerUserServiceTest {
    /**
     * The tests compare this list as a whole, so both the count and the order of callbacks matter;
     * the log is not shared between tests because JUnit builds a new instance for each test.
     */
    private final List<String> log = new ArrayList<>();
    private GameServerStub server;
    private IdleMinerUserService service;

    @Before
    public void setUp() throws Exception {
        SdkModules.start();
        SdkModules.network(false); // keeps the stat uploads off this server
        server = new GameServerStub();
        server.start();
        // Both URLs go to the stub, so every request the service makes in these tests is seen by
        // server.requests().
        AppConfig.ServerUrls.configureUrls(server.url(), server.url());
        service = new IdleMinerUserService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSaveAnsweredOkSucceedsAndAGetAnsweredWithBlankDataFails() {
        service.saveData("coins", "12", "int", save);
        assertTrue(SdkModules.until(5_000, () -> log.size() == 1));
        service.getData("coins", "int", get);
        assertTrue(SdkModules.until(5_000, () -> log.size() == 2));
        // The message part is empty, which is why "get fail -200 " ends in a space.
        assertEquals(List.of("save ok", "get fail -200 "), log);
        // Index 0 is the save, since get is only sent after save's callback.
        assertEquals("POST", server.requests().get(0).method);
    }

    @Test
    public void aFailingStatusReachesTheFailCallbacksWithTheStatus() {
        // The 0 given to the stub comes back as the message of both fail callbacks, after the same
        // -200 code.
        server.answer("/", 0, "");
        service.saveData("coins", "12", "int", save);
        assertTrue(SdkModules.until(5_000, () -> log.size() == 1));
        service.getData("coins", "int", get);
        assertTrue(SdkModules.until(5_000, () -> log.size() == 2));
        assertEquals(List.of("save fail -200 0", "get fail -200 0"), log);
    }

    @Test
    public void loginWaitsForAnAdvertisingIdTheBlankPlaceholderCheckRefusesAndBehindItABlankAnswerFails() {
        service.login("", login);
        // With an empty advertising id, login sends nothing and reports nothing within 1 s, so
        // until returns false here.
        assertFalse(SdkModules.until(1_000, () -> !server.requests().isEmpty() || !log.isEmpty()));

        // what the device service's gaid callback runs
        service.getUserService().login("", new IdleMinerUserService.LoginResultAdapter(service, login));
        assertTrue(SdkModules.until(5_000, () -> log.size() == 1));
        // Called directly, login reaches the server, and the blank answer gives the same -200 code
        // with an empty message as get.
        assertEquals(List.of("login fail -200 "), log);
    }

    private final IIdleMinerSaveDataCallback save = new IIdleMinerSaveDataCallback() {
        @Override public void onSaveFail(int code, String msg) { log.add("save fail " + code + " " + msg); }
        @Override public void onSaveSuc() { log.add("save ok"); }
    };
    private final IIdleMinerGetDataCallback get = new IIdleMinerGetDataCallback() {
        @Override public void onGetFail(int code, String msg) { log.add("get fail " + code + " " + msg); }
        @Override public void onGetSuc(String data) { log.add("get ok " + data); }
    };
    private final IIdleMinerLoginCallback login = new IIdleMinerLoginCallback() {
        @Override public void onLoginFail(int code, String msg) { log.add("login fail " + code + " " + msg); }
        @Override public void onLoginSuc(IdleMinerUserInfo info) { log.add("login ok " + info); }
    };
}
