/*
 * Resolves a device identifier once and keeps it in static fields and shared preferences, so later
 * calls return it without recomputing. getDeviceId checks memory, then storage, then the
 * advertising id, then a Settings.Secure value, and finally a prefixed random UUID. It saves the
 * first valid result with saveDeviceId. getAdvertisingId answers at once from whatever it has
 * cached and posts a background fetch through TaskRunner, which only refreshes the value for later
 * calls. getCpuAbi builds and caches the joined ABI list and a coarse ABI type. Only
 * getAdvertisingId is synchronized; the other methods read and write the shared static fields
 * without a lock.
 */
package app.info;

import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app2.AppGlobals;
import android.util.Base64;
import app.log.Logger;
import app.prefs.PrefsAccess;
import app.prefs2.SharedPrefStorage;
import app.strings.XorStrings;
import threading.TaskRunner;
import text.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

public class DeviceIds {
    public static final String logTag;
    public static final String adIdKey;
    public static final String cacheKey;
    public static final String settingsIdKey;
    public static final String deviceIdKey;
    public static final String fallbackKey;
    public static final Object lock;
    public static final Object cacheLock;
    public static final Object syncLock;
    public static volatile String cachedPrimaryId;
    public static volatile String cachedSecondaryId;
    public static volatile String cachedUuidKey;
    public static volatile String cachedAdId;
    public static volatile String cachedOaid;
    public static volatile String cachedMac;
    public static String cachedImei;
    public static String cachedSerial;
    /**
     * Volatile because the background fetch task writes it on another thread, and callers of
     * getAdvertisingId read it.
     */
    public static volatile String adId;
    public static String settingsId;
    public static String fallbackId;
    /**
     * Set once a fetch has been posted, and nothing in this class clears it. This limits refreshes
     * to one per process when an id is already cached.
     */
    public static boolean adRequested;
    /**
     * True while a posted fetch is running; a second task that sees it set returns at once instead
     * of querying again.
     */
    public static boolean adInProgress;
    public static String imei;
    public static String serial;
    public static Object factoryId;
    public static String cpuAbi;
    public static String abiType;
    public static String sdkVersion;
    public static String sdkKey;
    public static String sdkName;
    public static String appKey;
    public static String cachedAndroidIdRaw;
    /**
     * In-memory copy of the saved device id, null until the first getDeviceId or saveDeviceId call
     * fills it.
     */
    public static String cachedDeviceId;
    public static String cachedUuid;
    public static String cachedOaidFlag;
    public static String cachedSign;
    public static String cachedToken;
    // Read by HttpReporter for the common request params
    public static String TAG;
    public static volatile String deviceId;
    public static String language;
    public static String simCountryIso;
    public static String networkCountryIso;
    public static String model;
    public static String brand;
    public static String timeZoneId;
    public static String product;
    public static String sign;
    public static String token;

    public DeviceIds() {
    }

    /**
     * Returns the value it just stored.
     */
    public static boolean setAdInProgress(boolean inProgress) {
        adInProgress = inProgress;
        return inProgress;
    }

    public static boolean isNotNullOrEmpty(String value) {
        return !isNullOrEmpty(value);
    }

    public static boolean isNotEmpty(String value) {
        return isNotNullOrEmpty(value);
    }

    public static boolean isEmpty(String value) {
        return isNullOrEmpty(value);
    }

    public static String getId() {
        return getDeviceId();
    }

    // Falls back from the advertising id to the settings id, then to a random UUID.
    public static String getDeviceId() {
        // A non-empty cached id is returned without revalidation, so whatever saveDeviceId last
        // stored wins for the rest of the process.
        if (isNotNullOrEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        } else {
            // The stored value is cached even if it fails validation. In that case every branch
            // below calls saveDeviceId with a non-empty id, which overwrites it.
            String storedId = ((SharedPrefStorage) PrefsAccess.getCache()).getString(deviceIdKey, "");
            cachedDeviceId = storedId;
            if (isValidDeviceId(storedId)) {
                return cachedDeviceId;
            } else {
                // Each branch puts its own entry into params and sends one tracking event, so the
                // source of a newly resolved id is reported when it is first chosen.
                HashMap<String, String> params = new HashMap<>();
                // On a fresh install this is often "", because getAdvertisingId only starts its
                // asynchronous fetch. The check then fails and the Settings.Secure value is tried
                // next.
                String id = getAdvertisingId();
                if (isValidDeviceId(id)) {
                    Object[] adArgs = new Object[1];
                    adArgs[0] = id;
                    Logger.debug(logTag, XorStrings.decrypt(""), adArgs);
                    saveDeviceId(id);
                    params.put(XorStrings.decrypt(""), XorStrings.decrypt(""));
                    app.logging.Logger.track(XorStrings.decrypt(""), XorStrings.decrypt(""), params);
                    return id;
                } else {
                    id = getSettingsDeviceId();
                    if (isValidDeviceId(id)) {
                        Object[] settingsArgs = new Object[1];
                        settingsArgs[0] = id;
                        Logger.debug(logTag, XorStrings.decrypt(""), settingsArgs);
                        saveDeviceId(id);
                        params.put(XorStrings.decrypt(""), XorStrings.decrypt(""));
                        app.logging.Logger.track(XorStrings.decrypt(""), XorStrings.decrypt(""), params);
                        return id;
                    } else {
                        // Last resort: a fixed prefix plus the 36-character text of
                        // UUID.randomUUID. Once saved, later calls find it in memory or
                        // preferences and never generate a new one.
                        StringBuilder builder = new StringBuilder();
                        builder.append(XorStrings.decrypt(""));
                        builder.append(UUID.randomUUID());
                        id = builder.toString();
                        Object[] uuidArgs = new Object[1];
                        uuidArgs[0] = id;
                        Logger.debug(logTag, XorStrings.decrypt(""), uuidArgs);
                        saveDeviceId(id);
                        params.put(XorStrings.decrypt(""), XorStrings.decrypt(""));
                        app.logging.Logger.track(XorStrings.decrypt(""), XorStrings.decrypt(""), params);
                        return id;
                    }
                }
            }
        }
    }

