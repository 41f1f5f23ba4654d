// Stand-in for the TikTok Business SDK (its app ids are hidden in this tree and its servers cannot
// be reached): records its setup and events in logcat and answers the init callback.
package com.tiktok;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tiktok.appevents.base.TTBaseEvent;

public final class TikTokBusinessSdk {
    static final String TAG = "TikTokStandIn";
    static TTConfig config;

    public enum LogLevel {
        DEBUG
    }

    public interface TTInitCallback {
        void fail(int code, String msg);

        void success();
    }

    public static class TTConfig {
        public final Context context;
        public String appId;
        public String ttAppId;
        public boolean autoIapTrack;
        public boolean debugMode;
        public boolean enhancedDataPostback = true;
        public LogLevel logLevel;

        public TTConfig(Context context) {
            this.context = context;
        }

        public TTConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }

        public TTConfig enableAutoIapTrack() {
            autoIapTrack = true;
            return this;
        }

        public TTConfig openDebugMode() {
            debugMode = true;
            return this;
        }

        public TTConfig disableAutoEnhancedDataPostbackEvent() {
            enhancedDataPostback = false;
            return this;
        }

        public TTConfig setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }

    public static void initializeSdk(TTConfig ttConfig, TTInitCallback callback) {
        config = ttConfig;
        Log.i(TAG, "initializeSdk appId=" + ttConfig.appId + " ttAppId=" + ttConfig.ttAppId);
        // Always answers success and never fail, though the real SDK can fail to start; startTrack
        // and trackTTEvent below only log instead of sending anything.
        new Handler(Looper.getMainLooper()).post(callback::success);
    }

    public static void startTrack() {
        Log.i(TAG, "startTrack");
    }

    public static void trackTTEvent(TTBaseEvent event) {
        Log.i(TAG, "trackTTEvent " + event);
    }
}
