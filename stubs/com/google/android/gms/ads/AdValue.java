// Stand-in for Google Mobile Ads (ad service, not rebuilt): the value of an impression. The stand-in's ads earn nothing:
// 0 micros, no currency, precision 0 (unknown).
package com.google.android.gms.ads;

public class AdValue {
    public long getValueMicros() {
        return 0;
    }

    public String getCurrencyCode() {
        return "";
    }

    public int getPrecisionType() {
        return 0;
    }
}