    public static String getCpuAbi() {
        // The cache check uses emptiness, so while cpuAbi is "" the ABI list is rebuilt on every
        // call.
        if (!TextUtils.isEmpty(cpuAbi)) {
            return cpuAbi;
        } else {
            String[] abis = Build.SUPPORTED_ABIS;
            String joined = "";
            if (abis != null && abis.length > 0) {
                int count = abis.length;

                for (int index = 0; index < count; ++index) {
                    String abi = abis[index];
                    if (!TextUtils.isEmpty(abi)) {
                        joined = StringUtils.appendText("", new StringBuilder().append(joined).append(abi));
                    }
                }

                // Drops the last character of the joined text; for a joined string of length n the
                // result has length n - 1.
                if (joined.length() > 0) {
                    joined = joined.substring(0, joined.length() - 1);
                }
            }

            cpuAbi = joined;
            // abiType is set only when an ABI list was found; an empty list gives cpuAbi a fixed
            // fallback and leaves abiType at its previous value. The contains tests run in order,
            // so a list matching both substrings takes the first type.
            if (TextUtils.isEmpty(joined)) {
                cpuAbi = XorStrings.decrypt("");
            } else if (cpuAbi.contains(XorStrings.decrypt(""))) {
                abiType = XorStrings.decrypt("");
            } else if (cpuAbi.contains(XorStrings.decrypt(""))) {
                abiType = XorStrings.decrypt("");
            } else {
                abiType = XorStrings.decrypt("");
            }

            return cpuAbi;
        }
    }

