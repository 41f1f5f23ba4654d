// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): a rewarded ad, one per ad unit id. A load with an
// ad unit id fills, one without fails; a show displays, rewards, then hides. Listener calls come on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd ad;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return INSTANCES.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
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
            listener.onUserRewarded(shown, new MaxReward());
            listener.onAdHidden(shown);
        });
    }

    public void showAd(Activity activity) {
        showAd();
    }
}
