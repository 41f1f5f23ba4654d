/*
 * Registers one AttributionManager under both AttributionClient and AttributionUpdater when the
 * object is built, so both lookups share one instance. Adjust is started in afterAppCreate.
 */
package analytics;

import app.attribution.AttributionClient;
import app.attribution.AttributionUpdater;
import app.callback.AppLifecycleListener;
import app.container.ServiceRegistry;
import app.registry.ServiceLocator;

/**
 * Attribution module: registers AttributionManager as AttributionClient and AttributionUpdater and
 * starts Adjust once every module is built.
 */
public class AnalyticsTracker extends AppLifecycleListener {
    public final AttributionManager attributionManager = new AttributionManager();

    public AnalyticsTracker() {
        // Casts the service manager to ServiceRegistry and fails with ClassCastException if it is
        // any other type.
        ServiceRegistry registry = (ServiceRegistry) ServiceLocator.getServiceManager();
        // Each factory ignores its arguments and returns the same field.
        registry.registerFactory(AttributionClient.class, (context, manager) -> attributionManager);
        registry.registerFactory(AttributionUpdater.class, (context, manager) -> attributionManager);
    }

    @Override
    public void afterAppCreate() {
        attributionManager.initAdjust();
    }
}
