/*
 * Lazily creates and caches one AdServiceBase per type from registered factories, and keeps
 * callbacks that wait on a type until its factory arrives. registerFactory stores the factory and
 * then flushes that type's pending callbacks, posting each through TaskRunner with the service
 * built by getService. getService returns the cached instance, or runs the factory while holding a
 * lock on the class object. If no factory exists it logs, throws in debuggable builds, and
 * otherwise retries once unless the same type was the last one missing.
 */
package app.container;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.log.Logger;
import app.registry.AdServiceBase;
import app.registry.ServiceCallback;
import app.registry.ServiceManager;
import app.strings.XorStrings;
import app2.AppGlobals;
import threading.TaskRunner;

public class ServiceRegistry implements ServiceManager {
    public static final String TAG = XorStrings.decrypt("");
    public Context context;
    public final ConcurrentHashMap<Class<?>, Factory<?>> factories = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Class<?>, AdServiceBase> instances = new ConcurrentHashMap<>();
    public final Object lock = new Object();
    /**
     * Last type whose lookup failed; it stops getService from retrying the same missing type twice
     * in a row, and is reset whenever a factory builds a service.
     */
    public volatile Class currentType;
    /**
     * Waiting callbacks per type, guarded by synchronizing on the map itself and cleared once they
     * have been posted.
     */
    public final HashMap<Class<? extends AdServiceBase>, List<ServiceCallback<AdServiceBase>>> pendingCallbacks = new HashMap<>();
    public RegistryListener listener;

    public void initialize(Context context, RegistryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final <T extends AdServiceBase> void flushPending(Class<T> cls) {
        synchronized (pendingCallbacks) {
            if (!pendingCallbacks.isEmpty()) {
                List<ServiceCallback<AdServiceBase>> callbacks = pendingCallbacks.get(cls);
                if (callbacks != null && !callbacks.isEmpty()) {
                    AdServiceBase service = getService(cls);
                    for (ServiceCallback callback : callbacks) {
                        TaskRunner.postLogged(() -> callback.onReady(service));
                    }
                    callbacks.clear();
                }
            }
        }
    }

    public <T extends AdServiceBase> T getService(Class<T> cls) {
        AdServiceBase service;
        int i = 0;
        // Locking the class object serializes creation per type, so two callers cannot both run
        // the same factory and cache different instances.
        synchronized (cls) {
            if (instances.containsKey(cls)) {
                Object obj2 = instances.get(cls);
                if (obj2 != null) {
                    return (T) obj2;
                }
            }
            Object obj;
            synchronized (factories) {
                obj = factories.get(cls);
            }
            service = null;
            if (obj != null) {
                Object create = ((Factory) obj).create(context, this);
                instances.put(cls, (AdServiceBase) create);
                // Clears the retry marker so that a later miss on any type may retry again.
                currentType = null;
                return (T) create;
            }
            RuntimeException missing = new RuntimeException(String.format(XorStrings.decrypt(""), cls));
            Logger.error(TAG, missing);
            if (AppGlobals.sIsDebuggable) {
                throw missing;
            }
        }
        // Retry once for a type that was not the last one missing
        synchronized (lock) {
            // Example: the first miss for A sets currentType to A and retries; that retry misses
            // again, finds A already marked, skips the retry and returns null, which is then
            // logged and returned.
            if (currentType != cls) {
                currentType = cls;
                if (listener != null) {
                    Logger.debug(XorStrings.decrypt(""), XorStrings.decrypt(""), cls.toString());
                }
                i = 1;
            }
        }
        if (i != 0) {
            service = getService(cls);
        }
        if (service == null) {
            if (AppGlobals.sIsDebuggable) {
                throw new RuntimeException(cls.toString());
            }
            Logger.warn(TAG, XorStrings.decrypt(""), cls);
            return (T) service;
        }
        return (T) service;
    }

    public <T extends AdServiceBase> void registerFactory(Class<T> cls, Factory<T> factory) {
        synchronized (factories) {
            factories.put(cls, factory);
        }
        // Flushed only after the factory is stored, so the getService call inside flushPending can
        // build the instance.
        flushPending(cls);
    }
}
