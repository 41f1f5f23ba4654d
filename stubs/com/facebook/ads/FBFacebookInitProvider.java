// Stand-in for the app's Facebook init provider (a shim that starts the Facebook SDK): starts the
// Facebook SDK stand-in. The flag is the init-in-background switch (app.init.AppInitializer), which
// says where the SDK starts, not whether; it is recorded.
package com.facebook.ads;

import android.util.Log;

import com.facebook.FacebookSdk;

public class FBFacebookInitProvider {
    public boolean onCreate(boolean enabled) {
        Log.i("FacebookStandIn", "init provider enabled=" + enabled);
        FacebookSdk.setInitialized();
        return true;
    }
}
