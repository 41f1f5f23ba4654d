// Stand-in for the Unity Ads ad module of the larger program (not in this tree): an ad module with
// no formats. It registers its provider, reports its (absent) SDK as initialized, loads nothing.
package com.one.test.ad_unity;

import ads.AdLoader;
import ads.AdLoaderFactory;
import android.content.Context;
import app.providers.AdapterInstance;
import app.providers.BaseAdProvider;
import app.providers.ProviderFactory;
import app.providers.ProviderRegistry;

public class UnityAdModuleLoaderKt extends BaseAdProvider implements AdLoaderFactory {
    private static final String NAME = "unity";

    @Override
    public void reset() {
        ProviderRegistry.register(new ProviderFactory() {
            @Override
            public AdLoaderFactory createProvider(Context context, AdapterInstance adapter) {
                adapter.start();
                adapter.complete(true, NAME, 0, null);
                return UnityAdModuleLoaderKt.this;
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
