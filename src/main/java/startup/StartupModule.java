package startup;

import app.callback.AppLifecycleListener;

/**
 * Start-up module of the lifecycle manager's list; it takes no part beyond the listener's hooks.
 */
public class StartupModule extends AppLifecycleListener {
}
