/*
 * Receives the AdMob load result for one AdmobInterstitial request and passes it on to that
 * request's AdLoadListener. On success it stores the ad in the owner and attaches a paid-event
 * listener. That listener copies revenue and ad-source details into owner fields and then calls
 * the owner's callback onRevenue. The load listener is then notified on the activity's UI thread.
 * On failure the owner's ad is cleared. In both cases, if the activity is null, finishing or
 * destroyed, a LoadFailureTask is posted through TaskRunner instead, so even a loaded ad is
 * reported as an error.
 */
package app.interstitial;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ads.AdLoadListener;
import app.strings.XorStrings;
import app.log.Logger;
import threading.TaskRunner;

public class LoadCallback extends InterstitialAdLoadCallback {
    public final AdmobInterstitial owner;
    public final Activity activity;
    public final AdLoadListener listener;

    public LoadCallback(AdmobInterstitial owner, Activity activity, AdLoadListener listener) {
        this.owner = owner;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {

        // The ad is stored before the activity check, so the owner holds it even when the load is
        // reported as failed.
        owner.interstitialAd = interstitialAd;
        owner.interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                if (adValue != null) {
                    // The paid-event values go into owner fields as they stand: the value in
                    // micros into lastError, the currency code into unitId, and the precision type
                    // into imageUrl.
                    owner.lastError = String.valueOf(adValue.getValueMicros());
                    owner.unitId = adValue.getCurrencyCode();
                    owner.imageUrl = "" + adValue.getPrecisionType();
                    // Response info is read from the ad captured here, not from
                    // owner.interstitialAd, which dismissal may already have set to null.
                    AdapterResponseInfo info = interstitialAd.getResponseInfo().getLoadedAdapterResponseInfo();
                    Bundle extras = interstitialAd.getResponseInfo().getResponseExtras();
                    // Adapter info and response extras are each optional; when one is missing, the
                    // matching owner fields keep their earlier values.
                    if (info != null) {
                        owner.iconUrl = info.getAdSourceName();
                        owner.clickUrl = info.getAdSourceId();
                        owner.trackingUrl = info.getAdSourceInstanceName();
                        owner.landingUrl = info.getAdSourceInstanceId();
                    }
                    if (extras != null) {
                        owner.advertiser = extras.getString(XorStrings.decrypt(""));
                        owner.creative = extras.getString(XorStrings.decrypt(""));
                        owner.adType = extras.getString(XorStrings.decrypt(""));
                    }
                    Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), adValue.getValueMicros(), adValue.getCurrencyCode(), owner.lastError, owner.unitId);

                } else {
                    Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), null, null, owner.lastError, owner.unitId);

                }
                // onRevenue fires even when adValue is null, but only after show has set
                // owner.callback.
                if (owner.callback != null) {
                    owner.callback.onRevenue(owner);
                }
            }
        });
        Logger.log(XorStrings.decrypt(""), XorStrings.decrypt("") + owner.interstitialAd);
        // A gone activity turns a successful load into a LoadFailureTask, and nothing is posted at
        // all when there is no listener.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (listener != null) {
                TaskRunner.post(new LoadFailureTask(owner, interstitialAd, listener, activity));
            }
        } else {
            activity.runOnUiThread(() -> notifyLoaded(listener));
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Logger.log(XorStrings.decrypt(""), XorStrings.decrypt("") + loadAdError);
        // Clearing the field means a failed reload also makes validate and show fail, even if an
        // earlier ad had loaded.
        owner.interstitialAd = null;


        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (listener != null) {
                TaskRunner.post(new LoadFailureTask(owner, null, listener, activity));
            }
        } else {
            activity.runOnUiThread(() -> {
                if (listener != null) {
                    // An empty SDK message is replaced by a fixed text.
                    listener.onAdLoadError(activity, loadAdError.getCode(), TextUtils.isEmpty(loadAdError.getMessage()) ? XorStrings.decrypt("") : loadAdError.getMessage());
                }
            });
        }

    }

    /**
     * This runs inside runOnUiThread, so isLoaded takes its value from isMainThread there, and it
     * is set only when a listener exists.
     */
    private void notifyLoaded(AdLoadListener listen) {
        if (listen != null) {
            owner.isLoaded = owner.initializer.isMainThread();
            listen.onAdLoaded(owner);
        }
    }
}
