/*
 * Funnels many named logging shortcuts into one log method, which writes to android.util.Log only
 * while AppGlobals.sIsDebuggable is set. Each shortcut fixes a priority code matching the Log
 * constants (3 debug, 4 info, 5 warn, 6 error) and passes on the tag, an optional throwable and a
 * message. The message and its arguments pass through MessageFormatter before being written, so a
 * pattern that cannot be formatted is logged as an empty string.
 */
package app.log;

import app2.AppGlobals;
import app.strings.XorStrings;

public class Logger {
    /**
     * The type code picks the Log method: 2 verbose, 3 debug, 4 info, 5 warn, 6 error. Any other
     * value writes only the line logged before the branch. When the build is not debuggable
     * nothing is formatted, so callers pay only for the flag check.
     */
    public static void log(int type, String tag, Throwable t, String message, Object... format) {
        if (AppGlobals.sIsDebuggable) {
            android.util.Log.d(tag, XorStrings.decrypt(""), t);
            if (3 == type) {
                android.util.Log.d(tag, MessageFormatter.format(message, format), t);
            } else if (2 == type) {
                android.util.Log.v(tag, MessageFormatter.format(message, format), t);
            } else if (4 == type) {
                android.util.Log.i(tag, MessageFormatter.format(message, format), t);
            } else if (5 == type) {
                android.util.Log.w(tag, MessageFormatter.format(message, format), t);
            } else if (6 == type) {
                android.util.Log.e(tag, MessageFormatter.format(message, format), t);
            } else if (3 == type) {
                android.util.Log.e(tag, MessageFormatter.format(message, format), t);
            }
        }
    }

    public static void log(String tag, String message, Object... format) {
        log(3, tag, null, message, format);
    }

    public static void debug(String tag, String message, Object... format) {
        log(3, tag, null, message, format);
    }

    public static void d(String tag, String message, Object... format) {
        log(3, tag, null, message, format);
    }

    /**
     * No format arguments are passed, so the varargs array arrives empty and MessageFormatter
     * returns the message unchanged; a literal % in it is therefore never interpreted.
     */
    public static void logD(String tag, String message) {
        log(3, tag, null, message);
    }

    public static void logDetail(String tag, String message, Object... format) {
        log(3, tag, null, message, format);
    }

    public static void print(String tag, String message) {
        log(3, tag, null, message);
    }

    public static void info(String tag, String message, Object... format) {
        log(4, tag, null, message, format);
    }

    public static void i(String tag, String message, Object... format) {
        log(4, tag, null, message, format);
    }

    public static void logInfo(String tag, String message) {
        log(4, tag, null, message);
    }

    public static void warn(String tag, String message, Object... format) {
        log(5, tag, null, message, format);
    }

    /**
     * The message is empty, so MessageFormatter returns "" and the throwable's stack trace alone
     * carries the content of the entry.
     */
    public static void warn(String tag, Throwable t) {
        log(5, tag, t, "");
    }

    public static void logWarning(String tag, String message) {
        log(5, tag, null, message);
    }

    public static void error(String tag, String message, Object... format) {
        log(6, tag, null, message, format);
    }

    /**
     * The throwable is a named parameter ahead of the format arguments, so it is attached to the
     * log entry instead of being formatted into the text.
     */
    public static void error(String tag, String message, Throwable t, Object... format) {
        log(6, tag, t, message, format);
    }

    public static void error(String tag, Throwable t) {
        log(6, tag, t, "");
    }

    public static void e(String tag, String message, Object... format) {
        log(6, tag, null, message, format);
    }

    public static void logError(String tag, String message) {
        log(6, tag, null, message);
    }

    public static void logError(String tag, Throwable t) {
        log(6, tag, t, "");
    }

    public static void logException(String tag, Throwable t) {
        log(6, tag, t, "");
    }

    public static void exception(String tag, Throwable t) {
        log(6, tag, t, "");
    }

    /**
     * Builds the text through Log.getStackTraceString whatever the debuggable flag says; that
     * method returns an empty string for a null throwable.
     */
    public static String stackTrace(Throwable t) {
        return android.util.Log.getStackTraceString(t);
    }
}
