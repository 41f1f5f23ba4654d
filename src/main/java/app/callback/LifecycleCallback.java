package app.callback;

/**
 * Set on AppLifecycleListener to observe the modules' lifecycle.
 */
public interface LifecycleCallback {
}
