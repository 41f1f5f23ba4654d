/*
 * Calls afterColdStartFinishedFiveSecond on each of the manager's listeners. FirstFrameTask posts
 * it with a 5000 ms delay.
 */
package app.lifecycle;

import app.callback.AppLifecycleListener;

public class ColdStartFiveSecondTask implements Runnable {
    public final AppLifecycleManager manager;

    public ColdStartFiveSecondTask(AppLifecycleManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        AppLifecycleManager mgr = manager;
        for (AppLifecycleListener listener : mgr.listeners) {
            listener.afterColdStartFinishedFiveSecond();
        }
    }
}
