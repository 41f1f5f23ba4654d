/*
 * Construction reads AppGlobals.logLevel and returns early when it is above zero; otherwise it
 * only reads the debuggable flag.
 */
package app.log;

import app2.AppGlobals;

public class LogConfig {
    public LogConfig() {
        if (AppGlobals.logLevel > 0) {
            return;
        }
        boolean sIsDebuggable = AppGlobals.sIsDebuggable;
    }
}
