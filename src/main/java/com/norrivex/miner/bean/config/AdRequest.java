/*
 * Ad request entry for a placement: a platform and a unit id mapped from JSON, plus a private ext
 * string. The platform and unit id setters return this for chaining, while setExt returns nothing.
 */
package com.norrivex.miner.bean.config;

import app.strings.XorStrings;

import com.google.gson.annotations.SerializedName;

public class AdRequest {
    @SerializedName("ext")
    private String ext;
    @SerializedName("platform")
    public String platform = "";
    @SerializedName("unitid")
    public String unitid = "";

    /**
     * Reads the unitid field, which maps to the JSON key unitid.
     */
    public String getAdUnitId() {
        return this.unitid;
    }

    public String getExt() {
        return this.ext;
    }

    public String getPlatform() {
        return this.platform;
    }

    public AdRequest setAdUnitId(String adUnitId) {
        this.unitid = adUnitId;
        return this;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public AdRequest setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    /**
     * Prints platform and unitid only; ext does not appear.
     */
    public String toString() {
        return XorStrings.decrypt("") + this.platform + '\'' + XorStrings.decrypt("") + this.unitid + "'}";
    }
}
