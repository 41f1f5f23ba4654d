package app.holder;

/**
 * Holds the lifecycle modules and dispatches the app's lifecycle to them.
 */
public interface LifecycleHolder {
}
