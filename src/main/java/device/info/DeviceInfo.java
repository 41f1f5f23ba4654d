/*
 * Supplies identifiers and environment details, most of them cached in AppInfo's static fields so
 * later calls return the stored value. The device id comes from DeviceIds. The installation id is
 * read from shared preferences or, on first use, created as a random UUID and saved back there.
 * The country code is detected from the SIM, then the network, then the locale, with a fixed
 * default as the fallback. Client info serializes the game's GameInfo, looked up through
 * ServiceLocator, into JSON.
 */
package device.info;

import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;

import app2.AppGlobals;
import app.game.GameService;
import app.info.AppInfo;
import app.info.DeviceBase;
import app.info.DeviceIds;
import app.prefs.CacheEditor;
import app.prefs.PrefsAccess;
import app.prefs2.SharedPrefStorage;
import app.registry.ServiceLocator;
import app.strings.XorStrings;
import json.JsonUtils;

import com.norrivex.miner.bean.game.GameInfo;

import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {
    public static DeviceBase provider;

    public static void setProvider(DeviceBase provider2) {
        provider = provider2;
    }

    public static String getSessionId() {
        return AppInfo.getSessionId();
    }

    /**
     * The device id is cached in AppInfo.deviceId. A result that AppInfo.isEmpty rejects is stored
     * as "", and the lookup is retried on the next call, because only a non-empty value
     * short-circuits.
     */
    public static String getDeviceId() {
        if (AppInfo.isNotEmpty(AppInfo.deviceId)) {
            return AppInfo.deviceId;
        }
        if (AppInfo.isEmpty(AppInfo.deviceId = DeviceIds.getDeviceId())) {
            AppInfo.deviceId = "";
        }
        return AppInfo.deviceId;
    }

    public static String getAppId() {
        return AppInfo.getAppId();
    }

    public static String getUserAgent() {
        return AppInfo.getUserAgent();
    }

    /** The game's client info (its level) as JSON, "" before the game has given one. */
    public static String getClientInfo() {
        GameService service = ServiceLocator.getService(GameService.class);
        // A missing service or a missing info both yield "" rather than JSON of null.
        GameInfo info = service != null ? service.getGameInfo() : null;
        return info != null ? JsonUtils.toJson(info) : "";
    }

    public static String getCountryCode() {
        // A cached code is reused only if it differs from AppInfo.defaultCountry, so a fallen-back
        // default triggers detection again on the next call.
        if (AppInfo.isNotEmpty(AppInfo.countryCode) && !AppInfo.defaultCountry.equals(AppInfo.countryCode)) {
            return AppInfo.countryCode;
        }
        // SIM country first, then network country, then the system locale
        detect:
        {
            try {
                // Any exception in the lookup, including from a null manager, is caught below and
                // leaves the previously set code in place.
                TelephonyManager telephonyManager = (TelephonyManager) AppGlobals.sApplicationContext.getSystemService(XorStrings.decrypt(""));
                String simCountryIso = telephonyManager.getSimCountryIso();
                if (AppInfo.isNotEmpty(simCountryIso)) {
                    // The code is upper-cased: a SIM ISO of "us" becomes "US".
                    AppInfo.countryCode = simCountryIso.toUpperCase(Locale.getDefault());
                    if (AppInfo.isNotEmpty(AppInfo.countryCode)) {
                        AppInfo.countrySource = AppInfo.sourceSim;
                        break detect;
                    }
                }
                String networkCountryIso = telephonyManager.getNetworkCountryIso();
                if (AppInfo.isNotEmpty(networkCountryIso)) {
                    AppInfo.countryCode = networkCountryIso.toUpperCase(Locale.getDefault());
                    if (AppInfo.isNotEmpty(AppInfo.countryCode)) {
                        AppInfo.countrySource = AppInfo.sourceNetwork;
                        break detect;
                    }
                }
                // The default locale's country is tried first; if it is empty, the first locale of
                // the system configuration is used.
                String country = Locale.getDefault().getCountry();
                if (TextUtils.isEmpty(country)) {
                    Locale locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
                    if (locale != null) {
                        country = locale.getCountry();
                    }
                }
                if (!TextUtils.isEmpty(country)) {
                    AppInfo.countrySource = AppInfo.sourceLocale;
                    AppInfo.countryCode = country.toUpperCase(Locale.getDefault());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The swap applies only to a locale-derived code. A locale country equal to
        // AppInfo.replacedCountry becomes AppInfo.replacementCountry, while the same code taken
        // from the SIM is kept.
        if (AppInfo.countrySource == AppInfo.sourceLocale
                && (AppInfo.replacedCountry.equalsIgnoreCase(AppInfo.countryCode)
                || AppInfo.otherReplacedCountry.equalsIgnoreCase(AppInfo.countryCode))) {
            AppInfo.countryCode = AppInfo.replacementCountry;
        }
        // If detection leaves the code empty, the default is stored; the check at the top does not
        // treat that default as cached on the next call.
        if (AppInfo.isEmpty(AppInfo.countryCode)) {
            AppInfo.countryCode = AppInfo.defaultCountry;
        }
        return AppInfo.countryCode;
    }

    public static String getOsVersion() {
        String osPrefix = AppInfo.osPrefix;
        return "" + Build.VERSION.SDK_INT;
    }

    /**
     * Resolves in three tiers: the in-memory field, then the preference stored under
     * AppInfo.installationIdKey, then a new random UUID written back so the same id survives
     * restarts.
     */
    public static String getInstallationId() {
        if (AppInfo.isNotEmpty(AppInfo.installationId)) {
            return AppInfo.installationId;
        }
        CacheEditor prefs = PrefsAccess.get();
        String key = AppInfo.installationIdKey;
        // Expects PrefsAccess.get to return a SharedPrefStorage; any other CacheEditor throws
        // ClassCastException here.
        if (AppInfo.isNotEmpty(AppInfo.installationId = ((SharedPrefStorage) prefs).getString(key, ""))) {
            return AppInfo.installationId;
        }
        // The new id is kept in memory and saved under the same key, so the next process start
        // reads it back from preferences.
        if (AppInfo.isNotEmpty(AppInfo.installationId = UUID.randomUUID().toString())) {
            CacheEditor editor = PrefsAccess.get();
            String installationId = AppInfo.installationId;
            ((SharedPrefStorage) editor).putString(key, installationId);
        } else {
            AppInfo.installationId = "";
        }
        return AppInfo.installationId;
    }
}
