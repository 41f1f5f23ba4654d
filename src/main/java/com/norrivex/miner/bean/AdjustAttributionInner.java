/*
 * Mutable record of attribution fields whose toString joins every field into one description
 * string, quoting the text values and ending with a closing brace.
 */
package com.norrivex.miner.bean;

import app.strings.XorStrings;

public class AdjustAttributionInner {
    public String adgroup;
    public String campaign;
    public String clickLabel;
    /**
     * The cost is kept in three independent forms: a boxed Double that may be null, a primitive
     * double that defaults to 0.0, and a string. Nothing keeps them in step.
     */
    public Double costAmount;
    public double costAmount_d;
    public String costAmount_s;
    public String costCurrency;
    public String costType;
    public String creative;
    public String fbInstallReferrer;
    public String network;
    public String trackerName;
    public String trackerToken;

    /**
     * Null fields print as null through string concatenation. costAmount and costAmount_d appear
     * without surrounding quotes.
     */
    public String toString() {
        return XorStrings.decrypt("") + this.trackerToken + '\'' + XorStrings.decrypt("") + this.trackerName + '\'' + XorStrings.decrypt("") + this.network + '\'' + XorStrings.decrypt("") + this.campaign + '\'' + XorStrings.decrypt("") + this.adgroup + '\'' + XorStrings.decrypt("") + this.creative + '\'' + XorStrings.decrypt("") + this.clickLabel + '\'' + XorStrings.decrypt("") + this.costType + '\'' + XorStrings.decrypt("") + this.costAmount + XorStrings.decrypt("") + this.costAmount_d + XorStrings.decrypt("") + this.costAmount_s + '\'' + XorStrings.decrypt("") + this.costCurrency + '\'' + XorStrings.decrypt("") + this.fbInstallReferrer + "'}";
    }
}
