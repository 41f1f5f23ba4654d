/*
 * Holds a private decoded tag and one shared instance, nothing more.
 */
package app.bootstrap2;

import app.strings.XorStrings;

public final class AppHolder {

    private static final String TAG = XorStrings.decrypt("");

    public static final AppHolder INSTANCE = new AppHolder();
}
