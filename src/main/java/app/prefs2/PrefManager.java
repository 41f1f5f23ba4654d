/*
 * Registers itself as the PrefsAccess registry as soon as it is constructed and holds a default
 * CacheEditor plus a map from names to SharedPrefStorage instances; both start empty and are
 * public for outside code to fill.
 */
package app.prefs2;

import app.callback.AppLifecycleListener;
import app.prefs.CacheEditor;
import app.prefs.PrefsAccess;
import app.prefs.SettingsListener;
import app.strings.XorStrings;
import java.util.HashMap;

/**
 * 管理SharedPreferences
 */
public class PrefManager extends AppLifecycleListener implements SettingsListener {

    public static final String prefsName = XorStrings.decrypt("");

    public static final String prefsTag = XorStrings.decrypt("");

    public PrefManager() {
        // Each new PrefManager is passed to PrefsAccess.setRegistry, so constructing more than one
        // hands that registry to whichever instance was built last.
        PrefsAccess.setRegistry(this);
    }

    /**
     * 默认存储方式
     */
    public CacheEditor store = null;

    /**
     * value：存储方式
     */
    public HashMap<String, SharedPrefStorage> storeMap = new HashMap<>();
}
