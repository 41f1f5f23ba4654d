/*
 * Calls afterColdStartFinishedTenSecond on each of the manager's listeners. FirstFrameTask posts
 * it with a 10000 ms delay.
 */
package app.lifecycle;

import app.callback.AppLifecycleListener;

public class ColdStartTenSecondTask implements Runnable {
    public final AppLifecycleManager manager;

    public ColdStartTenSecondTask(AppLifecycleManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        AppLifecycleManager mgr = manager;
        for (AppLifecycleListener listener : mgr.listeners) {
            listener.afterColdStartFinishedTenSecond();
        }
    }
}
