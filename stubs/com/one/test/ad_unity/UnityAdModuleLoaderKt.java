// Stand-in for the Unity Ads ad module of the larger program (not in this tree): an ad module with no formats.
package com.one.test.ad_unity;

import com.one.test.EmptyAdModule;

public class UnityAdModuleLoaderKt extends EmptyAdModule {
    public UnityAdModuleLoaderKt() {
        super("unity");
    }
}
