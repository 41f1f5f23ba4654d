// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): an interstitial. A load with an ad unit id fills,
// one without fails; a show displays, then hides. Listener calls come on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(-1, "no ad unit id"));
                return;
            }
            ad = new MaxAd(adUnitId);
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            MaxAd shown = ad;
            ad = null;
            if (listener == null) return;
            if (shown == null) {
                listener.onAdDisplayFailed(new MaxAd(adUnitId), new MaxError(-1, "no ad is ready"));
                return;
            }
            listener.onAdDisplayed(shown);
            listener.onAdHidden(shown);
        });
    }

    public void showAd(Activity activity) {
        showAd();
    }
}
