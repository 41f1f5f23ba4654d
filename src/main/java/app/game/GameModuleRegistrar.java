/*
 * On construction, registers a GameService factory with the central registry, so the first lookup
 * of GameService creates a GameInfoHolder. The factory ignores its context and registry arguments.
 */
package app.game;

import android.content.Context;

import app.callback.AppLifecycleListener;
import app.container.ServiceRegistry;
import app.registry.ServiceLocator;
import app.registry.ServiceManager;

public final class GameModuleRegistrar extends AppLifecycleListener {
    public GameModuleRegistrar() {
        ServiceManager serviceManager = ServiceLocator.getServiceManager();
        // Registration is skipped when no manager is returned.
        if (serviceManager != null) {
            ((ServiceRegistry) serviceManager).registerFactory(GameService.class, GameModuleRegistrar::createService);
        }
    }

    public static final GameService createService(Context context, ServiceManager serviceManager) {
        return new GameInfoHolder();
    }
}
