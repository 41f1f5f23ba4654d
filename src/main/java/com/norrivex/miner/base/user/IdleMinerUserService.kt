/*
 * Wraps a located user API for login and key-value save and load, adapting its callbacks to the
 * SDK's own callback interfaces and logging each outcome. Login is two-step: it first asks the
 * device service for device info and only calls the user API from the gaid callback, so a login
 * never starts if that callback is not invoked. Login success converts the backend UserInfo into
 * IdleMinerUserInfo through LoginResultAdapter; save and get results pass straight through.
 */
package com.norrivex.miner.base.user

import com.norrivex.miner.IdleMinerSdk
import com.norrivex.miner.base.ad.AdLogUtils
import com.norrivex.miner.base.device.IDeviceCallback
import com.norrivex.miner.bean.UserInfo
import app.log.Logger
import app.registry.ServiceLocator
import app.strings.XorStrings
import com.norrivex.miner.base.ad.AdLogUtils as StringAppender
import api.GetDataListener as DataCallback
import api.LoginListener as LoginCallback
import api.SaveDataListener as SaveDataCallback
import api.UserApi as UserDataService

class IdleMinerUserService {

    private val logTag = XorStrings.decrypt("")
    /**
     * Public and lazy: the user API is looked up on first access, whether through any of the three
     * operations or directly.
     */
    val userService: UserDataService by lazy {
        ServiceLocator.getService(UserDataService::class.java)
    }

    /**
     * Nested rather than inner, so it reaches the outer log tag through the passed service
     * instance; failure codes and messages are forwarded unchanged.
     */
    class LoginResultAdapter(
        private val service: IdleMinerUserService,
        private val callback: IIdleMinerLoginCallback
    ) : LoginCallback {
        override fun onLoginSuccess(info: UserInfo) {
            Logger.log(service.logTag, XorStrings.decrypt("") + info)
            // Copies the four fields one for one, with no null checks on any of them.
            val idleMinerUserInfo = IdleMinerUserInfo(
                info.token, info.uid, info.identity_type, info.is_new
            )
            callback.onLoginSuc(idleMinerUserInfo)
        }

        override fun onLoginFail(code: Int, msg: String) {
            callback.onLoginFail(code, msg)
        }
    }

    fun login(params: String, callback: IIdleMinerLoginCallback) {
        IdleMinerSdk.getDeviceService()
            .getDeviceInfo(object : IDeviceCallback {
                override fun gaid(gaid: String) {
                    Logger.log(logTag, StringAppender.concat("", StringBuilder(), gaid))
                    // this@IdleMinerUserService names the outer service, since plain this here
                    // would be the anonymous device callback.
                    userService.login(params, LoginResultAdapter(this@IdleMinerUserService, callback))
                }
            })
    }

    fun saveData(key: String, value: String, type: String, callback: IIdleMinerSaveDataCallback) {
        userService.saveData(key, value, type, object : SaveDataCallback {
            override fun onSaveSuc() {
                Logger.log(logTag, XorStrings.decrypt("") + key + XorStrings.decrypt("") + value + XorStrings.decrypt("") + type)
                callback?.onSaveSuc()
            }

            // Failure is logged with key, value, type, code and message combined, then the code
            // and message go unchanged to the caller.
            override fun onSaveFail(code: Int, msg: String) {
                Logger.log(
                    logTag,
                    StringAppender.concat(
                        "",
                        AdLogUtils.append(
                            "",
                            StringBuilder().append(XorStrings.decrypt("")).append(key)
                                .append(XorStrings.decrypt("")).append(value)
                                .append(XorStrings.decrypt("")).append(type),
                            code
                        ),
                        msg
                    )
                )
                callback?.onSaveFail(code, msg)
            }
        })
    }


    /**
     * Reads the value stored under key and type; on success the raw data string is logged and
     * handed on as is.
     */
    fun getData(key: String, type: String, callback: IIdleMinerGetDataCallback) {
        userService.getData(key, type, object : DataCallback {
            override fun onGetSuc(data: String) {
                Logger.log(
                    logTag,
                    StringAppender.concat(
                        "",
                        StringBuilder().append(XorStrings.decrypt("")).append(key)
                            .append(XorStrings.decrypt("")).append(type),
                        data
                    )
                )
                callback?.onGetSuc(data)
            }

            override fun onGetFail(code: Int, msg: String) {
                Logger.log(
                    logTag,
                    StringAppender.concat(
                        "",
                        AdLogUtils.append(
                            "",
                            StringBuilder().append(XorStrings.decrypt("")).append(key)
                                .append(XorStrings.decrypt("")).append(type),
                            code
                        ),
                        msg
                    )
                )
                callback?.onGetFail(code, msg)
            }
        })
    }

}
