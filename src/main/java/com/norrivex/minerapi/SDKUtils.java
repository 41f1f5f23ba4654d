/*
 * Static helpers that collect device, app and network facts into the common parameter map Api
 * serializes. Country, software id and bucket are cached in static fields after their first usable
 * lookup. getCountry depends on getCountryIso recording in mCountryFrom where its answer came
 * from. The software id is also stored in the "my_preferences" shared preferences through saveData
 * and readData, so it survives restarts. Several lookups return an empty string, "unknown" or
 * "no_net" instead of throwing.
 */
package com.norrivex.minerapi;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.norrivex.miner.IdleMinerSdk;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 各种工具类
 */
public class SDKUtils {

    /**
     * Reported as "did" in the common params; nothing in this class assigns it, so it stays empty
     * unless set from elsewhere.
     */
    public static String googleAdId="";
    // 应用唯一id
    private static String sid = "";

    /**
     * Only a non-empty value is reused, so an empty lookup is retried on the next call.
     */
    private static String mCountryIsoSystem;

    private static final String COUNTRY_US = "US";
    private static final String COUNTRY_GB = "GB";
    private static final String OTHERS_COUNTRY = "unknown";

    private static final int COUNTRY_FROM_NONE = 0;
    private static final int COUNTRY_FROM_SIM = 1;
    private static final int COUNTRY_FROM_NETWORK = 2;
    private static final int COUNTRY_FROM_LANGUAGE = 3;

    /**
     * Set by getCountryIso and read by getCountry right after it, to tell where the cached country
     * came from.
     */
    private static int mCountryFrom = COUNTRY_FROM_NONE;


    public static String getCountry(Context context) {
        //根据公式：顺序依次为 sim卡信息→ 网络信息→系统语言。如果为非欧美用户，则采取顺序依次为sim卡信息→网络信息→系统语言。

        if (mCountryIsoSystem != null && !mCountryIsoSystem.isEmpty()) {
            return mCountryIsoSystem;
        }
        mCountryIsoSystem = getCountryIso(context);

        // A country that came only from the device locale is discarded when it is US or GB, and
        // "unknown" is cached instead. For example, no SIM country, no network country and locale
        // en_US gives "unknown", while a SIM reporting "us" gives "US".
        if (mCountryFrom == COUNTRY_FROM_LANGUAGE && (mCountryIsoSystem.equals(COUNTRY_US) || mCountryIsoSystem.equals(COUNTRY_GB))) {
            mCountryIsoSystem = "unknown";
            return mCountryIsoSystem;
        }

        return mCountryIsoSystem;
    }

