/*
 * Extends the banner callbacks with a query for whether showing is allowed now, plus cache-status,
 * ad-end and reward events.
 */
package com.norrivex.miner.base.ad;

public interface IAdShowCallback extends IAdShowBannerCallback {
    /**
     * 当前是否允许展示
     */
    Boolean canShowNow();

    void onCacheStatus(boolean hasCache);


    void onAdEnd(IdleMinerAd ad);


    void onRewarded(IdleMinerAd ad);
}
