/*
 * Loads and shows a Google Mobile Ads rewarded ad behind the app's RewardedAd2 and AdLoader types.
 * load stores the request details and gets loadAd onto the main thread, either directly or through
 * the TaskDispatcher. loadAd needs an Activity context and hands the result to a
 * RewardedLoadCallback, which writes the loaded ad back into rewardedAd. show works only once that
 * field is set; it forwards clicks, closes, impressions, show errors and rewards to the caller's
 * listener. adCallback is shared with the paid-event listener set at load time, which uses it to
 * report revenue.
 */
package app.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;

import kotlin.Pair;

import ad.RewardedAd2;
import ads.AdLoadListener;
import ads.AdLoader;
import ads.init.TaskDispatcher;
import app2.AppGlobals;
import app.log.Logger;
import errors.AdErrorCode;
import app.strings.XorStrings;

public class GoogleRewardedAdapter extends RewardedAd2 implements AdLoader {
    public static final String logTag = XorStrings.decrypt("");
    /**
     * Set by RewardedLoadCallback on success and cleared on load failure; show, validate and
     * getSourceName treat null as no ad ready.
     */
    public RewardedAd rewardedAd;
    /**
     * Listener from the latest show call, also read by the paid-event listener to report revenue,
     * so it stays in use after show returns.
     */
    public RewardedListener adCallback;
    public TaskDispatcher initializer;

    public GoogleRewardedAdapter(TaskDispatcher initializer) {
        super(XorStrings.decrypt(""), "", "", XorStrings.decrypt(""));
        this.initializer = initializer;
    }

    @Override
    public void load(final Context context, String sid, String adId, String mediaId,
                     final AdLoadListener listener, Bundle extras) {
        this.format = sid;
        this.description = adId;
        this.adSource = mediaId;
        this.extras = extras;
        Runnable task = () -> loadAd(context, listener, sid);
        // On the main thread the load starts at once; otherwise the task is dispatched together
        // with a second runnable that, when run, reports load error code 100.
        if (initializer.isMainThread()) {
            task.run();
        } else {
            Logger.log(logTag, XorStrings.decrypt(""));
            initializer.dispatch(task, new Runnable() {
                @Override
                public void run() {
                    Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""));
                    if (listener != null) {
                        listener.onAdLoadError(context, 100, XorStrings.decrypt(""));
                    }
                }
            });
        }
    }

    @Override
    public String getSourceName() {
        // Returns null before any successful load, a fixed label when the SDK gives no response
        // info, and otherwise the mediation adapter class name.
        if (rewardedAd == null) {
            return null;
        }
        if (rewardedAd.getResponseInfo() == null) {
            return XorStrings.decrypt("");
        }
        return rewardedAd.getResponseInfo().getMediationAdapterClassName();
    }

    @Override
    public Pair<Boolean, String> validate() {
        if (rewardedAd == null) {
            Logger.log(logTag, XorStrings.decrypt(""));
            return new Pair<>(false, XorStrings.decrypt(""));
        } else {
            Logger.log(logTag, XorStrings.decrypt("") + format);
            return new Pair<>(true, "");
        }
    }

    private void loadAd(final Context context, final AdLoadListener listener, String sid) {
        Logger.log(logTag, XorStrings.decrypt(""));
        // Only an Activity context is accepted; any other context, null included, reports -100 and
        // returns before onAdLoadStart is sent.
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        final Activity finalActivity = activity;
        if (finalActivity == null) {
            if (listener != null) {
                listener.onAdLoadError(context, -100, XorStrings.decrypt(""));
            }
            return;
        }
        // RewardedAd.load runs only on the main thread, checked against the main Looper; off it,
        // requestAd repeats the same steps via runOnUiThread. The SDK gets the application
        // context, while the activity goes to the callback to decide how results are delivered.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            if (listener != null) {
                listener.onAdLoadStart();
            }
            RewardedAd.load(AppGlobals.sApplicationContext, sid, adRequest,
                    new RewardedLoadCallback(this, finalActivity, listener));
        } else {
            ((Activity) context).runOnUiThread(() -> requestAd(finalActivity, sid, listener));
        }
    }

    private void requestAd(Activity activity, String sid, AdLoadListener listener) {
        AdRequest adRequest = new AdRequest.Builder().build();
        if (listener != null) {
            listener.onAdLoadStart();
        }
        RewardedAd.load(AppGlobals.sApplicationContext, sid, adRequest,
                new RewardedLoadCallback(this, activity, listener));
    }

    @Override
    public Pair<Boolean, AdErrorCode> show(final Activity activity, final RewardedListener listener) {
        Logger.log(logTag, XorStrings.decrypt(""));
        // Stored before the checks below, so even a failed show replaces the listener that later
        // revenue events reach.
        adCallback = listener;
        if (rewardedAd == null) {
            Logger.log(logTag, XorStrings.decrypt(""));
            return new Pair<>(false, AdErrorCode.SHOW_ORIGINALAD_NULL);
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Logger.log(logTag, XorStrings.decrypt(""));
            return new Pair<>(false, AdErrorCode.SHOW_ACTIVITY_NOT_AVAILABLE);
        }
        // The show is posted to the UI thread and a true pair returns at once, so true means only
        // that the show was queued; later failures come through onShowError.
        activity.runOnUiThread(() -> {
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""));
                    if (listener != null) {
                        listener.onAdClick(GoogleRewardedAdapter.this);
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""));
                    if (listener != null) {
                        listener.onAdClose(GoogleRewardedAdapter.this);
                    }
                }

                // A null AdError is reported as code -100 with a fixed message.
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""));
                    if (listener != null) {
                        if (adError != null) {
                            listener.onShowError(GoogleRewardedAdapter.this, adError.getCode(), adError.getMessage());
                        } else {
                            listener.onShowError(GoogleRewardedAdapter.this, -100, XorStrings.decrypt(""));
                        }
                    }
                }

                // onAdShow follows the recorded impression, not onAdShowedFullScreenContent, which
                // only logs.
                @Override
                public void onAdImpression() {
                    Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""));
                    if (listener != null) {
                        listener.onAdShow(GoogleRewardedAdapter.this);
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""));
                }
            });

            if (adCallback != null) {
                adCallback.beforeAdShow(this);
            }
            // The reward amount and type are only logged; the listener receives just this adapter.
            rewardedAd.show(activity, rewardItem -> {
                Logger.log(logTag, XorStrings.decrypt("") + rewardItem.getAmount(),
                        rewardItem.getType());
                if (listener != null) {
                    listener.onRewarded(this);
                }
            });
        });
        return new Pair<>(Boolean.TRUE, null);
    }
}
