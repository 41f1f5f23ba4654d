// Stand-in for what the outside ad modules of the larger program (not in this tree) share: an ad module
// with no formats. It registers its provider, reports its (absent) SDK as initialized, loads nothing.
package com.one.test;

import ads.AdLoader;
import ads.AdLoaderFactory;
import android.content.Context;
import app.providers.AdapterInstance;
import app.providers.BaseAdProvider;
import app.providers.ProviderFactory;
import app.providers.ProviderRegistry;

public class EmptyAdModule extends BaseAdProvider implements AdLoaderFactory {
    private final String name;

    protected EmptyAdModule(String name) {
        this.name = name;
    }

    @Override
    public void reset() {
        ProviderRegistry.register(new ProviderFactory() {
            @Override
            public AdLoaderFactory createProvider(Context context, AdapterInstance adapter) {
                adapter.start();
                adapter.complete(true, name, 0, null);
                return EmptyAdModule.this;
            }

            @Override
            public String getName() {
                return name;
            }
        });
    }

    @Override
    public AdLoader create(String format) {
        return null;
    }
}
