/*
 * Builds and sends asynchronous OkHttp requests, tagging each with a unique key and, for hosts
 * that UrlChecker recognises, adding a large set of device, locale, carrier, app and attribution
 * values to the request parameters. The constructor registers a network receiver and installs this
 * instance as HttpApi's delegate. send optionally rewrites the URL through ConfigManager
 * overrides, builds a GET or form POST, reports the request to the listener, lazily builds one
 * OkHttpClient and enqueues the call with an HttpCallback. Device values are cached in DeviceIds
 * fields after the first lookup and reused by later requests. parseResponse turns a JSON reply
 * into a Result2.
 */
package app.network

import android.os.Build
import android.text.TextUtils
import com.norrivex.miner.base.ad.AdLogUtils as StringBuilderFactory
import app.attribution.AttributionClient
import app.callback.AppLifecycleListener
import app.config2.AppConfig
import app.config3.ConfigManager
import app.http.HttpApi
import app.http.HttpDelegate
import app.http.ResponseCallback
import app.info.AppInfo
import app.info.DeviceIds
import app.init.HttpEventListener
import app.log.Logger
import app.logging.Logger as EventLogger
import app.prefs.PrefsAccess
import app.prefs2.SharedPrefStorage
import app.registry.ServiceLocator
import app.strings.XorStrings
import util.LogTag as LogTags
import ad.slot.SlotPicker
import app2.AppGlobals
import device.info.DeviceInfo
import net.alveto.SigningInterceptor
import net.dns.DnsResolverHook
import url.UrlChecker

import java.time.ZoneId
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

/**
 * config is only checked for null: when it is null, send skips the publisher and campaign values.
 */
class HttpReporter constructor(var config: HttpConfig?) : AppLifecycleListener(), HttpDelegate {

    /**
     * Built on the first send and reused by every later call from this instance.
     */
    var client: OkHttpClient? = null

    /**
     * URL overrides and request events apply only while this is non-null. send casts it to
     * HttpEventListener, so any listener assigned here must be of that type.
     */
    @JvmField
    var listener: HttpDelegate.RequestEvents? = null

    init {
        // The receiver is registered before the delegate is installed, so network monitoring is in
        // place before requests can arrive through HttpApi.
        NetworkMonitor.registerReceiver(AppGlobals.sApplicationContext)
        HttpApi.setDelegate(this)
    }

    fun isAllowedRequest(request: Request?): Boolean {
        // A null request or URL gives false; otherwise the full URL string decides.
        return request != null && request.url != null && UrlChecker.isKnownUrl(request.url.toString())
    }

    /**
     * Starts from s, then writes each entry as key, separator, value, adding a pair separator only
     * before the second and later entries; null values become empty. For a map {a=1, b=null} and
     * an empty s, the result is a, sep, 1, pair-sep, b, sep, in the map's iteration order.
     */
    fun appendParams(s: String, map: Map<String, String?>): String {
        val builder = StringBuilder(s)
        var count = 0
        for (key in map.keys) {
            var item = map[key]
            if (item == null) item = ""
            if (count > 0) builder.append(XorStrings.decrypt(""))
            builder.append(key)
            builder.append(XorStrings.decrypt(""))
            builder.append(item)
            count++
        }
        return builder.toString()
    }

