package logging;

import app.log.LogConfig;

/**
 * Keeps the debug log's settings, registered by AppBootstrap.
 */
public class LogRegistry {
    public static LogConfig config;

    public static void register(LogConfig logConfig) {
        config = logConfig;
    }
}
