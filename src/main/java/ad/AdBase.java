/*
 * Holds the shared state of one ad: identifiers, pricing, readiness flags, creative text and URLs,
 * plus an optional extras Bundle. Banner, full-screen and rewarded subclasses fill these public
 * fields and must supply getSourceName. The base class gives defaults that subclasses can
 * override: validate passes and getExtraInfo returns null. toString joins nearly every field into
 * one string for logging.
 */
package ad;

import android.os.Bundle;
import android.text.TextUtils;

import app.log.Logger;
import app.strings.XorStrings;
import kotlin.Pair;

public abstract class AdBase {
    public static final String TAG = XorStrings.decrypt("");
    public String placementId;
    public String format;
    public String lastError = "";
    public String type;
    public String requestId;
    public String networkName;
    public String unitId = "";
    public String sourceName = "";
    public String adSource = "";
    /**
     * Price and currency start as null rather than empty, so toString prints null until they are
     * set.
     */
    public String price = null;
    public String currency = null;
    public String network = "";
    public Bundle extras;
    public Boolean isPaid = false;
    /**
     * These boxed flags stay null until assigned, so a caller must null-check them before
     * unboxing; isLoaded is primitive and starts at false.
     */
    public Boolean isReady = null;
    public Boolean isExpired = null;
    public boolean isLoaded = false;
    public String curLevel = XorStrings.decrypt("");
    public String title;
    public String subtitle;
    public String imageUrl;
    public String iconUrl;
    public String clickUrl;
    public String trackingUrl;
    public String landingUrl;
    public String advertiser;
    public String creative;
    public String adType;
    public String description;

    /**
     * The third argument is stored as description and the fourth as type; the adSource field is
     * not set here and keeps its empty default.
     */
    public AdBase(String placementId, String adWidthAndHeight, String describe, String adSource) {
        this.placementId = placementId;
        format = adWidthAndHeight;
        type = adSource;
        description = describe;
    }

    public String getUnitId() {
        // TextUtils.isEmpty is true for both null and empty, so a cleared or never-set unitId
        // returns the fallback string.
        if (TextUtils.isEmpty(unitId)) {
            return XorStrings.decrypt("");
        } else {
            return unitId;
        }
    }

    public String logExtras() {
        String txt = XorStrings.decrypt("");
        // Bundle.getString with a default gives an empty string when the key is absent, and a null
        // extras also gives empty.
        String priceExtras = this.extras != null ? this.extras.getString(XorStrings.decrypt(""), "") : "";

        Logger.log(TAG, txt, extras, priceExtras, this, this.adSource);

        // The return value comes from a second lookup in extras rather than from priceExtras, and
        // is empty when extras is null.
        if (this.extras != null) return this.extras.getString(XorStrings.decrypt(""), "");

        return "";
    }

    public String getDescription() {
        return description;
    }

    /**
     * The default check passes with an empty message; a subclass can override it to return false
     * with a reason.
     */
    public Pair<Boolean, String> validate() {
        return new Pair<>(true, "");
    }


    @Override
    public String toString() {
        return XorStrings.decrypt("") + placementId + '\''
                + XorStrings.decrypt("") + "null" + '\''
                + XorStrings.decrypt("") + format + '\''
                + XorStrings.decrypt("") + type + '\''
                + XorStrings.decrypt("") + description + '\''
                + XorStrings.decrypt("") + lastError + '\''
                + XorStrings.decrypt("") + unitId + '\''
                + XorStrings.decrypt("") + sourceName + '\''
                + XorStrings.decrypt("") + adSource + '\''
                + XorStrings.decrypt("") + price + '\''
                + XorStrings.decrypt("") + currency + '\''
                + XorStrings.decrypt("") + network + '\''
                + XorStrings.decrypt("") + isPaid
                + XorStrings.decrypt("") + extras
                + XorStrings.decrypt("") + networkName + '\''
                + XorStrings.decrypt("") + isReady
                + XorStrings.decrypt("") + isExpired
                + XorStrings.decrypt("") + requestId + '\''
                + XorStrings.decrypt("") + title + '\''
                + XorStrings.decrypt("") + subtitle + '\''
                + XorStrings.decrypt("") + imageUrl + '\''
                + XorStrings.decrypt("") + iconUrl + '\''
                + XorStrings.decrypt("") + clickUrl + '\''
                + XorStrings.decrypt("") + trackingUrl + '\''
                + XorStrings.decrypt("") + landingUrl + '\''
                + XorStrings.decrypt("") + advertiser + '\''
                + XorStrings.decrypt("") + creative + '\''
                + XorStrings.decrypt("") + adType + '\''
                + XorStrings.decrypt("") + isLoaded
                + '}';
    }

    public String getExtraInfo() {
        return null;
    }

    public abstract String getSourceName();
}
