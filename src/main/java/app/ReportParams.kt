package app

import app.config2.AppConfig
import app.http.HttpApi
import app.http.ResponseCallback
import app.info.DeviceIds
import app.log.Logger
import app.prefs.PrefsAccess
import app.prefs2.SharedPrefStorage
import json.JsonUtils
import threading.TaskRunner

/**
 * Client of the server's device-id endpoints (ServerUrls.DID_GET_URI, DID_INSTALL_URI,
 * DID_SIGN_URI): fetches the server's device id ("did") with retry, reports the install once and
 * asks for the signature that later requests carry.
 */
object ReportParams {
    @JvmField
    val logTag = "ReportParams"

    /** Prefs flag: the install report has reached the server. */
    @JvmField
    val appIdKey = "install_reported"

    /** Prefs flag: an install report is owed since the first run. */
    @JvmField
    val channelKey = "install_pending"

    /** Prefs key of the did the server gave. */
    @JvmField
    val didKey = "server_did"

    /** Attempts of one fetch before it gives up until the network or the app comes back. */
    const val MAX_ATTEMPTS = 4

    @Volatile
    @JvmField
    var activeFetcher: DidFetcher? = null

    @Volatile
    @JvmField
    var installInFlight = false

    /** The did the server gave, kept across starts; "" before the first fetch succeeds. */
    @JvmStatic
    fun getDid(): String = PrefsAccess.getCache().getString(didKey, "") ?: ""

    @JvmStatic
    fun startDidFetch(callback: ReportCallback) {
        val fetcher = DidFetcher(callback)
        activeFetcher = fetcher
        fetcher.fetch()
    }

    /** Sends the install report once the did is known, if one is owed and not yet sent. */
    @JvmStatic
    fun startInstallReport() {
        val cache = PrefsAccess.getCache() as SharedPrefStorage
        if (installInFlight || cache.preferences.getBoolean(SharedPrefStorage.keyPrefix + appIdKey, false)) return
        if (!cache.preferences.getBoolean(SharedPrefStorage.keyPrefix + channelKey, false)) return
        val did = getDid()
        if (did.isEmpty()) {
            // The did fetch calls again once the did is there
            Logger.log(logTag, "install report waits for the did")
            return
        }
        installInFlight = true
        val params = hashMapOf(DID to did)
        HttpApi.request(HttpApi.HTTP_POST, AppConfig.ServerUrls.DID_INSTALL_URI, params, object : ResponseCallback {
            override fun onSuccess(requestTag: String?, bodyString: String?) {
                installInFlight = false
                cache.putBoolean(appIdKey, true)
                cache.putBoolean(channelKey, false)
                Logger.log(logTag, "install reported")
            }

            override fun onError(requestTag: String?, exception: Exception?, errorMessage: String?) {
                // The flag stays, so the next start sends it again
                installInFlight = false
                Logger.log(logTag, "install report failed: " + (exception?.message ?: errorMessage))
            }
        })
    }

    /** Asks the server for the signature and token of this did. */
    @JvmStatic
    fun requestSign() {
        val params = hashMapOf(DID to getDid())
        HttpApi.request(HttpApi.HTTP_POST, AppConfig.ServerUrls.DID_SIGN_URI, params, object : ResponseCallback {
            override fun onSuccess(requestTag: String?, bodyString: String?) {
                val record = if (bodyString.isNullOrEmpty()) null else JsonUtils.fromJson(bodyString, DeviceRecord::class.java)
                if (record != null) {
                    if (!record.sign.isNullOrEmpty()) DeviceIds.sign = record.sign
                    if (!record.token.isNullOrEmpty()) DeviceIds.token = record.token
                }
                Logger.log(logTag, "sign: " + record)
            }

            override fun onError(requestTag: String?, exception: Exception?, errorMessage: String?) {
                Logger.log(logTag, "sign failed: " + (exception?.message ?: errorMessage))
            }
        })
    }

    private const val DID = "did"

    /**
     * One did fetch: retries with a growing delay, gives up after MAX_ATTEMPTS or while the app is
     * in the background; AppLifecycle starts it again when the network or the app comes back.
     */
    class DidFetcher(val callback: ReportCallback) {
        /** Stopped retrying; waits for the network or the foreground. */
        @Volatile
        var isGaveUp = false

        /** The record once the server answered. */
        @Volatile
        var deviceInfo: DeviceRecord? = null

        @Volatile
        var isInFlight = false

        /** True while the app is in the background: no retries then. */
        @Volatile
        var hasFailed = false

        @Volatile
        var attempts = 0

        fun logMessage(message: String) {
            Logger.log(logTag, message)
        }

        fun scheduleRetry(delayMs: Long) {
            TaskRunner.postDelayed({ fetch() }, delayMs)
        }

        fun fetch() {
            if (isInFlight || deviceInfo != null) return
            isInFlight = true
            attempts++
            val params = hashMapOf(DID to DeviceIds.getDeviceId())
            HttpApi.request(HttpApi.HTTP_POST, AppConfig.ServerUrls.DID_GET_URI, params, object : ResponseCallback {
                override fun onSuccess(requestTag: String?, bodyString: String?) {
                    isInFlight = false
                    val record = if (bodyString.isNullOrEmpty()) null else JsonUtils.fromJson(bodyString, DeviceRecord::class.java)
                    val did = record?.did
                    if (did.isNullOrEmpty()) {
                        retry("no did in the answer")
                        return
                    }
                    deviceInfo = record
                    PrefsAccess.getCache().putString(didKey, did)
                    logMessage("did: $did")
                    callback.onResult(record)
                }

                override fun onError(requestTag: String?, exception: Exception?, errorMessage: String?) {
                    isInFlight = false
                    retry(exception?.message ?: errorMessage)
                }
            })
        }

        private fun retry(reason: String?) {
            if (attempts >= MAX_ATTEMPTS || hasFailed) {
                isGaveUp = true
                attempts = 0
                logMessage("did fetch gave up: $reason")
                return
            }
            scheduleRetry(attempts * 5000L)
        }
    }
}
