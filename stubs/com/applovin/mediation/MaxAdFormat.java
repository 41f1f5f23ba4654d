// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): banner view formats.
package com.applovin.mediation;

public enum MaxAdFormat {
    BANNER, MREC
}
