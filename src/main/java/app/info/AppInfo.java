package app.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.UUID;

import app.config2.AppConfig;
import app.strings.XorStrings;
import app2.AppGlobals;

/**
 * Static app and device facts the request params and DeviceInfo read.
 */
public class AppInfo {
    /** Where countryCode came from. */
    public static final int sourceSim = 1;
    public static final int sourceNetwork = 2;
    public static final int sourceLocale = 3;

    public static final String defaultCountry = XorStrings.decrypt("");
    public static final String replacedCountry = XorStrings.decrypt("");
    public static final String otherReplacedCountry = XorStrings.decrypt("");
    public static final String replacementCountry = XorStrings.decrypt("");
    public static final String osPrefix = XorStrings.decrypt("");
    public static final String installationIdKey = XorStrings.decrypt("");

    public static String deviceId;
    public static String countryCode;
    public static int countrySource;
    public static String installationId;

    /** The app's version code. */
    public static int versionCode;
    public static int appVersion;

    private static final String sessionId = UUID.randomUUID().toString();

    static {
        try {
            Context context = AppGlobals.sApplicationContext;
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Throwable e) {
            versionCode = 0;
        }
        appVersion = versionCode;
    }

    /** One id per process run. */
    public static String getSessionId() {
        return sessionId;
    }

    public static String getAppId() {
        return AppConfig.ANM;
    }

    /** The advertising id (handed on as the gaid, sampled as the did): "" until it is fetched. */
    public static String getUserAgent() {
        return DeviceIds.getAdvertisingId();
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(String value) {
        return !TextUtils.isEmpty(value);
    }
}
