/*
 * Static helpers for assembling log text. Each decodes an encoded prefix with XorStrings, appends
 * it and an argument to the caller's StringBuilder, and returns either that same builder for
 * chaining or its string. Nearly all of them delegate straight to append, so they behave
 * identically.
 */
package com.norrivex.miner.base.ad;

import app.strings.XorStrings;

public final class AdLogUtils {


    /**
     * Appends the int as digits through StringBuilder.append(int); the builder passed in is
     * changed in place and returned.
     */
    public static StringBuilder appendStringAndInt(final String prefixZh, StringBuilder prefix, int arg) {
        prefix.append(XorStrings.decode(prefixZh))
                .append(arg);
        return prefix;
    }

    public static StringBuilder append(final String prefixZh, StringBuilder prefix, Object arg) {
        // append(Object) writes a null arg as the text null, while a null prefix builder throws
        // NullPointerException.
        return prefix.append(XorStrings.decode(prefixZh)).append(arg);
    }

    public static StringBuilder appendEncoded(final String prefixZh, StringBuilder prefix, Object arg) {
        return append(prefixZh, prefix, arg);
    }

    public static StringBuilder appendInt(final String prefixZh, StringBuilder prefix, Object arg) {
        return append(prefixZh, prefix, arg);
    }

    public static StringBuilder appendNumber(final String prefixZh, StringBuilder prefix, Object arg) {
        return append(prefixZh, prefix, arg);
    }

    public static StringBuilder format(final String prefixZh, StringBuilder prefix, Object arg) {
        return append(prefixZh, prefix, arg);
    }

    public static StringBuilder appendDecoded(final String prefixZh, StringBuilder prefix, Object arg) {
        return append(prefixZh, prefix, arg);
    }

    public static StringBuilder appendEncodedBuilder(final String prefixZh, StringBuilder prefix, Object arg) {
        return append(prefixZh, prefix, arg);
    }

    public static String appendToString(final String prefixZh, StringBuilder prefix, Object arg) {
        // The builder keeps the appended text after toString, so reusing it for another call adds
        // to the earlier content.
        return append(prefixZh, prefix, arg).toString();
    }

    public static String concat(final String prefixZh, StringBuilder prefix, Object arg) {
        return append(prefixZh, prefix, arg).toString();
    }

    public static String build(final String prefixZh, StringBuilder prefix, Object arg) {
        return append(prefixZh, prefix, arg).toString();
    }

    public static String appendEncodedToString(final String prefixZh, StringBuilder prefix, Object arg) {
        return append(prefixZh, prefix, arg).toString();
    }

    public static String requestAppBehavior(final String prefixZh, StringBuilder prefix, Object arg) {
        return append(prefixZh, prefix, arg).toString();
    }

    public static StringBuilder create(Object start) {
        // String.valueOf turns a null start into the text null; for example create(7) yields a
        // builder holding 7.
        return new StringBuilder(String.valueOf(start));
    }

    public static StringBuilder createBuilder(Object start) {
        return create(start);
    }
}
