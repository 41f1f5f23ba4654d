/*
 * Login outcome callback: failure carries an int code and a message, success carries an
 * IdleMinerUserInfo.
 */
package com.norrivex.miner.base.user;

public interface IIdleMinerLoginCallback {
    void onLoginFail(int i, String str);

    void onLoginSuc(IdleMinerUserInfo idleMinerUserInfo);
}
