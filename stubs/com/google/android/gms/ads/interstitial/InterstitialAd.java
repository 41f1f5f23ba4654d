// Stand-in for Google Mobile Ads (ad service, not rebuilt): an interstitial. A load with an ad unit id fills, one without
// fails; a show (once per ad) is shown, makes an impression worth nothing, then is dismissed. Calls come on the main looper.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class InterstitialAd {
    private final ResponseInfo responseInfo = new ResponseInfo(InterstitialAd.class.getName());
    private OnPaidEventListener paidEventListener;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private InterstitialAd() {
    }

    /**
     * Fills at once without a network request, ignoring the context and request that the real SDK
     * uses to fetch an ad.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(1, "no ad unit id", null));
            } else {
                callback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /**
     * Ignores the activity and opens no screen, whereas a real interstitial fires dismissed only
     * when the user closes it.
     */
    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback c = fullScreenContentCallback;
            if (shown) {
                if (c != null) c.onAdFailedToShowFullScreenContent(new AdError(3, "the ad has already been shown"));
                return;
            }
            shown = true;
            if (c != null) c.onAdShowedFullScreenContent();
            if (c != null) c.onAdImpression();
            if (paidEventListener != null) paidEventListener.onPaidEvent(new AdValue());
            if (c != null) c.onAdDismissedFullScreenContent();
        });
    }
}
