package app.container;

/**
 * The owner of a ServiceRegistry.
 */
public interface RegistryListener {
}
