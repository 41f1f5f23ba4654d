package app.init;

import android.text.TextUtils;

import app.config3.AdLoadConfig;
import app.prefs.PrefsAccess;
import app.strings.XorStrings;

/**
 * Which SDKs start off the main thread: the {@code init_in_bg} list of the ad config, as
 * ConfigManager keeps it in the prefs for the next start (the default list before that).
 * The lifecycle listener of the start is app.startup.AppInitializer.
 */
public final class AppInitializer {

    /** Prefs key of the cached init-in-background list. */
    public static final String KEY_SDK_INIT = XorStrings.decrypt("");

    private AppInitializer() {
    }

    /** Whether {@code key} is in the init-in-background list. */
    public static boolean matchesInitState(String key) {
        String initInBg = PrefsAccess.getCache().getString(KEY_SDK_INIT, new AdLoadConfig().getInitInBg());
        if (TextUtils.isEmpty(initInBg) || TextUtils.isEmpty(key)) {
            return false;
        }
        return initInBg.contains(key);
    }

    public static boolean isInitStateMatch(String key) {
        return matchesInitState(key);
    }
}
