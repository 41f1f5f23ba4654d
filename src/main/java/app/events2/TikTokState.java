/*
 * Holds the shared flag that records a successful TikTok SDK init, plus the log tag used by the
 * init code.
 */
package app.events2;

import app.strings.XorStrings;

public final class TikTokState {
    public static final TikTokState INSTANCE = new TikTokState();

    public static boolean initialized = false;

    public static final String TAG = XorStrings.decrypt("");
}
