/*
 * Base type for banner ads, which render into a caller-supplied ViewGroup and report clicks,
 * closes and show errors through BannerListener; the show and revenue callbacks are optional
 * no-ops by default.
 */
package ad;

import android.view.ViewGroup;

import app.strings.XorStrings;

public abstract class BannerAd extends AdBase {
    public static final String TAG = XorStrings.decrypt("");

    public BannerAd(String placementId, String adWidthAndHeight, String networkName, String describe) {
        super(placementId, adWidthAndHeight, networkName, describe);
    }

    abstract public Boolean render(ViewGroup viewParent, BannerListener adListener);


    public interface BannerListener {
        void onAdClick(AdBase ad);

        void onAdClose(AdBase ad);

        void onShowError(AdBase ad, int code, String message);

        default void onAdShow(AdBase ad) {}

        default void onRevenue(AdBase ad) {}
    }
}
