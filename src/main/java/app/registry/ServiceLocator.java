/*
 * Static entry point to the ServiceRegistry set by ServiceBootstrap. getServiceManager throws if
 * no callback has been set yet, so lookups must come after bootstrap.
 */
package app.registry;

import app.container.ServiceBootstrap;
import app.container.ServiceRegistry;

public class ServiceLocator {
  public static Callback2 callback;

  public static void setCallback(Callback2 callback2) {
    callback = callback2;
  }

  public static ServiceManager getServiceManager() {
    Callback2 callback2 = callback;
    if (callback2 != null) {
      // Only a ServiceBootstrap.LocatorCallback works here; any other Callback2 fails the cast.
      return ((ServiceBootstrap.LocatorCallback) callback2).getRegistry();
    }
    throw new RuntimeException();
  }

  public static <T extends AdServiceBase> T getService(Class<T> cls) {
    ServiceManager serviceManager = getServiceManager();
    if (serviceManager != null) {
      return ((ServiceRegistry) serviceManager).getService(cls);
    }
    return null;
  }

  public interface Callback2 {
  }
}
