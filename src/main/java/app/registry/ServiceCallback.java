package app.registry;

/**
 * Called once a service that was asked for before its registration is ready.
 */
public interface ServiceCallback<T extends AdServiceBase> {
    void onReady(T service);
}
