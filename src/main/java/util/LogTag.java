package util;

import app.strings.XorStrings;
import app2.AppGlobals;

/**
 * The SDK's log tag, and the dp to pixel conversion its views log with.
 */
public final class LogTag {
    public static final String TAG = XorStrings.decrypt("");
    public static final String tag = TAG;

    public static int dimension(int dp) {
        return Math.round(dp * AppGlobals.sApplicationContext.getResources().getDisplayMetrics().density);
    }
}
