/*
 * Reports a load whose activity can no longer be used as an AD_ACTIVITY_DESTROY error to the
 * listener. LoadCallback posts it after both successful and failed loads, and the ad field only
 * selects the message prefix.
 */
package app.interstitial;

import com.norrivex.miner.base.ad.AdLogUtils;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import ads.AdLoadListener;
import app.strings.XorStrings;
import errors.AdErrorCode;

public class LoadFailureTask implements Runnable {
    public final InterstitialAd ad;
    public final AdLoadListener listener;
    public final Activity activity;

    public LoadFailureTask(AdmobInterstitial admobInterstitial, InterstitialAd ad, AdLoadListener listener, Activity activity) {
        this.ad = ad;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run() {

        // A non-null ad, meaning the load succeeded, selects a message prefix; otherwise the
        // prefix is empty.
        String sub = ad != null ? XorStrings.decrypt("") : "";

        if (listener == null) return;
        // All three branches report the same code; a null activity is passed on as a null context,
        // and each branch appends its own message text.
        if (activity == null) {
            listener.onAdLoadError(null,
                    AdErrorCode.AD_ACTIVITY_DESTROY.code,
                    AdLogUtils.create(sub).append(XorStrings.decrypt("")).toString());
        } else if (activity.isFinishing()) {
            listener.onAdLoadError(activity, AdErrorCode.AD_ACTIVITY_DESTROY.code,
                    AdLogUtils.create(sub).append(XorStrings.decrypt("")).toString());
        } else {

            listener.onAdLoadError(activity, AdErrorCode.AD_ACTIVITY_DESTROY.code,
                    AdLogUtils.create(sub).append(XorStrings.decrypt("")).toString());
        }

    }

}
