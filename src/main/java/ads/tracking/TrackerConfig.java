/*
 * Holds one shared instance and a decoded tag string, with no behaviour.
 */
package ads.tracking;

import app.strings.XorStrings;

public final class TrackerConfig {

    public static final TrackerConfig INSTANCE = new TrackerConfig();

    public static final String TAG = XorStrings.decrypt("");
}
