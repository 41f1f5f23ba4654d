/*
 * Starts the analytics tracker once the app has been created. The runOnBackground flag, fixed at
 * construction, decides whether the start runs inline on the lifecycle callback's thread or is
 * handed to TaskRunner.post.
 */
package app.analytics;

import app.callback.AppLifecycleListener;
import threading.TaskRunner;

public final class DeferredAppInit extends AppLifecycleListener {
    public final boolean runOnBackground;

    public DeferredAppInit(boolean runOnBackground) {
        this.runOnBackground = runOnBackground;
    }

    public static final void initialize() {
        AnalyticsTracker.INSTANCE.initialize();
    }

    @Override
    public void afterAppCreate() {
        // The parent's hook runs first, before the tracker is started.
        super.afterAppCreate();
        Runnable runnable = () -> initialize();
        if (this.runOnBackground) {
            TaskRunner.post(runnable);
        } else {
            runnable.run();
        }
    }
}
