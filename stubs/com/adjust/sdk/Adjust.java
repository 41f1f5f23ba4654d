// Stand-in for the Adjust SDK (attribution service; its app token is hidden in this tree and its
// servers cannot be reached): records what it is handed in logcat and answers its callbacks.
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Adjust {
    static final String TAG = "AdjustStandIn";
    static final Handler main = new Handler(Looper.getMainLooper());
    static AdjustConfig config;
    static final Map<String, String> globalCallbackParameters = new LinkedHashMap<>();

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(TAG, "initSdk token=" + adjustConfig.appToken + " env=" + adjustConfig.environment);
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event.eventToken + " revenue=" + event.revenue + " " + event.currency
                + " params=" + event.callbackParameters);
    }

    public static void isEnabled(Context context, OnIsEnabledListener listener) {
        boolean enabled = config != null;
        main.post(() -> listener.onIsEnabledRead(enabled));
    }

    public static void addGlobalCallbackParameter(String key, String value) {
        globalCallbackParameters.put(key, value);
        Log.i(TAG, "addGlobalCallbackParameter " + key + "=" + value);
    }

    /** No attribution server answers here, so the listener gets what was received: nothing. */
    public static void getAttribution(OnAttributionReadListener listener) {
        main.post(() -> listener.onAttributionRead(null));
    }
}
