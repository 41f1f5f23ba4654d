/*
 * Reports a load as failed with the AD_ACTIVITY_DESTROY code; RewardedLoadCallback posts it
 * through TaskRunner when its activity is null, finishing or destroyed.
 */
package app.ads.reward;

import com.norrivex.miner.base.ad.AdLogUtils;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardedAd;

import ads.AdLoadListener;
import errors.AdErrorCode;
import app.strings.XorStrings;

public class LoadErrorRunnable implements Runnable {
    public final RewardedAd ad;
    public final AdLoadListener callback;
    public final Activity activity;

    public LoadErrorRunnable(GoogleRewardedAdapter googleRewardAdapter, RewardedAd ad, AdLoadListener callback, Activity activity) {
        this.ad = ad;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The message gets a fixed prefix only when a loaded ad was passed in, which tells a load
        // that finished too late apart from a failed one.
        String message = ad != null ? XorStrings.decrypt("") : "";
        if (callback != null) {
            // A null activity is passed on as a null context; the other branches differ only in
            // the appended text.
            if (activity == null) {
                callback.onAdLoadError(null, AdErrorCode.AD_ACTIVITY_DESTROY.code,
                        AdLogUtils.create(message).append(XorStrings.decrypt("")).toString());
            } else if (activity.isFinishing()) {
                callback.onAdLoadError(activity, AdErrorCode.AD_ACTIVITY_DESTROY.code,
                        AdLogUtils.create(message).append(XorStrings.decrypt("")).toString());
            } else {
                callback.onAdLoadError(activity, AdErrorCode.AD_ACTIVITY_DESTROY.code,
                        AdLogUtils.create(message).append(XorStrings.decrypt("")).toString());
            }
        }
    }
}
