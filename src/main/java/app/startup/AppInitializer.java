/*
 * Startup listener that registers itself as the FileUtils delegate on construction and holds an
 * InitStatus.
 */
package app.startup;

import app.callback.AppLifecycleListener;
import file.FileUtils;

public class AppInitializer extends AppLifecycleListener {
    public InitStatus status = new InitStatus();

    public AppInitializer() {
        FileUtils.setDelegate(this);
    }
}
