// Stand-in for the app's Facebook init provider: starts the Facebook SDK stand-in when enabled.
package com.facebook.ads;

import android.util.Log;

import com.facebook.FacebookSdk;

public class FBFacebookInitProvider {
    public boolean onCreate(boolean enabled) {
        Log.i("FacebookStandIn", "init provider enabled=" + enabled);
        if (enabled) {
            FacebookSdk.setInitialized();
        }
        return true;
    }
}
