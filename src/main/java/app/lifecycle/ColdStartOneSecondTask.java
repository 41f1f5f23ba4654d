/*
 * Runs 1000 ms after FirstFrameTask. It first registers the manager's network listener with
 * NetworkMonitor, weakly and at most once, then calls afterColdStartFinishedOneSecond on each
 * manager listener.
 */
package app.lifecycle;

import app.callback.AppLifecycleListener;
import app.http.NetworkStateListener;
import app.network.NetworkMonitor;

import java.lang.ref.WeakReference;

public class ColdStartOneSecondTask implements Runnable {
    public final AppLifecycleManager manager;

    public ColdStartOneSecondTask(AppLifecycleManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        AppLifecycleManager mgr = manager;
        NetworkStateListener callback = mgr.netConnectListener;
        // register the network listener once, held weakly
        synchronized (NetworkMonitor.class) {
            boolean registered = false;
            // Matches by identity on the referent. Entries whose referent was collected never
            // match.
            for (WeakReference<NetworkStateListener> reference : NetworkMonitor.listeners) {
                if (reference != null && reference.get() == callback) {
                    registered = true;
                    break;
                }
            }
            if (!registered && callback != null && !NetworkMonitor.listeners.contains(callback)) {
                // NetworkMonitor keeps only a weak reference, so the listener stays registered
                // only while the manager's field still holds it.
                NetworkMonitor.listeners.add(new WeakReference<>(callback));
            }
        }

        for (AppLifecycleListener listener : mgr.listeners) {
            listener.afterColdStartFinishedOneSecond();
        }
    }
}
