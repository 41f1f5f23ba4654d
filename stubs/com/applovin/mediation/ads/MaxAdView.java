// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): a banner/MREC view. It draws nothing and never
// refreshes; a load with an ad unit id fills, one without fails (listener calls on the main looper).
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void stopAutoRefresh() {
        // the stand-in never refreshes
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, new MaxError(-1, "no ad unit id"));
            } else {
                listener.onAdLoaded(new MaxAd(adUnitId));
            }
        });
    }
}