    /**
     * i selects the request shape: 1 appends params to the query string, 2 sends params as a form
     * POST, and anything else sends a plain GET. The returned key is also handed to HttpCallback,
     * so callers can match responses to requests.
     */
    fun send(i: Int, url: String, headers: MutableMap<String, String?>?, params: MutableMap<String, String?>?, callback: ResponseCallback): String {
        var requestUrl = url
        val events = listener
        if (events != null) {
            // Swap the URL prefix for its configured replacement, if one matches
            if (url.isNotEmpty()) {
                // The overrides map is locked so that filling and scanning it cannot interleave
                // with another send. An empty map is parsed again on every call.
                synchronized(ConfigManager.overrides) {
                    if (ConfigManager.overrides.isEmpty()) {
                        ConfigManager.parseOverrides()
                    }
                    val mappings = ConfigManager.overrides
                    if (mappings != null && mappings.size > 0) {
                        // The first prefix that matches and has a non-empty replacement wins. Only
                        // that leading occurrence is replaced, and the loop stops.
                        for (prefix in ConfigManager.overrides.keys) {
                            if (prefix != null && prefix.length > 0 && url.startsWith(prefix)) {
                                val replacement = ConfigManager.overrides[prefix]
                                if (replacement != null && replacement.length != 0) {
                                    requestUrl = url.replaceFirst(prefix, replacement)
                                    break
                                }
                            }
                        }
                    }
                }
            }

            // Original and rewritten URLs are logged only in debuggable builds.
            if (requestUrl != url && AppGlobals.sIsDebuggable) {
                Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), url, requestUrl)
            }
        }

        // Persistent device id: memory, then cache, else a new random one
        val deviceId: String?
        if (DeviceIds.isNotEmpty(DeviceIds.deviceId)) {
            deviceId = DeviceIds.deviceId
        } else {
            val cacheKey = DeviceIds.cacheKey
            // A missing in-memory id is loaded from the preference cache. A new random UUID is
            // stored there only when none exists, so the id stays the same across launches.
            DeviceIds.deviceId = (PrefsAccess.getCache() as SharedPrefStorage).getString(cacheKey, "")
            if (DeviceIds.isNotEmpty(DeviceIds.deviceId)) {
                deviceId = DeviceIds.deviceId
            } else {
                DeviceIds.deviceId = UUID.randomUUID().toString()
                if (DeviceIds.isNotEmpty(DeviceIds.deviceId)) {
                    (PrefsAccess.getCache() as SharedPrefStorage).putString2(cacheKey, DeviceIds.deviceId)
                } else {
                    DeviceIds.deviceId = ""
                }
                deviceId = DeviceIds.deviceId
            }
        }

        // The key joins the device id, the current time in milliseconds and the shared counter.
        // Two requests in the same millisecond still get different keys through the counter.
        requestCount++
        val key = StringBuilderFactory.create(deviceId).append(XorStrings.decrypt("")).append(System.currentTimeMillis())
                .append(XorStrings.decrypt("")).append(requestCount).toString()

        // Query parameters are added only for i == 1 with a non-empty map. The three branches
        // choose the leading text by whether the URL already contains a marker and whether it ends
        // with one. The middle branch adds no leading text.
        if (i == 1 && params != null && params.size > 0) {
            if (!requestUrl.contains(XorStrings.decrypt(""))) {
                requestUrl = StringBuilderFactory.create(requestUrl).append(appendParams(XorStrings.decrypt(""), params)).toString()
            } else if (requestUrl.endsWith(XorStrings.decrypt(""))) {
                requestUrl = StringBuilderFactory.create(requestUrl).append(appendParams("", params)).toString()
            } else {
                requestUrl = StringBuilderFactory.create(requestUrl).append(appendParams(XorStrings.decrypt(""), params)).toString()
            }
        }

        // The tag carries the key on the Request, so the callback and interceptors can identify
        // it.
        val builder = Request.Builder().tag(key).url(requestUrl)
        headers?.let {
            for (header in it.keys) {
                var hValue = it[header]
                // Null header values are sent as empty strings, because addHeader needs a non-null
                // value.
                if (hValue == null) hValue = ""
                builder.addHeader(header, hValue)
            }
        }
        // Common device and app parameters for known hosts
        if (UrlChecker.isKnownUrl(requestUrl)) {
            // These values are merged into params at the end of the block, after the query string
            // has been built. They are written out only by the form body when i == 2. For known
            // hosts, callers must pass a non-null params map, and that map is changed in place.
            val data = HashMap<String, String?>()
            Logger.log(TAG, XorStrings.decrypt(""),
                    DeviceInfo.getSessionId(),
                    DeviceInfo.getDeviceId())

            data.put(XorStrings.decrypt(""), DeviceInfo.getSessionId())
            data.put(XorStrings.decrypt(""), DeviceInfo.getDeviceId())

            if (!DeviceIds.isNotEmpty(DeviceIds.language)) {
                // The language is read once and kept. A null language is stored as empty.
                DeviceIds.language = Locale.getDefault().language
            }
            if (DeviceIds.language == null) {
                DeviceIds.language = ""
            }
            data.put(XorStrings.decrypt(""), DeviceIds.language)
            data.put(XorStrings.decrypt(""), XorStrings.decrypt(""))
            data.put(XorStrings.decrypt(""), DeviceInfo.getUserAgent())

            val simCountryIso: String?
            if (DeviceIds.isNotEmpty(DeviceIds.simCountryIso)) {
                simCountryIso = DeviceIds.simCountryIso
            } else {
                try {
                    // A failed lookup is logged and stored as empty. An empty value fails
                    // isNotEmpty, so the lookup is tried again on the next request.
                    DeviceIds.simCountryIso = DeviceIds.getTelephonyManager().simCountryIso
                } catch (e: Throwable) {
                    Logger.logError(DeviceIds.TAG, e)
                }
                if (DeviceIds.isEmpty(DeviceIds.simCountryIso)) {
                    DeviceIds.simCountryIso = ""
                }
                simCountryIso = DeviceIds.simCountryIso
            }
            data.put(XorStrings.decrypt(""), simCountryIso)

            val networkCountryIso: String?
            if (DeviceIds.isNotEmpty(DeviceIds.networkCountryIso)) {
                networkCountryIso = DeviceIds.networkCountryIso
            } else {
                try {
                    DeviceIds.networkCountryIso = DeviceIds.getTelephonyManager().networkCountryIso
                } catch (e: Throwable) {
                    Logger.logError(DeviceIds.TAG, e)
                }
                if (DeviceIds.isEmpty(DeviceIds.networkCountryIso)) {
                    DeviceIds.networkCountryIso = ""
                }
                networkCountryIso = DeviceIds.networkCountryIso
            }
            data.put(XorStrings.decrypt(""), networkCountryIso)

            if (DeviceIds.model == null) {
                // After the first request model, brand and product are never null, because a null
                // Build value is replaced with empty. Build is therefore read only once.
                DeviceIds.model = Build.MODEL
            }
            if (DeviceIds.model == null) {
                DeviceIds.model = ""
            }
            data.put(XorStrings.decrypt(""), DeviceIds.model)

            if (DeviceIds.brand == null) {
                DeviceIds.brand = Build.BRAND
            }
            if (DeviceIds.brand == null) {
                DeviceIds.brand = ""
            }
            data.put(XorStrings.decrypt(""), DeviceIds.brand)

            val timeZoneId: String?
            if (DeviceIds.isNotEmpty(DeviceIds.timeZoneId)) {
                timeZoneId = DeviceIds.timeZoneId
            } else {
                try {
                    // API 26 and later use java.time, while older versions use TimeZone. On
                    // failure the value becomes empty and is looked up again next time.
                    if (Build.VERSION.SDK_INT >= 26) {
                        DeviceIds.timeZoneId = ZoneId.systemDefault().id
                    } else {
                        DeviceIds.timeZoneId = TimeZone.getDefault().id
                    }
                } catch (e: Throwable) {
                    // ignored, falls back to an empty value
                }
                if (DeviceIds.timeZoneId == null) {
                    DeviceIds.timeZoneId = ""
                }
                timeZoneId = DeviceIds.timeZoneId
            }
            data.put(XorStrings.decrypt(""), timeZoneId)

            if (DeviceIds.product == null) {
                DeviceIds.product = Build.PRODUCT
            }
            if (DeviceIds.product == null) {
                DeviceIds.product = ""
            }
            data.put(XorStrings.decrypt(""), DeviceIds.product)

            val sign: String?
            if (DeviceIds.isNotEmpty(DeviceIds.sign)) {
                sign = DeviceIds.sign
            } else {
                // sign and token are only read here and never computed. A null value is stored as
                // empty.
                if (DeviceIds.sign == null) {
                    DeviceIds.sign = ""
                }
                sign = DeviceIds.sign
            }
            data.put(XorStrings.decrypt(""), sign)

            val token: String?
            if (DeviceIds.isNotEmpty(DeviceIds.token)) {
                token = DeviceIds.token
            } else {
                if (DeviceIds.token == null) {
                    DeviceIds.token = ""
                }
                token = DeviceIds.token
            }
            data.put(XorStrings.decrypt(""), token)

            data.put(XorStrings.decrypt(""), AppGlobals.sApplicationContext.packageName)
            data.put(XorStrings.decrypt(""), DeviceInfo.getAppId())
            data.put(XorStrings.decrypt(""), "" + AppInfo.appVersion)
            data.put(XorStrings.decrypt(""), DeviceInfo.getClientInfo())
            // A fresh UUID is made for every request, unlike the persistent device id above.
            data.put(XorStrings.decrypt(""), UUID.randomUUID().toString())
            data.put(XorStrings.decrypt(""), DeviceInfo.getInstallationId())
            data.put(XorStrings.decrypt(""), DeviceInfo.getOsVersion())

            var networkOperator: String? = ""
            try {
                // The operator is read on every request, not cached. On failure it stays empty.
                networkOperator = DeviceIds.getTelephonyManager().networkOperator
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            data.put(XorStrings.decrypt(""), networkOperator)
            data.put(XorStrings.decrypt(""), SlotPicker.choice.index.toString())
            data.put(XorStrings.decrypt(""), DeviceInfo.getDeviceId())

            if (config != null) {
                var publisher: String? = ""
                var campaign: String? = ""

                // A non-empty AppGlobals.pub is used as the publisher and leaves campaign empty.
                // Otherwise both come from the AttributionClient found through ServiceLocator, and
                // both stay empty if no client is registered.
                if (TextUtils.isEmpty(AppGlobals.pub)) {
                    val client = ServiceLocator.getService(AttributionClient::class.java)
                    if (client != null) {
                        publisher = client.getNetworkName()
                        campaign = client.getCampaign()
                    }
                } else {
                    publisher = AppGlobals.pub
                }
                Logger.log(LogTags.TAG, XorStrings.decrypt(""), publisher, campaign)
                data.put(XorStrings.decrypt(""), publisher)
                data.put(XorStrings.decrypt(""), campaign)
                Logger.log(TAG, XorStrings.decrypt(""))
            } else {
                Logger.log(TAG, XorStrings.decrypt(""))
            }

            // This extra entry is added only for URLs under STAT_URI.
            if (requestUrl.startsWith(AppConfig.ServerUrls.STAT_URI)) {
                data.put(XorStrings.decrypt(""), XorStrings.decrypt(""))
            }

            data.put(XorStrings.decrypt(""), AppConfig.SUB_ANM)
            params!!.putAll(data)
        }

        // Null values in params are sent as empty form fields. A POST with no params still sends
        // an empty form body.
        val request = if (i == 2) {
            if (params != null && params.size > 0) {
                val body = FormBody.Builder()

                for (item in params.keys) {
                    var data = params.get(item)
                    if (data == null) data = ""
                    body.add(item, data)
                }
                builder.post(body.build()).build()
            } else {
                builder.post(FormBody.Builder().build()).build()
            }
        } else {
            builder.get().build()
        }

        Logger.log(TAG, XorStrings.decrypt(""), key, requestUrl, request.url.encodedPath, params)

        val ml = listener
        if (ml != null) {
            val method = request.method
            val url2 = if (request.url != null) request.url.toString() else ""

            // Debuggable builds log in both branches. Only when shouldLog returns true is an event
            // recorded, carrying the URL and the method.
            if (!(ml as HttpEventListener).shouldLog(method, url2, true)) {
                if (AppGlobals.sIsDebuggable) {
                    Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), url2)
                }
            } else {
                if (AppGlobals.sIsDebuggable) {
                    Logger.log(XorStrings.decrypt(""), XorStrings.decrypt(""), url2)
                }

                val eventParams = HashMap<String, String>()
                eventParams.put(XorStrings.decrypt(""), url2)
                eventParams.put(XorStrings.decrypt(""), method)
                EventLogger.logEvent(XorStrings.decrypt(""), XorStrings.decrypt(""), eventParams)
            }
        }

        // The client uses a SigningInterceptor and DnsResolverHook for DNS lookups.
        client = client ?: OkHttpClient().newBuilder().addInterceptor(SigningInterceptor()).dns(DnsResolverHook).build()

        val call = client!!.newCall(request)
        // enqueue runs the call in the background. send returns the key at once, and HttpCallback
        // receives the result later.
        call.enqueue(HttpCallback(this, key, request, callback))
        return key
    }

    companion object {
        @JvmField
        val TAG: String = XorStrings.decrypt("")

        /**
         * One counter is shared by all HttpReporter instances and starts at zero in each process.
         */
        @Volatile
        @JvmField
        var requestCount = 0

        init {
            XorStrings.decrypt("")
            XorStrings.decrypt("")
            requestCount = 0
        }

        @JvmStatic
        fun parseResponse(inst: HttpReporter, content: String, key: String?, content2: String?, status: String?, success: Boolean): Result2 {
            var key = key
            var content2 = content2
            var status = status
            var success = success

            try {
                val json = JSONObject(content)
                var value = json.getString(XorStrings.decrypt(""))
                if (value != null) {
                    key = value
                }

                value = json.getString(XorStrings.decrypt(""))
                if (value != null) {
                    content2 = value
                }

                val value2 = json.getInt(XorStrings.decrypt(""))
                // status holds the numeric code as text, for example 200 becomes "200", whether or
                // not it matches.
                status = "" + value2
                if (XorStrings.decrypt("") == status || XorStrings.decrypt("") == status) {
                    success = true
                    status = "" + value2
                }

                Logger.log(TAG, XorStrings.decrypt(""), key, content2, status, value2)
            } catch (e: JSONException) {
                Logger.log(TAG, XorStrings.decrypt(""), e.localizedMessage)
            }

            return Result2(success, content2, key, status)
        }
    }

    /**
     * Built in parseResponse from content2 as msg and key as data.
     */
    class Result2(@JvmField val suc: Boolean, @JvmField val msg: String?, @JvmField val data: String?, @JvmField val status: String?) {
    }
}
