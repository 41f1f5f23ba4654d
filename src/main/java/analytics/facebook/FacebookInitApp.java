/*
 * Lifecycle hook that, once the application has been created, logs a message and starts the
 * Facebook ads init provider, passing along the enabled flag fixed at construction.
 */
package analytics.facebook;

import com.facebook.ads.FBFacebookInitProvider;

import app.callback.AppLifecycleListener;
import app.strings.XorStrings;
import app.log.Logger;

public final class FacebookInitApp extends AppLifecycleListener {

    public final boolean enabled;
    public final String TAG;

    public FacebookInitApp(boolean enabled) {
        this.enabled = enabled;
        this.TAG = XorStrings.decrypt("");
    }

    @Override
    public void afterAppCreate() {
        // The base lifecycle handling runs before the provider is started.
        super.afterAppCreate();
        Logger.logInfo(TAG, XorStrings.decrypt(""));

        FBFacebookInitProvider fbProvider = new FBFacebookInitProvider();
        // A fresh provider instance is made on each call, and the flag goes straight to its
        // onCreate.
        fbProvider.onCreate(enabled);
    }
}
