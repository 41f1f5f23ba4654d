package com.norrivex.miner.base.ad;

import app.strings.XorStrings;

public final class AdLogUtils {


    public static StringBuilder appendStringAndInt(final String prefixZh, StringBuilder prefix, int arg) {
        prefix.append(XorStrings.decode(prefixZh))
                .append(arg);
        return prefix;
    }
}
