/*
 * Names a provider and builds its AdLoaderFactory for a context and adapter.
 */
package app.providers;

import android.content.Context;

import ads.AdLoaderFactory;

public interface ProviderFactory {

    AdLoaderFactory createProvider(Context context, AdapterInstance adapter);

    String getName();
}
