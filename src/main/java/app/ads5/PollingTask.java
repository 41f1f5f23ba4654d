/*
 * Polls on a fixed delay. Each run reports a GolfTag ad trigger to the host when HttpApi says the
 * network is available, and otherwise only logs, in debuggable builds only. Every run then posts a
 * new PollingTask with the same host and delay, so polling goes on whatever the network state.
 */
package app.ads5;

import app2.AppGlobals;
import app.http.HttpApi;
import app.strings.XorStrings;
import com.norrivex.miner.bean.config.Tag.GolfTag;
import app.log.Logger;
import threading.TaskRunner;

public class PollingTask implements Runnable {

    public final AdApplication host;
    public final int delayMillis;

    public PollingTask(AdApplication host, int delayMillis) {
        this.host = host;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        if (HttpApi.isNetworkAvailable()) {
            if (AppGlobals.sIsDebuggable) {
                Logger.debug(
                        XorStrings.decrypt(""),
                        XorStrings.decrypt("")
                );
            }
            host.trackAdTrigger(GolfTag.INSTANCE);
        } else {
            if (AppGlobals.sIsDebuggable) {
                Logger.debug(
                        XorStrings.decrypt(""),
                        XorStrings.decrypt("")
                );
            }
        }

        // Schedule the next poll with the same delay
        TaskRunner.postDelayed(new PollingTask(host, delayMillis), delayMillis);
    }
}
