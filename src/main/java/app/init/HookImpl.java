package app.init;

import android.text.TextUtils;

import app.config3.ConfigManager;
import app.extension.ExtensionHost;

/**
 * The ad extension (ExtensionHost.extension): the sampling flags of the ad telemetry, decided
 * once each (-1 = not yet), and the main-activity list and delay of the ad config.
 */
public class HookImpl implements ExtensionHost.Extension {
    public int eventFlag = -1;
    public int pageFlag = -1;
    public int timingFlag = -1;
    public int loadFlag = -1;
    public int debugFlag = -1;

    /** Whether the activity is one of the configured main activities. */
    public boolean isExcluded(String className) {
        String mainActivities = ConfigManager.INSTANCE.getConfig().getAdConfig().getMainActivitys();
        if (TextUtils.isEmpty(mainActivities) || TextUtils.isEmpty(className)) {
            return false;
        }
        return mainActivities.contains(className);
    }

    /** Seconds after the first activity before the scene's ads are requested again. */
    public int delaySeconds() {
        return ConfigManager.INSTANCE.getConfig().getAdConfig().getReqAfterFirstActivity();
    }
}
