/*
 * Turns a message pattern and its arguments into log text with String.format under Locale.US. It
 * returns "" for a null or empty pattern, and the pattern unchanged when the argument array is
 * null or empty.
 */
package app.log;

import app2.AppGlobals;

import java.util.Locale;

public class MessageFormatter {
    public static String format(String message, Object... format) {
        String MESSAGE = "";
        if (message == null || message.isEmpty()) {
            return MESSAGE;
        }
        if (format == null) {
            return message;
        }
        try {
            if (format.length == 0) {
                return message;
            }
        } catch (Exception e2) {
            Exception exc = e2;
            if (AppGlobals.sIsDebuggable) {
                Logger.log(6, "", exc, message, new Object[0]);
            }
            return message;
        }
        try {
            // Locale.US keeps numbers the same whatever the device locale: %.1f of 1.5 gives 1.5
            // rather than 1,5.
            MESSAGE = String.format(Locale.US, message, format);
        } catch (Throwable e) {
            // a pattern that cannot be formatted yields an empty message
        }
        return MESSAGE;
    }
}
