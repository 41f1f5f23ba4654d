/*
 * Holds a log tag and byte status codes for initialization outcomes: success, not all, and failed.
 */
package app.startup;

import java.util.concurrent.atomic.AtomicInteger;

import app.strings.XorStrings;

public class InitStatus {
    public static final String TAG = XorStrings.decrypt("");
    public static final byte SUCCESS = 0;
    public static final byte NOT_ALL = 2;
    public static final byte FAILED = 3;

    static {
        new AtomicInteger(0);
    }

}
