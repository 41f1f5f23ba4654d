/*
 * Wraps an AdBase and exposes its data as strings through getters that each read one AdBase
 * member, with toString joining all eight values.
 */
package com.norrivex.miner.base.ad;

import ad.AdBase;
import app.strings.XorStrings;

public class IdleMinerAd {

    /**
     * Set only by the constructor; a null ad makes every getter throw NullPointerException.
     */
    private AdBase ad;

    public IdleMinerAd(AdBase ad) {
        this.ad = ad;
    }

    /**
     * @return 广告类型
     */
    public String getFormat() {
        return ad.type;
    }

    /**
     * @return 广告位ID
     */
    public String getPlaceId() {
        // Like getReqID and getSubPlatform, this calls a method on AdBase, while the other getters
        // read fields directly.
        return ad.logExtras();
    }

    /**
     * @return 广告平台
     */
    public String getPlatform() {
        return ad.placementId;
    }


    public String getReqID() {
        return ad.getDescription();
    }


    public String getRevenue() {
        return ad.lastError;
    }


    public String getRevenuePrecision() {
        return ad.sourceName;

    }


    public String getSubPlatform() {
        return  ad.getSourceName();
    }


    public String getUnitId() {
        return ad.format;
    }

    @Override
    public String toString() {
        // String concatenation renders any null getter result as the text null instead of failing.
        return XorStrings.decode("") + getPlatform() +
                XorStrings.decode("") + getSubPlatform() +
                XorStrings.decode("") + getUnitId() +
                XorStrings.decode("") + getReqID() +
                XorStrings.decode("") + getPlaceId() +
                XorStrings.decode("") + getFormat() +
                XorStrings.decode("") + getRevenue() +
                XorStrings.decode("") + getRevenuePrecision();
    }

}
