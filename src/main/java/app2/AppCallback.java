package app2;

/**
 * The module set on AppGlobals that keeps the app's run counters.
 */
public interface AppCallback {
}
