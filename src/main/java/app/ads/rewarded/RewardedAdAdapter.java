/*
 * Wraps an AppLovin MAX rewarded ad behind the RewardedAd2 and ads.AdLoader contracts. load
 * records the request, then either runs the load at once or hands it to the TaskRunner gate. The
 * load checks SDK initialization, a static per-ad-unit showing flag and that the context is an
 * Activity before it creates the MaxRewardedAd and starts loading. adListener turns MAX callbacks
 * into AdLoadListener events while loading and RewardedListener events while showing, and keeps
 * the showing flag current. show needs a prior successful load: it asks validate whether the ad
 * object exists and is ready before displaying it.
 */
package app.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import java.math.BigDecimal;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;

import ad.RewardedAd2;

import ads.AdLoadListener;

import app.log.Logger;

import errors.AdErrorCode;

public class RewardedAdAdapter extends RewardedAd2 implements ads.AdLoader {

    public static final String TAG = app.strings.XorStrings.decrypt("");

    public runner.TaskRunner gate;

    /**
     * Shared by every adapter instance and keyed by ad unit id. It is true from display until hide
     * or display failure, and false after a load failure. A load for an id whose flag is true is
     * refused, so a unit is not reloaded while its ad is on screen; a missing key counts as not
     * showing.
     */
    public static ConcurrentHashMap<String, Boolean> adShowingState = new ConcurrentHashMap<>();

    /**
     * Set only by the load task when the context is an Activity. Until then it is null, which lets
     * validate and show tell an ad that was never created from one that is not ready.
     */
    public MaxRewardedAd maxRewardAd;
    public Context context;
    public AdLoadListener loadListener;
    public RewardedAd2.RewardedListener listener;
    /**
     * Last ad delivered to onAdLoaded; getSourceName reads its network.
     */
    public MaxAd currentAd;

    public RewardedAdAdapter(runner.TaskRunner gate) {
        super(app.strings.XorStrings.decrypt(""), "", "", app.strings.XorStrings.decrypt(""));
        Logger.debug(app.strings.XorStrings.decrypt(""), app.strings.XorStrings.decrypt(""), this);
        this.gate = gate;
    }

    @Override
    public void load(Context context, String adId, String payload, String adMode, AdLoadListener loadListener, Bundle extras) {
        // Each call overwrites these request fields, so one adapter only tracks its latest
        // request.
        this.context = context;
        this.format = adId;
        this.description = payload;
        this.adSource = adMode;
        this.extras = extras;
        this.loadListener = loadListener;

        Logger.debug(TAG, app.strings.XorStrings.decrypt(""), this, this.extras, this.extras.getString(app.strings.XorStrings.decrypt("")), adMode);

        // Checks run in order and the first failure ends the attempt. An uninitialized SDK gives
        // -101, an ad showing for this id gives AD_MAX_SHOWING_LOAD_ERROR, and a non-Activity
        // context gives -100. Each error report is skipped when loadListener is null.
        Runnable loadTask = new Runnable() {
            @Override
            public void run() {
                Logger.debug(app.strings.XorStrings.decrypt(""), app.strings.XorStrings.decrypt(""));

                if (!AppLovinSdk.getInstance(context).isInitialized()) {
                    if (loadListener != null) {
                        loadListener.onAdLoadError(context, -101, app.strings.XorStrings.decrypt(""));
                    }

                } else if (adShowingState.get(adId) != null && adShowingState.get(adId)) {
                    if (loadListener != null) {
                        loadListener.onAdLoadError(context, AdErrorCode.AD_MAX_SHOWING_LOAD_ERROR.code, AdErrorCode.AD_MAX_SHOWING_LOAD_ERROR.message);
                    }

                } else {
                    Activity activity = null;
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                    }

                    if (activity != null) {
                        maxRewardAd = MaxRewardedAd.getInstance(adId, activity);

                        Logger.debug(
                                app.strings.XorStrings.decrypt(""),
                                app.strings.XorStrings.decrypt(""),
                                maxRewardAd,
                                adId,
                                RewardedAdAdapter.this
                        );

                        // The listener is attached before loadAd so that the load result reaches
                        // adListener. onAdLoadStart is reported before the request begins.
                        maxRewardAd.setListener(adListener);

                        if (loadListener != null) {
                            loadListener.onAdLoadStart();
                        }
                        maxRewardAd.loadAd();

                    } else {
                        if (loadListener != null) {
                            loadListener.onAdLoadError(context, -100, app.strings.XorStrings.decrypt(""));
                        }
                    }
                }
            }
        };