    public static TelephonyManager getTelephonyManager() {
        // Depends on AppGlobals.sApplicationContext being set before the call.
        return (TelephonyManager) AppGlobals.sApplicationContext.getSystemService(XorStrings.decrypt(""));
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static String getSettingsDeviceId() {
        // Runs only while settingsId is null or empty. A final result of "" counts as empty, so
        // the lookup repeats on each call.
        if (!isNotNullOrEmpty(settingsId)) {
            String stored = ((SharedPrefStorage) PrefsAccess.getCache()).getString(settingsIdKey, (String) null);
            try {
                // Flag 2 is Base64.NO_WRAP, so the stored text has no line breaks. A stored value
                // that decodes to non-empty text is returned without touching Settings.Secure.
                if (stored != null && isNotNullOrEmpty(settingsId = new String(Base64.decode(stored, 2)))) {
                    return settingsId;
                }

                // When nothing usable is stored, reads the value from Settings.Secure and saves an
                // encoded copy, so later processes take the preference path above.
                if (isNotNullOrEmpty(settingsId = Settings.Secure.getString(
                        AppGlobals.sApplicationContext.getContentResolver(), XorStrings.decrypt("")))) {
                    byte[] bytes = settingsId.getBytes();
                    String encoded;
                    try {
                        encoded = new String(Base64.encode(bytes, 2), XorStrings.decrypt(""));
                    } catch (UnsupportedEncodingException e) {
                        // The AssertionError is itself a Throwable, so the outer catch logs it and
                        // the method continues with whatever settingsId holds.
                        throw new AssertionError(e);
                    }
                    ((SharedPrefStorage) PrefsAccess.getCache()).putString(settingsIdKey, encoded);
                }
            } catch (Throwable e) {
                Logger.logException(logTag, e);
            }

            // Normalizes null to "" so callers always receive a non-null string.
            if (isNullOrEmpty(settingsId)) {
                settingsId = "";
            }
        }

        return settingsId;
    }

    public static synchronized String getAdvertisingId() {
        if (!isNotNullOrEmpty(adId)) {
            // Memory takes priority, and preferences are read only when the in-memory value is
            // null or empty.
            adId = ((SharedPrefStorage) PrefsAccess.getCache()).getString(adIdKey, (String) null);
        }

        // The fetch runs off the calling thread because AdvertisingIdClient.getAdvertisingIdInfo
        // blocks and must not be called on the main thread.
        Runnable fetchTask = new Runnable() {
            @Override
            public void run() {
                if (DeviceIds.adInProgress) {
                    Logger.debug(XorStrings.decrypt(""), XorStrings.decrypt(""), Thread.currentThread().getName());
                    return;
                }
                Logger.debug(XorStrings.decrypt(""), XorStrings.decrypt(""), Thread.currentThread().getName());
                AdvertisingIdClient.Info info = null;
                try {
                    DeviceIds.setAdInProgress(true);
                    Object[] args = new Object[1];
                    info = AdvertisingIdClient.getAdvertisingIdInfo(AppGlobals.sApplicationContext);
                    String tag = XorStrings.decrypt("");
                    String message = XorStrings.decrypt("");
                    args[0] = info.getId();
                    Logger.debug(tag, message, args);
                } catch (Throwable e) {
                    // Clears the flag on failure. The unconditional reset after the null check
                    // also clears it, so the flag never stays set after a run.
                    DeviceIds.setAdInProgress(false);
                    Logger.error(XorStrings.decrypt(""),
                            XorStrings.decrypt("") + e.getCause() + XorStrings.decrypt("")
                            + e.getMessage() + XorStrings.decrypt("") + e.getLocalizedMessage());
                }
                // A failed query leaves info null, so adId and the stored copy keep their previous
                // values.
                if (info != null) {
                    DeviceIds.adId = info.getId();
                    if (DeviceIds.isNotNullOrEmpty(DeviceIds.adId)) {
                        ((SharedPrefStorage) PrefsAccess.getCache()).putString(XorStrings.decrypt(""), DeviceIds.adId);
                    }
                }
                DeviceIds.setAdInProgress(false);
            }
        };
        // With a cached id, only the first call in the process posts a refresh. Without one, every
        // call posts a fetch, and adInProgress keeps concurrent runs from all querying.
        if (isNotNullOrEmpty(adId)) {
            Object[] cachedArgs = new Object[2];
            cachedArgs[0] = adId;
            cachedArgs[1] = adRequested;
            Logger.debug(logTag, XorStrings.decrypt(""), cachedArgs);
            if (!adRequested) {
                TaskRunner.post(fetchTask);
                adRequested = true;
            }
        } else {
            TaskRunner.post(fetchTask);
            adRequested = true;
            Object[] requestArgs = new Object[2];
            requestArgs[0] = adId;
            requestArgs[1] = adRequested;
            Logger.debug(logTag, XorStrings.decrypt(""), requestArgs);
        }

        // Returns the value known before the fetch finishes; a fetched id only reaches later
        // calls. Example: a first launch with empty preferences returns "".
        if (isNullOrEmpty(adId)) {
            adId = "";
        }

        return adId;
    }

    public static Boolean isValidDeviceId(String id) {
        // Rejects empty text, one specific literal, and ids that both start with one marker and
        // end with another; an id matching only one of the two markers passes. Callers auto-unbox
        // the Boolean result.
        return !TextUtils.isEmpty(id) && !XorStrings.decrypt("").equals(id) && (!id.startsWith(XorStrings.decrypt("")) || !id.endsWith(XorStrings.decrypt("")));
    }

    public static void saveDeviceId(String id) {
        // Null or empty ids are ignored, so neither preferences nor the cache is ever overwritten
        // with an empty value.
        if (id != null && !id.isEmpty()) {
            ((SharedPrefStorage) PrefsAccess.getCache()).putString(deviceIdKey, id);
            cachedDeviceId = id;
        }
    }

    static {
        logTag = XorStrings.decrypt("");
        // TAG gets the same text as logTag, so both log under one tag.
        TAG = logTag;
        XorStrings.decrypt("");
        adIdKey = XorStrings.decrypt("");
        cacheKey = XorStrings.decrypt("");
        settingsIdKey = XorStrings.decrypt("");
        deviceIdKey = XorStrings.decrypt("");
        fallbackKey = XorStrings.decrypt("");
        lock = XorStrings.decrypt("");
        cacheLock = XorStrings.decrypt("");
        syncLock = XorStrings.decrypt("");
        cachedPrimaryId = "";
        cachedSecondaryId = "";
        cachedUuidKey = XorStrings.decrypt("");
        cachedAdId = XorStrings.decrypt("");
        cachedOaid = XorStrings.decrypt("");
        cachedMac = XorStrings.decrypt("");
        cachedImei = "";
        cachedSerial = "";
        // Starting empty makes the first getAdvertisingId call consult preferences.
        adId = "";
        // Null makes the first getSettingsDeviceId call read preferences and Settings.Secure.
        settingsId = null;
        fallbackId = null;
        adRequested = false;
        adInProgress = false;
        imei = null;
        serial = null;
        factoryId = "";
        cpuAbi = "";
        abiType = "";
        sdkVersion = "";
        sdkKey = XorStrings.decrypt("");
        sdkName = XorStrings.decrypt("");
        appKey = "";
        cachedAndroidIdRaw = null;
        // Null makes the first getDeviceId call go to preferences.
        cachedDeviceId = null;
        cachedUuid = null;
        cachedOaidFlag = null;
        cachedSign = null;
        cachedToken = null;
    }
}
