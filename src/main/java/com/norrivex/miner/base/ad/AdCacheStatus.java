/*
 * Holds two decoded string constants; the private constructor keeps INSTANCE the only object.
 */
package com.norrivex.miner.base.ad;

import app.strings.XorStrings;

public final class AdCacheStatus {

    public static final String HAS_CACHE = XorStrings.decode("");
    public static final String NO_CACHE = XorStrings.decode("");

    public static final AdCacheStatus INSTANCE = new AdCacheStatus();
    private AdCacheStatus() {}
}
