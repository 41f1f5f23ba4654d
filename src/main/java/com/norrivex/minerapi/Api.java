/*
 * Native entry point that Unity calls into, and the channel back to it. instance(activity) creates
 * the single instance; its constructor stamps the start time and initializes LogManager and
 * AdManager with the same Activity. getInstance returns null until then, and AdManager relies on
 * it to send events. Ad and log calls are thin forwards, while the device helpers use the stored
 * Activity or UnityPlayer.currentActivity.
 */
package com.norrivex.minerapi;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class Api {

    /**
     * Construction time in milliseconds; notify("initSdk") subtracts it to report startup
     * duration.
     */
    private static long startMill = 0;
    private static Api _instance;

    public static Api getInstance() {
        return _instance;
    }

    /**
     * Only the first call's activity is kept; later calls return the existing instance unchanged.
     */
    public static Api instance(Activity activity) {

        if (_instance == null) {
            _instance = new Api(activity);

        }
        return _instance;
    }

    private final Vibrator mVibrator;

    private final Activity mActivity;

    public Api(Activity activity) {
        startMill = System.currentTimeMillis();
        this.mActivity = activity;
        LogManager.getInstance().init(activity);
        AdManager.getInstance().init(activity);
        mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Posts to the UI thread of Unity's current activity and calls MsgFromNative on the "StartUp"
     * game object, so messages arrive asynchronously and in posting order.
     */
    public void SendMessageToUnity(final String info) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("StartUp", "SendMessageToUnity: " + info);
                UnityPlayer.UnitySendMessage("StartUp", "MsgFromNative", info);
            }
        });
    }

    public String getCountry() {
        return SDKUtils.getCountry(mActivity);
    }

    public String getCommonParamJson() {
        return new Gson().toJson(SDKUtils.getCommomParamsMap(mActivity));
    }

    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {
                mActivity.requestPermissions(new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 8888);
            }
        }
    }

    // 震动
    public void vibrate(int a_duration, int a_amplitude) {
        // On API 26+ createOneShot needs a positive duration and an amplitude of 1 to 255 or
        // VibrationEffect.DEFAULT_AMPLITUDE, otherwise it throws. Older devices use only the
        // duration and ignore the amplitude.
        if (!mVibrator.hasVibrator()) {
            // 不支持
            return;
        }

        // 创建震动效果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 使用createOneShot创建震动效果
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(a_duration, a_amplitude);

            // 执行震动
            mVibrator.vibrate(vibrationEffect);

        } else {
            // 执行简单震动
            mVibrator.vibrate(a_duration);
        }
    }

    public void rateUs() {
        // Pinning the package routes the view intent only to the store app; startActivity throws
        // ActivityNotFoundException if that app is absent.
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.norrivex.miner"));
        rateIntent.setPackage("com.android.vending"); // 这里设置为Google Play Store应用的包名
        UnityPlayer.currentActivity.startActivity(rateIntent);
    }

    public void copyStr(String text) {
        ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);
    }


    public void loadAd(String adFormat) {
        AdManager.getInstance().loadAds(adFormat);
    }

    public boolean hasAd(String adType) {
        return AdManager.getInstance().hasAd(adType);
    }

    public void showAd(String adType, String name) {
        AdManager.getInstance().showAd(adType, name);
    }

    public void addLog(int pf, String action, String param) {
        LogManager.getInstance().addLog(pf, action, param);
    }

    public void setCustomData(String json) {

        // Gson reads untyped JSON numbers as Double, so a level of 12 arrives as 12.0 and is
        // passed on as "12". If "level" is missing, unboxing on the next line throws.
        Map<String, Double> attr = new Gson().fromJson(json, Map.class);
        double level = attr.get("level");
        AdManager.getInstance().SetLevel(String.valueOf((int) level));

    }

    public String getFcmToken() {
        return "";
    }

    /**
     * Only "initSdk" is acted on. It logs the milliseconds since construction under platform code
     * 2; for example, a call 1.5 s after the Api was built logs "1500". Other names only reach
     * logcat.
     */
    public void notify(String a_name, final String a_data) {
        Log.d("jsbNotify", "notifySDK:" + a_name + ":" + a_data);

        if (TextUtils.isEmpty(a_name)) {
            Log.e("jsbNotify", "notifySDK. a_name isnull ");
            return;
        }

        switch (a_name) {
            case "initSdk":
                Map<String, String> param = new HashMap<>();
                long duration = System.currentTimeMillis() - startMill;
                param.put("duration", String.valueOf(duration));
                LogManager.getInstance().addLog(2, "initialization_sdk", param);
                break;

        }
    }
}
