// Stand-in for the Vungle ad module of the larger program (not in this tree): an ad module with no formats.
package com.one.test.vungle;

import com.one.test.EmptyAdModule;

public class VungleAdModuleLoaderKt extends EmptyAdModule {
    public VungleAdModuleLoaderKt() {
        super("vungle");
    }
}
