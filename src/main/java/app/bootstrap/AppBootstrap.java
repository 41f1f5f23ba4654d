/*
 * Registers a fresh LogConfig with LogRegistry as soon as the bootstrap listener is constructed,
 * before any lifecycle callback runs.
 */
package app.bootstrap;

import app.callback.AppLifecycleListener;
import app.log.LogConfig;
import logging.LogRegistry;

public class AppBootstrap extends AppLifecycleListener {
    public AppBootstrap() {
        LogRegistry.register(new LogConfig());
    }
}
