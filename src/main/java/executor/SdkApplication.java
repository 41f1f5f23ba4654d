/*
 * Lifecycle listener that registers itself as TaskRunner's dispatcher as soon as it is
 * constructed.
 */
package executor;

import app.callback.AppLifecycleListener;
import threading.TaskRunner;

public class SdkApplication extends AppLifecycleListener {
    public SdkApplication() {
        TaskRunner.setDispatcher(this);
    }
}
