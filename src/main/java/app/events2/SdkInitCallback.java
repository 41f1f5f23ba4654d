/*
 * Receives the TikTok Business SDK init result and logs the elapsed milliseconds since startTime,
 * which the caller takes from SystemClock.elapsedRealtime. Only success sets
 * TikTokState.initialized, so a failed init can be retried later.
 */
package app.events2;

import android.os.SystemClock;

import com.tiktok.TikTokBusinessSdk;

import app.log.Logger;

public final class SdkInitCallback implements TikTokBusinessSdk.TTInitCallback {
    public final long startTime;

    public SdkInitCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void fail(int code, String msg) {
        Logger.info(TikTokState.TAG, "tt sdk init fail,time:" + (SystemClock.elapsedRealtime() - this.startTime) + ",code:" + code + ",msg:" + msg);
    }

    @Override
    public void success() {
        Logger.info(TikTokState.TAG, "tt sdk init suc,time:" + (SystemClock.elapsedRealtime() - this.startTime));
        TikTokState.initialized = true;
    }
}
