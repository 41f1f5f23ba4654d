/*
 * Implements UserApi as a single object that sends login, save and read requests through HttpApi.
 * Each call builds a string map that starts with the device id and package name, adds its own
 * fields with null arguments turned into empty strings, and posts the map to a fixed AppConfig URL
 * with 2 as the first argument. A nested callback class turns each response into listener calls
 * and uses code -200 for every failure. Login also parses the body into UserInfo and requires both
 * a token and a uid.
 */
package app

import api.GetDataListener
import api.LoginListener
import api.SaveDataListener
import api.UserApi
import app.config2.AppConfig
import app.http.HttpApi
import app.http.ResponseCallback
import app.info.DeviceIds
import app.strings.XorStrings.decrypt
import app2.AppGlobals
import com.norrivex.miner.bean.UserInfo
import json.JsonUtils
import app.log.Logger

/**
 * 用户相关业务
 *
 */
object UserRepository : UserApi {

    val LOG_TAG = decrypt("")

    override fun login(account: String, listener: LoginListener) {
        val params = hashMapOf<String, String>()
        params[decrypt("")] = DeviceIds.getDeviceId()
        params[decrypt("")] = AppGlobals.sApplicationContext.packageName
        params[decrypt("")] = AppGlobals.sApplicationContext.packageName
        params[decrypt("")] = decrypt("")
        HttpApi.request(2, AppConfig.ServerUrls.LOGIN, params, LoginCallback(listener))
    }

    override fun saveData(
        key1: String?,
        key2: String?,
        key3: String?,
        listener: SaveDataListener?
    ) {
        val params = hashMapOf<String, String>()
        params[decrypt("")] = DeviceIds.getDeviceId()
        params[decrypt("")] = AppGlobals.sApplicationContext.packageName
        // Null keys are sent as empty strings, so every request carries the same set of fields.
        params[decrypt("")] = key1 ?: ""
        params[decrypt("")] = key2 ?: ""
        params[decrypt("")] = key3 ?: ""
        HttpApi.request(2, AppConfig.ServerUrls.SAVE_DATA, params, SaveDataCallback(listener))
    }

    override fun getData(
        key1: String?,
        key2: String?,
        listener: GetDataListener?
    ) {
        val params = hashMapOf<String, String>()
        params[decrypt("")] = DeviceIds.getDeviceId()
        params[decrypt("")] = AppGlobals.sApplicationContext.packageName
        params[decrypt("")] = key1 ?: ""
        params[decrypt("")] = key2 ?: ""
        HttpApi.request(2, AppConfig.ServerUrls.GET_DATA, params, GetDataCallback(listener))
    }

    class SaveDataCallback(val l: SaveDataListener?) : ResponseCallback {
        /**
         * A save counts as successful without looking at the response body, unlike the get and
         * login callbacks.
         */
        override fun onSuccess(host: String?, result: String?) {
            l?.onSaveSuc()
            Logger.log(LOG_TAG, "" + host + "" + result)
        }

        /**
         * Only e's message reaches the listener, and msg is not passed on; with a null exception
         * the text ends in the word null, because string templates render null that way.
         */
        override fun onError(url: String?, e: Exception?, msg: String) {
            l?.onSaveFail(-200, "${decrypt("")}${e?.message}")
            Logger.log(LOG_TAG, "${decrypt("")}${e?.message}${decrypt("")}${e?.localizedMessage}")
        }
    }

    class GetDataCallback(val l: GetDataListener?) : ResponseCallback {
        override fun onSuccess(host: String?, result: String?) {
            // A null or empty body counts as a failure, so onGetSuc only ever receives a non-empty
            // string.
            if (result.isNullOrEmpty()) {
                l?.onGetFail(-200, decrypt(""))
                return
            }
            l?.onGetSuc(result)
            Logger.log(LOG_TAG, "" + host + "" + result)
        }

        override fun onError(url: String?, e: Exception?, msg: String) {
            l?.onGetFail(-200, "${decrypt("")}${e?.message}")
            Logger.log(LOG_TAG, "${decrypt("")}${e?.message}${decrypt("")}${e?.localizedMessage}")
        }
    }

    class LoginCallback(val l: LoginListener?) : ResponseCallback {
        override fun onSuccess(host: String?, result: String?) {
            if (result.isNullOrEmpty()) {
                l?.onLoginFail(-200, decrypt(""))
                return
            }
            // fromJson can yield null; the uid log uses a safe call, so it can run before the null
            // check below.
            val r = JsonUtils.fromJson(result, UserInfo::class.java)
            Logger.log(LOG_TAG, "" + decrypt("") + r?.uid)
            // A parsed object that lacks a token or a uid is treated the same as a body that could
            // not be parsed.
            if (r == null || r.token.isNullOrEmpty() || r.uid.isNullOrEmpty()) {
                l?.onLoginFail(-200, decrypt(""))
                return
            }
            l?.onLoginSuccess(r)
            Logger.log(LOG_TAG, "" + host + decrypt("") + r.uid)
        }

        override fun onError(url: String?, e: Exception?, msg: String) {
            l?.onLoginFail(-200, "${decrypt("")}${e?.message}")
            Logger.log(LOG_TAG, "${decrypt("")}${e?.message}${decrypt("")}${e?.localizedMessage}")
        }
    }
}
