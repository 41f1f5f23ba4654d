// Stand-in for the Mintegral ad module of the larger program (not in this tree): an ad module with no formats.
package com.one.test.mintegral;

import com.one.test.EmptyAdModule;

public class MintegralAdModuleLoaderKt extends EmptyAdModule {
    public MintegralAdModuleLoaderKt() {
        super("mintegral");
    }
}
