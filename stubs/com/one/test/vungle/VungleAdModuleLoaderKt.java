// Stand-in for the Vungle ad module of the larger program (not in this tree): an ad module with
// no formats. It registers its provider, reports its (absent) SDK as initialized, loads nothing.
package com.one.test.vungle;

import ads.AdLoader;
import ads.AdLoaderFactory;
import android.content.Context;
import app.providers.AdapterInstance;
import app.providers.BaseAdProvider;
import app.providers.ProviderFactory;
import app.providers.ProviderRegistry;

public class VungleAdModuleLoaderKt extends BaseAdProvider implements AdLoaderFactory {
    private static final String NAME = "vungle";

    @Override
    public void reset() {
        ProviderRegistry.register(new ProviderFactory() {
            @Override
            public AdLoaderFactory createProvider(Context context, AdapterInstance adapter) {
                adapter.start();
                adapter.complete(true, NAME, 0, null);
                return VungleAdModuleLoaderKt.this;
            }

            @Override
            public String getName() {
                return NAME;
            }
        });
    }

    @Override
    public AdLoader create(String format) {
        return null;
    }
}
