/*
 * Starts the TikTok Business SDK after the app is created. It runs only if no earlier init
 * succeeded and both configured app ids are non-empty. A missing id logs a message and returns. In
 * debuggable builds it turns on SDK debug mode and debug logging. Init is asynchronous:
 * SdkInitCallback records the outcome in TikTokState.
 */
package app.events2;

import android.os.SystemClock;

import com.tiktok.TikTokBusinessSdk;

import app2.AppGlobals;
import app.callback.AppLifecycleListener;
import app.config2.AppConfig;
import app.log.Logger;
import app.strings.XorStrings;

public final class TikTokInitTask extends AppLifecycleListener {
    public final String tag = XorStrings.decrypt("");

    @Override
    public void afterAppCreate() {
        super.afterAppCreate();

        Logger.info(tag, XorStrings.decrypt(""));
        // The flag is set only by a successful init callback, so a pending or failed init does not
        // block this path.
        if (TikTokState.initialized) {
            Logger.info(TikTokState.TAG, XorStrings.decrypt(""));
            return;
        }
        String str = AppConfig.AdjustConfig2.TT_APPID;
        if (str != null && str.length() != 0) {
            str = AppConfig.AdjustConfig2.TT_SUB_APPID;
            if (str == null || str.length() == 0) {
                Logger.info(TikTokState.TAG, XorStrings.decrypt(""));
                return;
            }
            TikTokBusinessSdk.TTConfig appId = new TikTokBusinessSdk.TTConfig(AppGlobals.sApplicationContext).setAppId(AppConfig.AdjustConfig2.TT_APPID).setTTAppId(AppConfig.AdjustConfig2.TT_SUB_APPID).enableAutoIapTrack();
            if (AppGlobals.sIsDebuggable) {
                appId.openDebugMode().disableAutoEnhancedDataPostbackEvent().setLogLevel(TikTokBusinessSdk.LogLevel.DEBUG);
            }
            // Taken just before initializeSdk, so the callback's logged time covers only the init
            // call.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            TikTokBusinessSdk.initializeSdk(appId, new SdkInitCallback(elapsedRealtime));
            // Tracking is started straight away without waiting for the init callback.
            TikTokBusinessSdk.startTrack();
            return;
        }
        Logger.info(TikTokState.TAG, XorStrings.decrypt(""));
    }
}
