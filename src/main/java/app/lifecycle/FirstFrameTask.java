/*
 * Posted once, for the first created activity. It delivers afterFirstActivityFirstFrame to each
 * manager listener with that activity, then schedules the four timed cold-start tasks.
 */
package app.lifecycle;

import app.callback.AppLifecycleListener;
import threading.TaskRunner;

import android.app.Activity;

public class FirstFrameTask implements Runnable {
    public final AppLifecycleManager manager;
    public final Activity activity;

    public FirstFrameTask(AppLifecycleManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        AppLifecycleManager mgr = manager;
        Activity act = activity;

        for (AppLifecycleListener listener : mgr.listeners) {
            listener.afterFirstActivityFirstFrame(act);
        }

        // All four delays count from this run, not from each other, so the tasks fire about 1, 3,
        // 5 and 10 seconds later.
        TaskRunner.postDelayed(new ColdStartOneSecondTask(mgr), 1000L);
        TaskRunner.postDelayed(new ColdStartThreeSecondTask(mgr), 3000L);
        TaskRunner.postDelayed(new ColdStartFiveSecondTask(mgr), 5000L);
        TaskRunner.postDelayed(new ColdStartTenSecondTask(mgr), 10000L);
    }
}
