/*
 * Holds four decoded ad-format string constants, fixed at class load, with a private constructor
 * so INSTANCE is the only object.
 */
package com.norrivex.miner.base.ad;

import app.strings.XorStrings;

public final class AdFormat {

    public static final String AD_FORMAT_INTERSTITIAL = XorStrings.decode("");
    public static final String AD_FORMAT_BANNER = XorStrings.decode("");
    public static final String AD_FORMAT_REWARD = XorStrings.decode("");
    public static final String AD_FORMAT_OPEN = XorStrings.decode("");

    public static final AdFormat INSTANCE = new AdFormat();
    private AdFormat() {}
}
