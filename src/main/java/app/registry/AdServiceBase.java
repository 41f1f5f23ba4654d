package app.registry;

/**
 * A service kept in the service registry, looked up by its interface.
 */
public interface AdServiceBase {
}
