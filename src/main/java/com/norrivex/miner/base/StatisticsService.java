/*
 * Sends one analytics event to up to five reporting back ends chosen by a platform code. The
 * shorter send overload supplies a decoded default value and delegates to the full one. The full
 * one writes that value into the caller's parameter map, then hands the same map to each selected
 * tracker.
 */
package com.norrivex.miner.base;

import analytics.AdjustEventTracker;
import app.events2.DelayedEventLogger;
import analytics.facebook.FacebookLogger;
import app.analytics.AnalyticsTracker;
import java.util.Map;
import app.logging.Logger;
import app.strings.XorStrings;

public class StatisticsService {

    /**
     * STATISTIC_PLATFORM_ALL matches every branch in send, each other code matches exactly one,
     * and codes outside 1 to 6 report nowhere.
     */
    public static final int STATISTIC_PLATFORM_ALL = 1;
    public static final int STATISTIC_PLATFORM_OURS = 2;
    public static final int STATISTIC_PLATFORM_FIREBASE = 3;
    public static final int STATISTIC_PLATFORM_ADJUST = 4;
    public static final int STATISTIC_PLATFORM_FACEBOOK = 5;
    public static final int STATISTIC_PLATFORM_TT = 6;


    /** APP自身参数 */
    public final static String APP_KEY_REVENUE = XorStrings.decode("");
    public final static String APP_KEY_CURRENCY = XorStrings.decode("");


    public void send(int which, String taKey, String taKey2, Map
            <String, String> jsonObject) {
        send(which, taKey, taKey2, XorStrings.decode(""), jsonObject);
    }


    /**
     * @param which         目标平台，见 STATISTIC_PLATFORM_*
     * @param taKey         事件名
     * @param taKey2        二级事件名
     * @param revenueKey2Db 要写入参数的值
     * @param jsonObject    参数
     */
    public void send(int which, String taKey, String taKey2, String revenueKey2Db, Map<String, String> jsonObject) {
        // Mutates the caller's map, so a read-only map makes this throw
        // UnsupportedOperationException, and repeated sends overwrite the same key.
        jsonObject.put(XorStrings.decode(""), revenueKey2Db);


        // 表示，要上报的话需要上报给我们自己
        if (which == STATISTIC_PLATFORM_ALL || which == STATISTIC_PLATFORM_OURS) {
            Logger.report(taKey, taKey2, jsonObject);
        }


        // These are independent ifs, not else-ifs: which = 1 calls all five back ends in the order
        // written, while which = 3 reaches only AnalyticsTracker.
        if (which == STATISTIC_PLATFORM_ALL || which == STATISTIC_PLATFORM_FIREBASE) {
            AnalyticsTracker.INSTANCE.trackEvent(taKey, jsonObject);
        }


        if (which == STATISTIC_PLATFORM_ALL || which == STATISTIC_PLATFORM_ADJUST) {
            AdjustEventTracker.INSTANCE.trackEvent(taKey, jsonObject);
        }


        if (which == STATISTIC_PLATFORM_ALL || which == STATISTIC_PLATFORM_FACEBOOK) {
            FacebookLogger.INSTANCE.logEvent(taKey, jsonObject);
        }


        if (which == STATISTIC_PLATFORM_ALL || which == STATISTIC_PLATFORM_TT) {
            DelayedEventLogger.INSTANCE.trackEvent(taKey, jsonObject);
        }
    }


}
