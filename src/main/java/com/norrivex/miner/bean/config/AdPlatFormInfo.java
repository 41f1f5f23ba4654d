/*
 * Gson-mapped set of a platform name, an appid and a subAppId, set through the constructor and
 * described by toString.
 */
package com.norrivex.miner.bean.config;

import app.strings.XorStrings;

import com.google.gson.annotations.SerializedName;

public class AdPlatFormInfo {
    @SerializedName("platform")
    public String platform;
    @SerializedName("appid")
    public String appid;
    @SerializedName("subAppId")
    public String subAppId;

    /**
     * There is no no-arg constructor, so Gson builds instances without running this one, and keys
     * absent from the JSON leave their fields null.
     */
    public AdPlatFormInfo(String platform, String appid, String subAppId) {
        this.platform = platform;
        this.appid = appid;
        this.subAppId = subAppId;
    }

    public String toString() {
        return XorStrings.decrypt("") + this.platform + '\'' + XorStrings.decrypt("") + this.appid + '\'' + XorStrings.decrypt("") + this.subAppId + "'}";
    }
}
