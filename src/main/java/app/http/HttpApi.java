/*
 * Static entry point for HTTP calls. Both request overloads forward to the delegate given to
 * setDelegate, which must be an HttpReporter. isNetworkAvailable asks NetworkMonitor to recompute
 * connectivity for the application context.
 */
package app.http;

import java.util.Map;

import app2.AppGlobals;
import app.network.HttpReporter;
import app.network.NetworkMonitor;

public class HttpApi {
    public static HttpDelegate delegate;
    public static final int HTTP_GET = 1;
    public static final int HTTP_POST = 2;

    public static void setDelegate(HttpDelegate httpDelegate) {
        delegate = httpDelegate;
    }

    /**
     * setDelegate must be called first: with no delegate, send is invoked on null and throws
     * NullPointerException. A delegate that is not an HttpReporter fails the cast with
     * ClassCastException.
     */
    public static String request(int method, String url, Map<String, String> params, ResponseCallback callback) {
        HttpReporter reporter = (HttpReporter) delegate;
        // Passes null headers, since this overload takes no header map.
        return reporter.send(method, url, null, params, callback);
    }

    public static String request(int method, String url, Map<String, String> headers,
                                 Map<String,String> params, ResponseCallback callback) {
        HttpReporter reporter = (HttpReporter) delegate;
        return reporter.send(method, url, headers, params, callback);
    }

    /**
     * Has a side effect: it also updates NetworkMonitor.connected. It returns false when the
     * application context is null.
     */
    public static boolean isNetworkAvailable() {
        return NetworkMonitor.updateConnectionState(AppGlobals.sApplicationContext);
    }
}
