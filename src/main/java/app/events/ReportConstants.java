/*
 * Declares three decoded string constants, named as two separators and a log-time key, with no
 * logic.
 */
package app.events;

import app.strings.XorStrings;

public class ReportConstants {
    public static final String paramSeparator = XorStrings.decrypt("");
    public static final String producerSeparator = XorStrings.decrypt("");
    public static final String LOG_TIME_KEY = XorStrings.decrypt("");
}