        // When the gate reports running, the task runs at once on the caller's thread and nothing
        // is posted.
        if (gate.isRunning()) {
            loadTask.run();
            return;
        }

        Logger.debug(TAG, app.strings.XorStrings.decrypt(""));
        // Otherwise the task is posted to the gate along with a second runnable that logs an error
        // and reports code 100 to the load listener.
        gate.post(loadTask, new Runnable() {
            @Override
            public void run() {
                Logger.error(app.strings.XorStrings.decrypt(""), app.strings.XorStrings.decrypt(""));

                if (loadListener != null) {
                    loadListener.onAdLoadError(context, 100, app.strings.XorStrings.decrypt(""));
                }
            }
        });
    }

    @Override
    public String getSourceName() {
        if (currentAd != null) {
            // Network of the most recently loaded ad; the empty string is returned before any
            // successful load.
            return currentAd.getNetworkName();
        }
        return "";
    }

    public MaxRewardedAdListener adListener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            Logger.debug(
                    app.strings.XorStrings.decrypt(""),
                    app.strings.XorStrings.decrypt(""),
                    maxAd,
                    listener,
                    loadListener,
                    RewardedAdAdapter.this
            );
            if (maxAd != null) {
                // The revenue double goes through BigDecimal so the stored text is plain decimal:
                // 0.00015 becomes "0.00015" rather than Double.toString's "1.5E-4". lastError
                // receives the revenue, sourceName the revenue precision, requestId the SDK
                // configuration's country code, title the network placement and subtitle the
                // placement.
                lastError = BigDecimal.valueOf(maxAd.getRevenue()).toPlainString();
                sourceName = maxAd.getRevenuePrecision();
                requestId = AppLovinSdk.getInstance(context).getConfiguration().getCountryCode();
                title = maxAd.getNetworkPlacement();
                subtitle = maxAd.getPlacement();
                currentAd = maxAd;
            }
            if (loadListener != null) {
                // isLoaded takes the gate's idle state at the moment the ad loads, and it is only
                // updated when a load listener is present.
                isLoaded = gate.isIdle();
                loadListener.onAdLoaded(RewardedAdAdapter.this);
            }
        }

        @Override
        public void onAdLoadFailed(String s, MaxError error) {
            // Clears this unit's showing flag so later loads are not refused. A null error is
            // reported as code -99.
            adShowingState.put(s, false);

            Logger.debug(
                    app.strings.XorStrings.decrypt(""),
                    app.strings.XorStrings.decrypt(""),
                    s,
                    (error != null) ? error.getCode() : app.strings.XorStrings.decrypt(""),
                    (error != null) ? error.getMessage() : app.strings.XorStrings.decrypt(""),
                    listener,
                    loadListener,
                    RewardedAdAdapter.this
            );
            if (loadListener != null) {
                loadListener.onAdLoadError(
                        context,
                        (error != null) ? error.getCode() : -99,
                        (error != null) ? error.getMessage() : app.strings.XorStrings.decrypt("")
                );
            }
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            // Marks the unit as showing, which blocks loads for it until hide or display failure.
            // The show event goes out before the revenue event.
            adShowingState.put(maxAd.getAdUnitId(), true);

            Logger.debug(
                    app.strings.XorStrings.decrypt(""),
                    app.strings.XorStrings.decrypt(""),
                    maxAd,
                    listener,
                    loadListener,
                    RewardedAdAdapter.this
            );
            if (listener != null) {
                listener.onAdShow(RewardedAdAdapter.this);
                listener.onRevenue(RewardedAdAdapter.this);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
            // Clears the flag. A null error falls back to SHOW_PLAY_ERROR's code and message.
            adShowingState.put(maxAd.getAdUnitId(), false);

            Logger.debug(
                    app.strings.XorStrings.decrypt(""),
                    app.strings.XorStrings.decrypt(""),
                    maxAd,
                    (error != null) ? error.getCode() : AdErrorCode.SHOW_PLAY_ERROR,
                    (error != null) ? error.getMessage() : AdErrorCode.SHOW_PLAY_ERROR.message,
                    listener,
                    loadListener,
                    RewardedAdAdapter.this
            );
            if (listener != null) {
                listener.onShowError(
                        RewardedAdAdapter.this,
                        (error != null) ? error.getCode() : AdErrorCode.SHOW_PLAY_ERROR.code,
                        (error != null) ? error.getMessage() : AdErrorCode.SHOW_PLAY_ERROR.message
                );
            }
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            Logger.debug(
                    app.strings.XorStrings.decrypt(""),
                    app.strings.XorStrings.decrypt(""),
                    maxAd,
                    listener,
                    loadListener,
                    RewardedAdAdapter.this
            );
            if (listener != null) {
                listener.onAdClick(RewardedAdAdapter.this);
            }
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            // Hiding ends the showing state, so the same ad unit can be loaded again.
            adShowingState.put(maxAd.getAdUnitId(), false);
            Logger.debug(
                    app.strings.XorStrings.decrypt(""),
                    app.strings.XorStrings.decrypt(""),
                    maxAd,
                    listener,
                    loadListener,
                    RewardedAdAdapter.this
            );
            if (listener != null) {
                listener.onAdClose(RewardedAdAdapter.this);
            }
        }

        @Override
        public void onUserRewarded(MaxAd maxAd, MaxReward reward) {
            Logger.debug(
                    app.strings.XorStrings.decrypt(""),
                    app.strings.XorStrings.decrypt(""),
                    maxAd,
                    listener,
                    loadListener,
                    RewardedAdAdapter.this
            );
            if (listener != null) {
                listener.onRewarded(RewardedAdAdapter.this);
            }
        }

    };

    @Override
    public Pair<Boolean, String> validate() {
        if (maxRewardAd == null) {
            Logger.debug(TAG, app.strings.XorStrings.decrypt(""), this);
            return new Pair<>(false, app.strings.XorStrings.decrypt(""));
        }
        if (!(maxRewardAd.isReady())) {
            Logger.debug(TAG, app.strings.XorStrings.decrypt(""), format, this);
            return new Pair<>(false, app.strings.XorStrings.decrypt(""));
        }
        Logger.debug(TAG, app.strings.XorStrings.decrypt(""), format, this);
        return new Pair<>(true, "");
    }

    @Override
    public Pair<Boolean, AdErrorCode> show(Activity activity, RewardedListener listener) {

        // The listener is stored before validation, so it replaces the previous one even when show
        // fails and returns false.
        this.listener = listener;
        System.out.println(app.strings.XorStrings.decrypt("") + listener + app.strings.XorStrings.decrypt("") + this + app.strings.XorStrings.decrypt("") + this.listener);

        if (validate().getFirst()) {
            // Reattaches adListener right before showing, so display callbacks reach this adapter
            // even if the ad object's listener changed after load.
            maxRewardAd.setListener(adListener);
            if (listener != null) {
                listener.beforeAdShow(this);
            }

            // A null, destroyed or finishing Activity is not passed to MAX; the no-argument showAd
            // is used for all three cases.
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                maxRewardAd.showAd(activity);
            } else {
                maxRewardAd.showAd();
            }
            return new Pair<>(true, null);
        } else {
            Logger.debug(TAG, app.strings.XorStrings.decrypt(""));
            // Separates an ad that exists but is not ready (SHOW_AD_NOT_OK) from one that was
            // never created (SHOW_AD_NULL).
            if (maxRewardAd != null) {
                return new Pair<>(false, AdErrorCode.SHOW_AD_NOT_OK);
            }
            return new Pair<>(false, AdErrorCode.SHOW_AD_NULL);
        }

    }

}
