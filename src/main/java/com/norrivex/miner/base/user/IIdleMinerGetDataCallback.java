/*
 * Fetch outcome callback: failure carries an int code and a message, success carries a result
 * string.
 */
package com.norrivex.miner.base.user;

public interface IIdleMinerGetDataCallback {
    void onGetFail(int i, String str);

    void onGetSuc(String str);
}
