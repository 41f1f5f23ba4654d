package app.prefs;

/**
 * The owner of the preference stores that PrefsAccess hands out.
 */
public interface SettingsListener {
}
