/*
 * Runs one refresh of NetworkMonitor's shared state: it re-queries the active network and
 * recomputes the connected flag. If not connected, it schedules a retry Runnable that tries again
 * with growing delays until it connects or gives up. Whatever the outcome, each run posts
 * onConnectedTask if it is set and notifies listeners with the current type, with
 * NetworkMonitor.available cleared while it works.
 */
package app.network;

import android.content.Context;

import app2.AppGlobals;
import threading.TaskRunner;

public class RefreshTask implements Runnable {

    /**
     * Context from the broadcast that started the cycle. The retry prefers the application context
     * for its query but passes this context to updateConnectionState.
     */
    public final Context context;

    public RefreshTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Forces a fresh query, bypassing the cache check in getNetworkInfo.
        Context appContext = this.context;
        if (appContext != null) {
            NetworkMonitor.currentNetwork = NetworkMonitor.queryNetworkInfo(appContext);
        }
        NetworkMonitor.setNetworkAvailable(false);
        // On success the cycle ends. Clearing refreshTask makes the next scheduleRefresh build a
        // new task.
        if (NetworkMonitor.updateConnectionState(this.context)) {
            NetworkMonitor.refreshTask = null;
            NetworkMonitor.retryCount = 0;
            NetworkMonitor.retryTask = null;
        } else if (NetworkMonitor.retryTask == null) {
            // Only one retry Runnable is created per cycle; a later run while it exists schedules
            // nothing new.
            NetworkMonitor.retryTask = new Runnable() {
                @Override
                public void run() {
                    Context ctx = AppGlobals.sApplicationContext;
                    if (ctx == null) {
                        ctx = RefreshTask.this.context;
                    }
                    String logTag = NetworkMonitor.TAG;
                    if (ctx != null) {
                        NetworkMonitor.currentNetwork = NetworkMonitor.queryNetworkInfo(ctx);
                    }
                    NetworkMonitor.setNetworkAvailable(false);
                    if (NetworkMonitor.updateConnectionState(RefreshTask.this.context)) {
                        NetworkMonitor.refreshTask = null;
                        NetworkMonitor.retryCount = 0;
                        NetworkMonitor.retryTask = null;
                        // Refills the cache before computing the type that listeners receive.
                        NetworkMonitor.getNetworkInfo(RefreshTask.this.context);
                        if (NetworkMonitor.onConnectedTask != null) {
                            TaskRunner.postTask(NetworkMonitor.onConnectedTask);
                        }
                        int netType = NetworkMonitor.getNetworkType(RefreshTask.this.context);
                        NetworkMonitor.notifyListeners(netType);
                    } else if (++NetworkMonitor.retryCount < 4) {
                        // Each further attempt waits 5 s longer than the one before
                        TaskRunner.getHandler().postDelayed(NetworkMonitor.retryTask,
                                (NetworkMonitor.retryCount > 0 ? NetworkMonitor.retryCount * 5000 : 0) + 5000);
                    } else {
                        // After the fourth failed retry the cycle ends, and the cache and both
                        // task fields are cleared so the next broadcast starts over. The connected
                        // flag keeps its last computed value.
                        NetworkMonitor.currentNetwork = null;
                        NetworkMonitor.refreshTask = null;
                        NetworkMonitor.retryTask = null;
                        synchronized (NetworkMonitor.class) {
                            boolean connected = NetworkMonitor.connected;
                        }
                    }
                    // Set back to true after every retry run, whether it connected or not.
                    NetworkMonitor.setNetworkAvailable(true);
                }
            };
            // retryCount is 0 here after scheduleRefresh, so the first retry waits 5000 ms. Failed
            // retries raise the count to 1, 2 and 3, giving waits of 10000, 15000 and 20000 ms.
            // The retry that raises it to 4 stops.
            TaskRunner.getHandler().postDelayed(NetworkMonitor.retryTask,
                    (NetworkMonitor.retryCount > 0 ? NetworkMonitor.retryCount * 5000 : 0) + 5000);
        }
        // This runs even when not connected, so onConnectedTask and the listeners fire on every
        // refresh. With no network, listeners get type 10 and false.
        if (NetworkMonitor.onConnectedTask != null) {
            TaskRunner.postTask(NetworkMonitor.onConnectedTask);
        }
        NetworkMonitor.getNetworkInfo(this.context);
        int netType = NetworkMonitor.getNetworkType(this.context);
        NetworkMonitor.notifyListeners(netType);
        NetworkMonitor.setNetworkAvailable(true);
    }
}
