/*
 * Calls afterColdStartFinishedThreeSecond on each of the manager's listeners. FirstFrameTask posts
 * it with a 3000 ms delay.
 */
package app.lifecycle;

import app.callback.AppLifecycleListener;

public class ColdStartThreeSecondTask implements Runnable {
    public final AppLifecycleManager manager;

    public ColdStartThreeSecondTask(AppLifecycleManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        AppLifecycleManager mgr = manager;
        for (AppLifecycleListener listener : mgr.listeners) {
            listener.afterColdStartFinishedThreeSecond();
        }
    }
}
