// Stand-in for the Mintegral ad module of the larger program (not in this tree): an ad module with
// no formats. It registers its provider, reports its (absent) SDK as initialized, loads nothing.
package com.one.test.mintegral;

import ads.AdLoader;
import ads.AdLoaderFactory;
import android.content.Context;
import app.providers.AdapterInstance;
import app.providers.BaseAdProvider;
import app.providers.ProviderFactory;
import app.providers.ProviderRegistry;

public class MintegralAdModuleLoaderKt extends BaseAdProvider implements AdLoaderFactory {
    private static final String NAME = "mintegral";

    @Override
    public void reset() {
        ProviderRegistry.register(new ProviderFactory() {
            @Override
            public AdLoaderFactory createProvider(Context context, AdapterInstance adapter) {
                adapter.start();
                adapter.complete(true, NAME, 0, null);
                return MintegralAdModuleLoaderKt.this;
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
