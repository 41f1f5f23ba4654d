// Stand-in for the Facebook SDK (its app id is hidden in this tree and its servers cannot be
// reached): it is initialized when the app's init provider starts it.
package com.facebook;

public final class FacebookSdk {
    static volatile boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized() {
        initialized = true;
    }
}
