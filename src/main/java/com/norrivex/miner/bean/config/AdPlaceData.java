/*
 * Gson-mapped ad placement holding an id, a format, a low-priority flag and an ordered list of
 * AdRequest entries. Each setter returns this, so calls can be chained.
 */
package com.norrivex.miner.bean.config;

import app.strings.XorStrings;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AdPlaceData {
    @SerializedName("id")
    public String id = "";
    @SerializedName("format")
    public String format = "";
    @SerializedName("low_priority")
    public boolean lowPriority = false;
    @SerializedName("ad_requests")
    public List<AdRequest> adRequests = new ArrayList();

    public List<AdRequest> getAdRequests() {
        return this.adRequests;
    }

    public String getFormat() {
        return this.format;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Stores the given reference as is, so later changes to that list show here.
     */
    public AdPlaceData setAdRequests(List<AdRequest> adRequests) {
        this.adRequests = adRequests;
        return this;
    }

    public AdPlaceData setFormat(String format) {
        this.format = format;
        return this;
    }

    public AdPlaceData setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * Prints id, format and the list's own toString, which renders each AdRequest through its
     * toString. lowPriority is not printed.
     */
    public String toString() {
        return XorStrings.decrypt("") + this.id + '\'' + XorStrings.decrypt("") + this.format + '\'' + XorStrings.decrypt("") + this.adRequests + '}';
    }
}
