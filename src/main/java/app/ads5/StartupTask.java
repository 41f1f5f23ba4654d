/*
 * Handles the AdCallback result. On success it posts a logged task that loads ad placements with
 * the application context and the host's load callback, then reports a DeltaTag trigger. Failure
 * is ignored.
 */
package app.ads5;

import app2.AppGlobals;
import app.ads6.AdCallback;
import app.strings.XorStrings;
import com.norrivex.miner.bean.config.Tag.DeltaTag;
import app.log.Logger;
import threading.TaskRunner;

public class StartupTask implements AdCallback {

    public final AdApplication host;

    public StartupTask(AdApplication host) {
        this.host = host;
    }

    @Override
    public void onSuccess() {
        TaskRunner.postLogged(new Runnable() {
            @Override
            public void run() {
                host.getAdLoader().loadPlaces(AppGlobals.sApplicationContext, host.getLoadCallback());

                Logger.debug(
                        XorStrings.decrypt(""),
                        XorStrings.decrypt("")
                );

                // The trigger is reported after loadPlaces is called, inside the same posted task.
                host.trackAdTrigger(DeltaTag.INSTANCE);
            }
        });
    }

    @Override
    public void onFailure() {
    }
}
