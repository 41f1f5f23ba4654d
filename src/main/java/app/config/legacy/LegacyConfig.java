/*
 * Subclass of AppLifecycleListener that adds no members, so it behaves exactly like its parent.
 */
package app.config.legacy;

import app.callback.AppLifecycleListener;

public class LegacyConfig extends AppLifecycleListener {
}