    private static String getCountryIso(Context context) {
        // Reset first, so a search that finds nothing leaves COUNTRY_FROM_NONE and an empty
        // result. Any exception, such as from a null TelephonyManager, ends the search with what
        // was found so far.
        mCountryFrom = COUNTRY_FROM_NONE;
        String ret = "";
        try {
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String sim_country = tManager.getSimCountryIso();
            if (sim_country != null && !sim_country.isEmpty()) {
                mCountryFrom = COUNTRY_FROM_SIM;
                // Upper-cased with Locale.US so the result does not depend on the device language.
                ret = sim_country.toUpperCase(Locale.US);
            } else {
                String network_code = tManager.getNetworkCountryIso();
                if (network_code != null && !network_code.isEmpty()) {
                    mCountryFrom = COUNTRY_FROM_NETWORK;
                    ret = network_code.toUpperCase(Locale.US);
                } else {
                    String local_country = Locale.getDefault().getCountry();
                    if (local_country != null) {
                        local_country.isEmpty();
                    }
                    if (local_country != null && !local_country.isEmpty()) {
                        mCountryFrom = COUNTRY_FROM_LANGUAGE;
                        ret = local_country.toUpperCase(Locale.US);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取时区
     *
     * @return
     */
    public static int getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        tz.getID();
        tz.getDisplayName();
        tz.getDisplayName(false, TimeZone.SHORT);
        final int ONE_HOUR = 3600;
        // The raw offset is in milliseconds and excludes daylight saving. Integer division
        // truncates toward zero, so UTC+5:30 (19,800,000 ms) gives 5 and UTC-3:30 gives -3.
        return tz.getRawOffset() / ONE_HOUR / 1000; //只返回小时

    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 返回versionCode
     * @param context
     * @return
     */
    public static String getVersionCode(Context context) {
        // Reads the legacy integer versionCode; an unknown package leaves the empty string.
        String ret = "";
        try {

            PackageInfo info = context.getPackageManager().getPackageInfo(getPackageName(context), 0);
            if (info != null) {
                ret = String.valueOf(info.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ret;
    }

    /**
     * 返回versionName
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        String ret = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(getPackageName(context), 0);
            if (info != null) {
                ret = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ret;
    }

    //获取设备的android_id
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    public static String hasSimCard(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = mTelephonyManager.getSimState();
        // Only an absent or network-locked SIM gives "0". Every other state, including unknown or
        // PIN-locked, gives "1".
        if (simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_NETWORK_LOCKED) {
            return "1";
        }
        return "0";
    }

    public static String getSimOperator(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = mTelephonyManager.getSimOperator();
        return simOperator;
    }

    public static String getNetOperator(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = mTelephonyManager.getNetworkOperator();
        return networkOperator;
    }


    public static String getNetWorkType(Context context) {
        String strNetworkType = "unknown";

        // A null context or connectivity service gives "unknown"; no active or connected network
        // gives "no_net".
        if (context == null) {
            return strNetworkType;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return strNetworkType;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            // Only Wi-Fi and cellular are classified, so any other connected type, such as
            // Ethernet, is reported as "no_net". Cellular subtypes map by generation, IWLAN counts
            // as "4G", and unlisted subtypes become "unknown".
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                strNetworkType = "wifi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int networkType = networkInfo.getSubtype();
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:

                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        strNetworkType = "2G";
                        break;

                    // 3G
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        strNetworkType = "3G";
                        break;
                    // 4G
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        strNetworkType = "4G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        strNetworkType = "5G";
                        break;

                    default:
                        strNetworkType = "unknown";
                        break;
                }
            } else {
                strNetworkType = "no_net";
            }
        } else {
            strNetworkType = "no_net";
        }
        return strNetworkType;
    }


    /**
     * -1 means not fetched. A negative id from the SDK is not cached either, so it is fetched
     * again on the next call.
     */
    private static int bucket = -1;

    public static int getBucket() {
        if (bucket < 0) {
            bucket = IdleMinerSdk.getDeviceService().getBucketInfo().getBucketId();
            Log.e("getBucket: " , "bucketID : " + bucket);
        }
        return bucket;
    }


    /**
     * 获取手机总内存(MB)
     */
    public static long getTotalMemorySize(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);
        // totalMem is in bytes, so 4,294,967,296 becomes 4096; the divisions truncate.
        return mi.totalMem / 1024 / 1024;
    }

    /**
     * 应用唯一标识, 用uuid
     *
     * @param context
     * @return
     */
    public static String getSoftwareId(Context context) {
        // Checks memory, then preferences, and only then creates a random UUID and stores it,
        // keeping one id until app data is cleared. apply writes asynchronously, but the in-memory
        // copy is returned at once.
        if (!sid.isEmpty()) {
            return sid;
        }
        sid = readData(context, "sid", "");
        if (!sid.isEmpty()) {
            return sid;
        }
        sid = String.valueOf(UUID.randomUUID());
        saveData(context, "sid", sid);
        return sid;
    }


    /**
     * 获得packageinfo
     *
     * @param context
     * @return
     */
    public static PackageInfo getPackageInfo(Context context) {
        // Returns null when the package cannot be found, so callers must check.
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    // 存取持久化信息, 仅支持 int, string
    public static void saveData(Context context, String key, int value) {
        // All four helpers use the same "my_preferences" file in private mode (0), so int and
        // string values share one key space. Reading a key with the other type's method throws
        // ClassCastException.
        SharedPreferences sp = context.getSharedPreferences("my_preferences",
                0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void saveData(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("my_preferences",
                0);
        if (null == sp) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static int readData(Context context, String key, int default_value) {
        SharedPreferences sp = context.getSharedPreferences("my_preferences",
                0);
        return sp.getInt(key, default_value);
    }

    public static String readData(Context context, String key, String default_value) {
        SharedPreferences sp = context.getSharedPreferences("my_preferences",
                0);
        return sp.getString(key, default_value);
    }
    /**
     * Api.getCommonParamJson serializes this flat string map. Some keys repeat another key's
     * source: "isp" equals "net_mcc_mnc" and "os" equals "sys_vc". Building it triggers the cached
     * lookups for country, software id and bucket, and the bucket lookup calls the SDK device
     * service on first use.
     */
    public static Map<String, String> getCommomParamsMap(Context context) {
        Map<String, String> result = new HashMap<>();
        // 应用包名
        result.put("pkg", getPackageName(context));
        // 应用包名的版本号，整数，依次增加1
        result.put("verc", getVersionCode(context));
        // 应用包名的版本字符串
        result.put("ver", getVersionName(context));
        // 平台, ios|android
        result.put("pf", "android");
        // 设备标识码
        result.put("did", googleAdId);
        // android id
        result.put("aid", getAndroidId(context));

        // 用户id
        result.put("uid", IdleMinerSdk.getDeviceService().getUid());

        // 品牌
        result.put("brd", Build.BRAND);
        // 机型
        result.put("mod", Build.MODEL);

        // 国家，大写2字母 US|CN...
        result.put("cou", getCountry(context));
        // 设备语言
        result.put("lan", Locale.getDefault().getLanguage());

        // 设备语言
        result.put("slan", String.valueOf(Locale.getDefault()));

        // hasSim
        result.put("has_sim_card", hasSimCard(context));

        // SimOperator
        result.put("sim_mcc_mnc", getSimOperator(context));

        // NetOperator
        result.put("net_mcc_mnc", getNetOperator(context));

        //运营商
        result.put("isp", getNetOperator(context));

        //当前网络:wifi、2G、3G、4G、no_net(无网络)
        result.put("net", getNetWorkType(context));

        // 设备系统版本号
        result.put("sys_vc", String.valueOf(Build.VERSION.SDK_INT));

        // 设备系统版本名
        result.put("sys_vn", Build.VERSION.RELEASE);

        // The first call may create the id and write it to preferences.
        result.put("sid", getSoftwareId(context));

        // 实验分桶
        result.put("bucket", String.valueOf(getBucket()));

        //系统版本号
        result.put("os",String.valueOf(Build.VERSION.SDK_INT));

        //时区
        result.put("timezone",String.valueOf(getTimeZone()));
        return result;
    }

}
