/*
 * Root of the mediation config as mapped by Gson: an md5 string, a version code and a list of
 * AdPlaceData placements, each of which holds its own AdRequest list. Defaults keep every field
 * non-null when its key is absent.
 */
package com.norrivex.miner.bean.config;

import app.strings.XorStrings;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MediationData {
    @SerializedName("md5")
    public String md5 = "";
    @SerializedName("versioncode")
    public Long versioncode = 0L;
    @SerializedName("placements")
    public List<AdPlaceData> placements = new ArrayList();

    public String getMd5() {
        return this.md5;
    }

    public List<AdPlaceData> getPlacements() {
        return this.placements;
    }

    public Long getVersionCode() {
        return this.versioncode;
    }

    public MediationData setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    /**
     * Accepts only an ArrayList, although the field is declared as a List.
     */
    public MediationData setPlacements(ArrayList<AdPlaceData> placements) {
        this.placements = placements;
        return this;
    }

    public MediationData setVersionCode(Long versionCode) {
        this.versioncode = versionCode;
        return this;
    }

    /**
     * Wraps versioncode in quotes even though it is numeric.
     */
    public String toString() {
        return XorStrings.decrypt("") + this.md5 + '\'' + XorStrings.decrypt("") + this.versioncode + '\'' + XorStrings.decrypt("") + this.placements + '}';
    }
}
