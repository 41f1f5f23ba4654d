/*
 * Receives the outcome of a banner show: lifecycle events pass the IdleMinerAd wrapper, failures
 * pass an int code with error text.
 */
package com.norrivex.miner.base.ad;

public interface IAdShowBannerCallback {
    void reach();

    void reachFail(int code, String errorInfo);

    void onNoNet();

    void onAdClose(IdleMinerAd ad);

    void onShowError(int code, String errorInfo);

    void onRepeatShow(int code, String errorInfo);

    void onAdShow(IdleMinerAd ad);

    void onAdClick(IdleMinerAd ad);
}
