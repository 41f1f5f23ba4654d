/*
 * Hooks app startup to register a factory, making IdleMinerAdServiceV2 the implementation served
 * for IIdleMinerAdService lookups.
 */
package com.norrivex.miner.base.ad.module;

import com.norrivex.miner.base.ad.IIdleMinerAdService;
import com.norrivex.miner.base.ad.IdleMinerAdServiceV2;
import app.container.ServiceRegistry;
import app.callback.AppLifecycleListener;
import app.registry.ServiceLocator;
import app.registry.ServiceManager;

public final class GameAdModule extends AppLifecycleListener {


    @Override
    public void afterAppCreate() {
        super.afterAppCreate();
        ServiceManager serviceManager = ServiceLocator.getServiceManager();
        // Without a service manager, registration is skipped silently.
        if (serviceManager == null) {
            return;
        }
        // Both lambda arguments are ignored and each run builds a new service; the cast below
        // throws ClassCastException if the manager is no ServiceRegistry.
        ServiceManager.Factory newFactory = (context, dc) -> new IdleMinerAdServiceV2();
        ((ServiceRegistry)serviceManager).registerFactory(IIdleMinerAdService.class, newFactory);
    }
}
