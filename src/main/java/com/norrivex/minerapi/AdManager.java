/*
 * Bridges ad show requests from Unity to the IdleMiner SDK ad service and reports each ad
 * lifecycle event back to Unity. showAd decodes the caller's JSON into show options and passes
 * them, with the stored Activity, to the SDK. An anonymous callback turns SDK events into AdStatus
 * codes, which sendAdEvent wraps as an "ad_action" message sent through Api. init must run before
 * showAd (Api's constructor does this), and Api.getInstance() must already be set when callbacks
 * fire.
 */
package com.norrivex.minerapi;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.norrivex.miner.IdleMinerSdk;
import com.norrivex.miner.base.ad.IAdShowCallback;
import com.norrivex.miner.base.ad.IdleMinerAd;
import com.norrivex.miner.base.ad.IdleMinerShowAdInfo;

import java.util.HashMap;
import java.util.Map;

public class AdManager {
    /**
     * Created lazily by getInstance on first call, with no locking, so first use is expected on
     * one thread.
     */
    private static AdManager _instance;
    /**
     * Passed to the SDK for every show; it stays null until init is called.
     */
    private Activity activity;
    private String curLevel = "1";

    String TAG = "AD";

    public static AdManager getInstance() {
        if (_instance == null) {
            _instance = new AdManager();
        }
        return _instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }


    /**
     * jsonData must decode to a show-info object because the result is used at once. waitLoad is
     * forced to true whatever the JSON says. The callback captures adFormat and the placement
     * name, so every event it reports names the requested ad.
     */
    public void showAd(String adFormat, String jsonData) {
        var info = new Gson().fromJson(jsonData, IdleMinerShowAdInfo.class);
        info.setWaitLoad(true);
        Log.e(TAG, "show ad : " + adFormat + " place: " + info.getPlacementName());
        IdleMinerSdk.getAdService().showAd(this.activity, adFormat, new IAdShowCallback() {
            // Always lets the SDK show immediately.
            @Override
            public Boolean canShowNow() {
                return true;
            }

            @Override
            public void onCacheStatus(boolean isReady) {

            }

            @Override
            public void onShowError(int i, String s) {
                Log.e(TAG, "onShowError : " + adFormat + " place: " + info.getPlacementName());
                sendAdEvent(adFormat, info.getPlacementName(), AdStatus.ShowFailed);
            }

            @Override
            public void onRepeatShow(int i, String s) {

            }

            // Besides notifying Unity, this logs "ad_show_suc" under platform code 4, which
            // LogManager resolves as a string resource name before sending.
            @Override
            public void onAdShow(IdleMinerAd idleMinerAd) {
                Log.e(TAG, "onAdShow : " + adFormat + " place: " + info.getPlacementName());
                sendAdEvent(adFormat, info.getPlacementName(), AdStatus.ShowSuccess);
                var map = getStringStringMap(idleMinerAd, info);
                LogManager.getInstance().
                        addLog(4, "ad_show_suc", map);
            }



            @Override
            public void onAdClick(IdleMinerAd idleMinerAd) {
                Log.e(TAG, "onAdClick : " + adFormat + " place: " + info.getPlacementName());
                sendAdEvent(adFormat, info.getPlacementName(), AdStatus.Click);
            }

            @Override
            public void onAdClose(IdleMinerAd idleMinerAd) {
                Log.e(TAG, "onAdClose : " + adFormat + " place: " + info.getPlacementName());
                sendAdEvent(adFormat, info.getPlacementName(), AdStatus.Close);
            }

            @Override
            public void onRewarded(IdleMinerAd idleMinerAd) {
                Log.e(TAG, "onRewarded : " + adFormat + " place: " + info.getPlacementName());
                sendAdEvent(adFormat, info.getPlacementName(), AdStatus.RewardUser);
            }

            @Override
            public void onAdEnd(IdleMinerAd ad) {
                Log.e(TAG, "onAdEnd : " + adFormat + " place: " + info.getPlacementName());
                sendAdEvent(adFormat, info.getPlacementName(), AdStatus.AdEnd);
            }

            @Override
            public void reach() {

            }

            @Override
            public void reachFail(int i, String s) {

            }

            @Override
            public void onNoNet() {

            }
        }, info);
    }

    public void SetLevel(String level) {
        this.curLevel = level;
    }

    /**
     * Status is sent as the enum ordinal, so ShowSuccess goes out as 3. The params are serialized
     * first, so Unity gets JSON whose "data" field is itself a JSON string, for example
     * {"name":"ad_action","data":"{\"status\":3,...}"}.
     */
    private void sendAdEvent(String adFormat, String placementName, AdStatus status) {
        // 创建一个HashMap来存储广告事件参数
        Map<String, Object> params = new HashMap<>();
        params.put("adFormat", adFormat);
        params.put("placementName", placementName);
        params.put("status", status.ordinal());

        // 创建一个包含事件名称和参数的HashMap
        Map<String, Object> message = new HashMap<>();
        message.put("name", "ad_action");
        message.put("data", new Gson().toJson(params));

        // 发送消息
        Api.getInstance().SendMessageToUnity(new Gson().toJson(message));
    }

    /**
     * Some keys carry the same value under two names (format and ad_format, ad_platform and
     * mediation), and currency is fixed to USD for every ad.
     */
    private Map<String, String> getStringStringMap(IdleMinerAd idleMinerAd, IdleMinerShowAdInfo info) {
        Map<String, String> map = new HashMap<>();
        map.put("format", idleMinerAd.getFormat());
        map.put("cache_id", idleMinerAd.getPlaceId());
        map.put("placement_name", info.getPlacementName());
        map.put("ad_platform",idleMinerAd.getPlatform());
        map.put("unitid", idleMinerAd.getUnitId());
        map.put("revenue", idleMinerAd.getRevenue());
        map.put("currency", "USD");
        map.put("precision", idleMinerAd.getRevenuePrecision());
        map.put("mediation", idleMinerAd.getPlatform());
        map.put("ad_format", idleMinerAd.getFormat());
        return map;
    }

    public boolean hasAd(String adType) {
        return true;
    }

    public void loadAds(String jsonData) {

    }

    /**
     * Unity receives these by ordinal, so reordering or inserting constants changes the numbers it
     * sees; add new values at the end.
     */
    enum AdStatus {
        LoadFailed,
        LoadSuccess,
        ShowFailed,
        ShowSuccess,
        Click,
        Close,
        RewardUser,
        RevenuePaid,
        AdEnd
    }
}
