/*
 * Tracks device connectivity in static state that it shares with RefreshTask. registerReceiver
 * installs one NetworkChangeReceiver, whose broadcasts call scheduleRefresh. That posts a
 * RefreshTask, which re-queries the active NetworkInfo, updates the connected flag, and notifies
 * weakly held listeners with a type code from getNetworkType. getNetworkInfo caches the last
 * NetworkInfo and re-queries only when it is missing or unusable.
 */
package app.network;

import com.norrivex.miner.base.ad.AdLogUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app2.AppGlobals;
import app.http.NetworkStateListener;
import app.log.Logger;
import app.strings.XorStrings;
import text.StringUtils;
import threading.TaskRunner;

public class NetworkMonitor {

    public static final String TAG = XorStrings.decrypt("");

    public static BroadcastReceiver receiver = null;
    /**
     * Cached active network. Each RefreshTask run replaces it, and it is cleared once retries run
     * out.
     */
    public static volatile NetworkInfo currentNetwork = null;
    /**
     * Last result of updateConnectionState, written under the class lock.
     */
    public static volatile boolean connected = false;
    /**
     * Listeners are held through weak references so they can be collected. The copy-on-write list
     * lets notifyListeners iterate while others add entries.
     */
    public static final List<WeakReference<NetworkStateListener>> listeners = new CopyOnWriteArrayList<>();
    /**
     * Cleared while a refresh or retry is running and set back to true when each run ends.
     */
    public static volatile boolean available = true;
    /**
     * Retries since the last scheduleRefresh; reset to 0 there and on a successful refresh.
     */
    public static int retryCount = 0;
    /**
     * Non-null while a refresh cycle is pending or retrying. Clearing it makes the next
     * scheduleRefresh build a new RefreshTask.
     */
    public static Runnable refreshTask = null;
    public static Runnable retryTask = null;
    /**
     * When set, this task is posted on every RefreshTask run and on each successful retry.
     */
    public static Runnable onConnectedTask = null;

    public static boolean setNetworkAvailable(boolean available) {
        NetworkMonitor.available = available;
        return available;
    }

    /**
     * Returns the cached NetworkInfo and re-queries only when nothing is cached, or the cached one
     * is unavailable or neither connected nor connecting. The result may be null.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        if (currentNetwork == null) {
            currentNetwork = queryNetworkInfo(context);
        } else if (!currentNetwork.isAvailable() || !currentNetwork.isConnectedOrConnecting()) {
            currentNetwork = queryNetworkInfo(context);
        }
        return currentNetwork;
    }

    /**
     * Returns null for a null context, when there is no ConnectivityManager, or on any error. The
     * argument is only null-checked; the service always comes from the application context.
     */
    public static NetworkInfo queryNetworkInfo(Context context) {
        try {
            ConnectivityManager cm;
            if (context == null || ((ConnectivityManager) AppGlobals.sApplicationContext.getSystemService(XorStrings.decrypt(""))) == null) {
                return null;
            }
            cm = (ConnectivityManager) AppGlobals.sApplicationContext.getSystemService(XorStrings.decrypt(""));
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo;
        } catch (Throwable e) {
            Logger.error(TAG, XorStrings.decrypt("") + e);
            return null;
        }
    }

    /**
     * Maps the active network to a code: types 1 and 6 give 1. Type 0 gives 3, 2, 4 or 5 for the
     * listed subtypes. Anything else, including no network or an unlisted subtype, gives 10. For
     * example, type 0 with subtype 13 returns 4, and type 0 with subtype 0 returns 10.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        if (networkInfo != null) {
            int type = networkInfo.getType();
            if (type != 1 && type != 6) {
                if (type == 0) {
                    int subType = networkInfo.getSubtype();
                    if (subType == 7 || subType == 3 || subType == 14 || subType == 5 || subType == 6 || subType == 12 || subType == 8 || subType == 10 || subType == 15 || subType == 9) {
                        return 3;
                    }
                    if (subType == 1 || subType == 4 || subType == 2 || subType == 11) {
                        return 2;
                    }
                    if (subType == 13) {
                        return 4;
                    }
                    if (subType == 20) {
                        return 5;
                    }
                }
            } else {
                return 1;
            }
        }
        return 10;
    }

    /**
     * Posts the work to the TaskRunner handler so the receiver is created and registered on that
     * thread. It registers only while receiver is null, then recomputes the connected flag
     * straight away.
     */
    public static void registerReceiver(final Context context) {
        TaskRunner.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (NetworkMonitor.receiver == null) {
                    NetworkMonitor.receiver = new NetworkChangeReceiver();
                    IntentFilter filter = new IntentFilter(XorStrings.decrypt(""));
                    context.registerReceiver(NetworkMonitor.receiver, filter);
                }
                NetworkMonitor.updateConnectionState(context);
            }
        });
    }

    /**
     * A network counts as connected if isConnected is true, or if it is both available and
     * connected-or-connecting. When it is not connected, the type and state flags are logged. A
     * null context returns false without touching the stored flag.
     */
    public static boolean updateConnectionState(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo networkInfo = getNetworkInfo(context);
        boolean connected = networkInfo == null ? false : networkInfo.isConnected() || (networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting());
        if (!connected) {
            String typeInfo = networkInfo != null
                    ? StringUtils.appendText("", new StringBuilder().append(networkInfo.getType())
                        .append(XorStrings.decrypt(""))
                        .append(XorStrings.decrypt(networkInfo.isAvailable() ? "" : ""))
                        .append(XorStrings.decrypt(""))
                        .append(networkInfo.isConnected() ? "" : XorStrings.decrypt(""))
                        .append(XorStrings.decrypt(""))
                        .append(networkInfo.isConnectedOrConnecting() ? "" : XorStrings.decrypt("")))
                    : XorStrings.decrypt("");
            Logger.error(TAG, AdLogUtils.appendEncoded("", new StringBuilder(), typeInfo).toString());
        }
        // Writes under the class lock, the same lock notifyListeners holds.
        synchronized (NetworkMonitor.class) {
            if (connected != NetworkMonitor.connected) {
                NetworkMonitor.connected = connected;
            }
        }
        return connected;
    }

    /**
     * Each live listener receives true for any positive type other than 10; for example, 3 reports
     * true and 10 reports false. Listeners run on the caller's thread while the class lock is
     * held. Cleared references are skipped, not removed.
     */
    public static void notifyListeners(int networkType) {
        synchronized (NetworkMonitor.class) {
            for (WeakReference<NetworkStateListener> ref : listeners) {
                if (ref != null && ref.get() != null) {
                    ref.get().onNetworkStateChanged(networkType > 0 && networkType != 10, networkType);
                }
            }
        }
    }

    /**
     * Resets retries and posts the single RefreshTask. If a cycle is already pending, its queued
     * refresh and retry are removed first, so a burst of broadcasts runs one refresh. A reused
     * task keeps the context it was first built with.
     */
    public static void scheduleRefresh(final Context context) {
        retryCount = 0;
        if (refreshTask == null) {
            refreshTask = new RefreshTask(context);
            TaskRunner.getHandler().post(refreshTask);
        } else {
            TaskRunner.getHandler().removeCallbacks(retryTask);
            TaskRunner.getHandler().removeCallbacks(refreshTask);
            TaskRunner.getHandler().post(refreshTask);
        }
    }
}
