/*
 * Receives the result of RewardedAd.load and writes it into one GoogleRewardedAdapter. A failure
 * clears rewardedAd and reports the SDK's code and message. A success stores the ad and attaches a
 * paid-event listener that copies revenue data into the adapter and calls adCallback.onRevenue. It
 * then notifies the load listener. In both cases results go through the activity's UI thread while
 * the activity is alive, and through LoadErrorRunnable on TaskRunner otherwise.
 */
package app.ads.reward;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ads.AdLoadListener;
import app.log.Logger;
import threading.TaskRunner;
import app.strings.XorStrings;

public class RewardedLoadCallback extends RewardedAdLoadCallback {
    public final GoogleRewardedAdapter adapter;
    public final Activity activity;
    public final AdLoadListener loadCallback;

    public RewardedLoadCallback(GoogleRewardedAdapter googleRewardAdapter, Activity activity, AdLoadListener loadCallback) {
        this.adapter = googleRewardAdapter;
        this.activity = activity;
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdFailedToLoad(final LoadAdError adError) {
        Logger.log(XorStrings.decrypt(""), XorStrings.decrypt("") + adapter.rewardedAd);
        Logger.log(XorStrings.decrypt(""), XorStrings.decrypt("") + adError.toString());
        if (adError.getResponseInfo() != null) {
            Logger.log(XorStrings.decrypt(""), XorStrings.decrypt("") + adError.getResponseInfo().toString());
        }
        // Cleared so show and validate report no ad, even after an earlier successful load.
        adapter.rewardedAd = null;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (loadCallback != null) {
                TaskRunner.post(new LoadErrorRunnable(adapter, null, loadCallback, activity));
            }
        } else {
            activity.runOnUiThread(() -> {
                if (loadCallback != null) {
                    // An empty SDK message is replaced with a fixed text, so the listener never
                    // gets an empty reason.
                    loadCallback.onAdLoadError(activity, adError.getCode(), TextUtils.isEmpty(adError.getMessage()) ? XorStrings.decrypt("") : adError.getMessage());
                }
            });
        }
    }

    @Override
    public void onAdLoaded(final RewardedAd ad) {
        // Stored before the activity check, so the ad stays in the adapter even when the listener
        // is told below that the load failed.
        adapter.rewardedAd = ad;

        Logger.log(XorStrings.decrypt(""), XorStrings.decrypt("") + ad);
        ad.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                if (adValue != null) {
                    // The value in micros is kept as a string in lastError, the currency code in
                    // unitId and the precision type in imageUrl; e.g. 15000 micros becomes
                    // "15000".
                    adapter.lastError = String.valueOf(adValue.getValueMicros());
                    adapter.unitId = adValue.getCurrencyCode();
                    adapter.imageUrl = adValue.getPrecisionType() + "";
                    // Response info comes from adapter.rewardedAd as it is at event time, not from
                    // the ad parameter.
                    AdapterResponseInfo loadedAdapterResponseInfo = adapter.rewardedAd.getResponseInfo().getLoadedAdapterResponseInfo();
                    Bundle responseExtras = adapter.rewardedAd.getResponseInfo().getResponseExtras();
                    if (loadedAdapterResponseInfo != null) {
                        adapter.iconUrl = loadedAdapterResponseInfo.getAdSourceName();
                        adapter.clickUrl = loadedAdapterResponseInfo.getAdSourceId();
                        adapter.trackingUrl = loadedAdapterResponseInfo.getAdSourceInstanceName();
                        adapter.landingUrl = loadedAdapterResponseInfo.getAdSourceInstanceId();
                    }
                    if (responseExtras != null) {
                        adapter.advertiser = responseExtras.getString(XorStrings.decrypt(""));
                        adapter.creative = responseExtras.getString(XorStrings.decrypt(""));
                        adapter.adType = responseExtras.getString(XorStrings.decrypt(""));
                    }
                    Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), adValue.getValueMicros(), adValue.getCurrencyCode(), adapter.lastError, adapter.unitId);
                } else {
                    Logger.log(XorStrings.decrypt(""),
                            XorStrings.decrypt(""), null, null, adapter.lastError, adapter.unitId);
                }
                // onRevenue goes to whichever listener the latest show call stored, and fires even
                // when adValue is null.
                if (adapter.adCallback != null) {
                    adapter.adCallback.onRevenue(adapter);
                }
            }
        });

        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(() -> notifyLoaded(loadCallback));
        } else if (loadCallback != null) {
            TaskRunner.post(new LoadErrorRunnable(adapter, ad, loadCallback, activity));
        }
    }

    private void notifyLoaded(AdLoadListener callback) {
        if (callback != null) {
            // isLoaded records what the dispatcher reports about the current thread at the moment
            // the listener is notified.
            adapter.isLoaded = adapter.initializer.isMainThread();
            callback.onAdLoaded(adapter);
        }
    }
}
