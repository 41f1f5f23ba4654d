/*
 * Service manager type that defines the Factory used to build a service for a registry.
 */
package app.registry;

import android.content.Context;

public interface ServiceManager {

    @FunctionalInterface
    interface Factory<T> {
        T create(Context context, ServiceManager registry);
    }
}
