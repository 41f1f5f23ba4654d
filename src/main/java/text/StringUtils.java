/*
 * Decodes a string with XorStrings and appends it to a caller-supplied StringBuilder. The public
 * methods other than appendText pass their arguments straight to it and return the same result.
 */
package text;

import app.strings.XorStrings;

/**
 * 字符串相关工具类
 */
public final class StringUtils {

    /**
     * 返回StringBuilder拼接解密后的afterAppend的结果
     */
    public static String appendText(String afterAppend, StringBuilder builder) {
        // The caller's builder is changed in place and its whole content is returned, not only the
        // decoded part: a builder holding "ab" with a decoded "c" returns "abc" and keeps "abc".
        return builder.append(XorStrings.decrypt(afterAppend)).toString();
    }

    /**
     * Behaves exactly like appendText.
     */
    public static String append(String afterAppend, StringBuilder builder) {
        return appendText(afterAppend, builder);
    }

    public static String appendEncodedToString(String afterAppend, StringBuilder builder) {
        return appendText(afterAppend, builder);
    }

    public static String build(String afterAppend, StringBuilder builder) {
        return appendText(afterAppend, builder);
    }

    public static String format(String afterAppend, StringBuilder builder) {
        return appendText(afterAppend, builder);
    }
}
