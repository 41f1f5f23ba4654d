/*
 * Builds a ServiceRegistry bound to the global application context, with itself as the registry
 * listener. It then gives ServiceLocator a callback so that static lookups reach this same
 * registry.
 */
package app.container;

import app.callback.AppLifecycleListener;
import app.registry.ServiceLocator;
import app2.AppGlobals;

public class ServiceBootstrap extends AppLifecycleListener implements RegistryListener {
    public ServiceRegistry registry;

    public ServiceBootstrap() {
        registry = new ServiceRegistry();
        registry.initialize(AppGlobals.sApplicationContext, this);
        // Set after the registry is initialized, so any lookup through ServiceLocator finds a
        // ready registry.
        ServiceLocator.setCallback(new LocatorCallback());
    }

    // Lets ServiceLocator reach this bootstrap's registry
    public class LocatorCallback implements ServiceLocator.Callback2 {
        public ServiceRegistry getRegistry() {
            return registry;
        }
    }
}
