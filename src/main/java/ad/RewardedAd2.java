/*
 * Base type for rewarded ads, shaped like FullScreenAd but with its own listener that adds
 * onRewarded. show pairs a success flag with an AdErrorCode, and onAdEnd is the only callback with
 * a default no-op body.
 */
package ad;

import android.app.Activity;

import errors.AdErrorCode;
import kotlin.Pair;

public abstract class RewardedAd2 extends AdBase {

    public RewardedAd2(String placementId, String adWidthAndHeight, String networkName, String describe) {
        super(placementId, adWidthAndHeight, networkName, describe);
    }

    abstract public Pair<Boolean, AdErrorCode> show(Activity activity, RewardedListener adListener);

    public interface RewardedListener {
        void onAdShow(AdBase ad);

        void onRevenue(AdBase ad);

        void beforeAdShow(AdBase ad);

        void onAdClose(AdBase ad);

        void onAdClick(AdBase ad);

        void onRewarded(AdBase ad);

        void onShowError(AdBase ad, int code, String msg);

        default void onAdEnd(AdBase ad) {}
    }
}
