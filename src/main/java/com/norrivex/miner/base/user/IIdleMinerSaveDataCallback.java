/*
 * Save outcome callback: failure carries an int code and a message, while success carries no
 * payload.
 */
package com.norrivex.miner.base.user;

public interface IIdleMinerSaveDataCallback {
    void onSaveFail(int i, String str);

    void onSaveSuc();
}
