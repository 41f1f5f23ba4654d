package app.log;

import app2.AppGlobals;
import app.strings.XorStrings;

public class Logger {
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
}
