/*
 * Holds three decoded string keys and twelve int constants, each count_N holding exactly N, from 3
 * to 50.
 */
package com.norrivex.miner.base.ad.third;

import app.strings.XorStrings;

public final class ConstantsKt {

    /**
     * Decoded once when the class loads and fixed afterwards.
     */
    public static final String KV_AD_SHOW = XorStrings.decode("");
    public static final String SHOW_COUNT = XorStrings.decode("");
    public static final String HAD_DOT = XorStrings.decode("");

    public static final int count_3 = 3;
    public static final int count_5 = 5;
    public static final int count_8 = 8;
    public static final int count_10 = 10;
    public static final int count_15 = 15;
    public static final int count_20 = 20;
    public static final int count_25 = 25;
    public static final int count_30 = 30;
    public static final int count_35 = 35;
    public static final int count_40 = 40;
    public static final int count_45 = 45;
    public static final int count_50 = 50;

}
