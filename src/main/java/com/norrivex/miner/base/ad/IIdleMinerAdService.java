package com.norrivex.miner.base.ad;

import android.app.Activity;
import android.view.ViewGroup;
import app.registry.AdServiceBase;

public interface IIdleMinerAdService extends AdServiceBase {

    /**
     * @return 当前是否支持展示广告
     *
     */
    boolean canShowAd(String format, IdleMinerShowAdInfo minerScene);

    /**
     * @param minerScene 具体实现同上
     * @param callback 广告回调
     */
    void showAd(Activity activity, String format, IAdShowCallback callback, IdleMinerShowAdInfo minerScene);

    /**
     * @param bannerId   广告id
     * @param adScene    广告业务相关配置
     * @param bannerView banner需要放在的容器
     */
    void showBanner(ViewGroup bannerView, String bannerId, IdleMinerShowAdInfo adScene, IAdShowBannerCallback callback);


}
