/*
 * Builds an ordered parameter map for one named event and passes it, with this class's tag, to the
 * logger. Null optional values are left out of the map. A static overload forwards to the instance
 * method after blanking fields.
 */
package ads.tracking;

import app.logging.Logger;
import app.strings.XorStrings;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EventTracker {

    public static final EventTracker INSTANCE = new EventTracker();

    public static final String TAG = XorStrings.decrypt("");

    public void trackEvent(
            String eventName,
            String tag,
            String action,
            String label,
            Long value,
            Long extra
    ) {
        // LinkedHashMap keeps insertion order, so the tag entry always comes first and the
        // optional entries follow in a fixed order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put(XorStrings.decrypt(""), tag);
        if (action != null) params.put(XorStrings.decrypt(""), action);
        if (label != null) params.put(XorStrings.decrypt(""), label);
        if (value != null) params.put(XorStrings.decrypt(""), String.valueOf(value));
        if (extra != null) params.put(XorStrings.decrypt(""), String.valueOf(extra));

        Logger.log(TAG, eventName, params);
    }

    // Default-argument bridge: action and label are always dropped, value/extra by flag bits
    public static void trackEvent(
            EventTracker tracker,
            String eventName,
            String tag,
            String action,
            String label,
            Long value,
            Long extra,
            int flags) {
        // For example, flags 0x30 drops both numbers, 0x10 drops only value, and 0 keeps both.
        tracker.trackEvent(eventName, tag, null, null,
                (flags & 0x10) != 0 ? null : value,
                (flags & 0x20) != 0 ? null : extra);
    }
}
