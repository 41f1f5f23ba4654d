/*
 * Wraps an AdMob interstitial as a full-screen ad that can be loaded, checked with validate and
 * shown. load records the request details and then runs loadAd, either at once on the main thread
 * or through the TaskDispatcher. loadAd needs an Activity, moves to the UI thread if it must, and
 * starts InterstitialAd.load with a LoadCallback that writes the loaded ad back into the
 * interstitialAd field. show installs content callbacks that forward clicks, impressions,
 * dismissal and show errors to the FullScreenListener, and then displays the ad. Dismissal clears
 * the field, so each loaded ad can be shown only once.
 */
package app.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import ad.FullScreenAd;
import ads.AdLoadListener;
import ads.AdLoader;
import ads.init.TaskDispatcher;
import app2.AppGlobals;
import app.strings.XorStrings;
import app.log.Logger;
import errors.AdErrorCode;

import kotlin.Pair;

public class AdmobInterstitial extends FullScreenAd implements AdLoader {
    public static final String TAG = XorStrings.decrypt("");
    /**
     * Set by LoadCallback on success and cleared on load failure or dismissal; null means there is
     * nothing to show, which validate, show and getSourceName all check.
     */
    public InterstitialAd interstitialAd;
    /**
     * Set by show on the UI thread and read by the content callbacks and by LoadCallback's
     * paid-event handler, which reports revenue through it.
     */
    public FullScreenListener callback;
    /**
     * Decides whether load runs inline, and LoadCallback uses it to set isLoaded.
     */
    public TaskDispatcher initializer;

    public AdmobInterstitial(TaskDispatcher initializer) {
        super(XorStrings.decrypt(""), "", "", XorStrings.decrypt(""));
        this.initializer = initializer;
    }

    @Override
    public void load(Context context, String unit, String type, String adSource, AdLoadListener listenr, Bundle extras) {
        // Each call overwrites these inherited fields, so they describe only the most recent load;
        // validate logs format, which holds the unit.
        this.format = unit;
        this.description = type;
        this.adSource = adSource;
        this.extras = extras;


        Runnable runnable = () -> loadAd(context, listenr, unit);
        // On the main thread the load starts immediately; otherwise dispatch gets the load
        // runnable plus a second runnable whose body reports error code 100 to the listener.
        if (initializer.isMainThread()) {
            runnable.run();
        } else {
            Logger.log(TAG, XorStrings.decrypt(""));
            initializer.dispatch(runnable, new Runnable() {
                @Override
                public void run() {
                    Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""));
                    if (listenr != null) {
                        listenr.onAdLoadError(context, 100, XorStrings.decrypt(""));
                    }
                }
            });
        }
    }

    @Override
    public String getSourceName() {

        // Returns null when no ad is held, a fixed string when the ad has no response info, and
        // otherwise the class name of the mediation adapter that served it.
        if (this.interstitialAd == null) {
            return null;
        }
        if (interstitialAd.getResponseInfo() == null) {
            return XorStrings.decrypt("");
        } else {
            return interstitialAd.getResponseInfo().getMediationAdapterClassName();
        }

    }

    @Override
    public Pair<Boolean, String> validate() {
        // The only readiness check is whether an ad object is held; on failure the second element
        // carries a reason text, and on success it is an empty string.
        if (interstitialAd == null) {
            Logger.log(TAG, XorStrings.decrypt(""));
            return new Pair<>(false, XorStrings.decrypt(""));
        }

        Logger.log(TAG, XorStrings.decrypt("") + format);
        return new Pair<>(true, "");
    }

    private void loadAd(Context context, AdLoadListener listener, String unit) {
        Logger.log(TAG, XorStrings.decrypt(""));
        Activity activity;
        // Only an Activity will do, because LoadCallback checks its state and posts to its UI
        // thread; any other context, including null, fails with -100 and no load starts.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }
        if (activity == null) {
            if (listener != null) {
                listener.onAdLoadError(context, -100, XorStrings.decrypt(""));
            }
            return;
        }
        // InterstitialAd.load is started from the main thread; when called from another thread,
        // requestAd repeats the same steps after runOnUiThread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            if (listener != null) {
                listener.onAdLoadStart();
            }
            // The SDK gets the application context, while the activity is kept only in
            // LoadCallback for its lifecycle checks.
            InterstitialAd.load(AppGlobals.sApplicationContext, unit, adRequest, new LoadCallback(this, activity, listener));
        } else {
            Activity finalActivity = activity;
            ((Activity) context).runOnUiThread(() -> requestAd(finalActivity, unit, listener));
        }

    }

    private void requestAd(Activity activity, String unit, AdLoadListener listener) {
        //LoadAdRequest create
        AdRequest adRequest = new AdRequest.Builder().build();

        if (listener != null) {
            listener.onAdLoadStart();
        }
        InterstitialAd.load(AppGlobals.sApplicationContext, unit, adRequest, new LoadCallback(this, activity, listener));
    }

    @Override
    public Pair<Boolean, AdErrorCode> show(Activity activity, FullScreenListener listener) {

        Logger.log(TAG, XorStrings.decrypt(""));
        // The two synchronous failures return at once; after that, the ad is shown later on the UI
        // thread, so a true result only means the show was scheduled.
        if (interstitialAd == null) {
            Logger.log(TAG, XorStrings.decrypt(""));
            return new Pair<>(false, AdErrorCode.SHOW_ORIGINALAD_NULL);
        }
        //Can show only. When the activity is alive
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return new Pair<>(false, AdErrorCode.SHOW_ACTIVITY_NOT_AVAILABLE);
        }
        activity.runOnUiThread(() -> {
            // Storing the listener in a field lets LoadCallback's revenue handler reach it; a
            // later show call replaces it.
            callback = listener;
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""));
                    if (callback != null) {
                        callback.onAdClick(AdmobInterstitial.this);
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""));
                    // After dismissal, show fails with SHOW_ORIGINALAD_NULL until another load
                    // succeeds.
                    interstitialAd = null;
                    if (callback != null) {
                        callback.onAdClose(AdmobInterstitial.this);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""));
                    // Show errors go to this call's listener argument rather than the callback
                    // field, and a missing AdError is reported as code -100.
                    if (listener != null) {
                        if (adError != null) {
                            listener.onShowError(AdmobInterstitial.this, adError.getCode(), adError.getMessage());
                        } else {
                            listener.onShowError(AdmobInterstitial.this, -100, XorStrings.decrypt(""));

                        }
                    }
                }

                @Override
                public void onAdImpression() {
                    Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""));

                    // onAdShow is tied to the impression, not to onAdShowedFullScreenContent,
                    // which only logs.
                    if (callback != null) {
                        callback.onAdShow(AdmobInterstitial.this);
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""));
                }
            });
            // Inside this lambda, this is the AdmobInterstitial; beforeAdShow runs after the
            // content callback is attached and before the SDK shows the ad.
            if (callback != null) {
                callback.beforeAdShow(this);
            }
            interstitialAd.show(activity);
        });
        return new Pair<>(true, null);
    }
}
