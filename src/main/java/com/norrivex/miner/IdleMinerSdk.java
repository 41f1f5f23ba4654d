package com.norrivex.miner;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.norrivex.miner.base.StatisticsService;
import com.norrivex.miner.base.ad.IIdleMinerAdService;
import com.norrivex.miner.base.device.IdleMinerDeviceService;
import com.norrivex.miner.base.test.GearChannelDebugService;

import app.lifecycle.AppLifecycleManager;
import app.registry.ServiceLocator;
import app2.AppGlobals;

/**
 * Entry of the SDK. GameProvider starts it when the app's process starts; Unity's bridge
 * (com.norrivex.minerapi) reaches the SDK's services through it.
 */
public final class IdleMinerSdk {

    /** The lifecycle manager that holds every module; null until init has run. */
    public static AppLifecycleManager lifecycleManager;

    private static final StatisticsService statisticsService = new StatisticsService();
    private static final IdleMinerDeviceService deviceService = new IdleMinerDeviceService();
    private static final GearChannelDebugService channelDebugService = new GearChannelDebugService();

    private IdleMinerSdk() {
    }

    /**
     * Sets the application context and the debuggable flag, then builds the modules once.
     * Must run before the first activity is created.
     */
    public static synchronized void init(Context context) {
        if (context == null || lifecycleManager != null) {
            return;
        }
        Context application = context.getApplicationContext();
        AppGlobals.sApplicationContext = application;
        AppGlobals.sIsDebuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        lifecycleManager = new AppLifecycleManager();
        lifecycleManager.initModules(application);
    }

    /** The ad service that the ad module registers; null when the ad module is not built. */
    public static IIdleMinerAdService getAdService() {
        return ServiceLocator.getService(IIdleMinerAdService.class);
    }

    public static StatisticsService getStatisticsService() {
        return statisticsService;
    }

    public static IdleMinerDeviceService getDeviceService() {
        return deviceService;
    }

    public static GearChannelDebugService getChannelDebugService() {
        return channelDebugService;
    }
}
