/*
 * Gson-mapped wrapper holding the list of AdPlatFormInfo entries read from the platforms key.
 */
package com.norrivex.miner.bean.config;

import app.strings.XorStrings;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlatformConfig {
    @SerializedName("platforms")
    public List<AdPlatFormInfo> platforms = null;

    public void SetPlatforms(List<AdPlatFormInfo> platforms) {
        this.platforms = platforms;
    }

    public List<AdPlatFormInfo> getPlatforms() {
        return this.platforms;
    }

    public String toString() {
        return XorStrings.decrypt("") + this.platforms + '}';
    }
}
