package analytics;

/**
 * Names of the analytics events the SDK sends to its own event sink.
 */
public class Analytics {
    /** Category of the attribution events. */
    public static final String ACTION_ADJUST = "adjust";
}
