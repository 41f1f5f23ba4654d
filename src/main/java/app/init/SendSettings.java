package app.init;

import java.util.Map;

import app.config3.ConfigManager;
import app.config3.FilterRule;
import app.logging.Logger;

/**
 * The stat pipeline's settings from the remote stat config (StatLifecycleManager.statListener):
 * which events are sampled out, and how many events a batch waits for.
 */
public class SendSettings implements Logger.LogSink {

    /** True when the event is filtered out and not sent. */
    public boolean filter(String action, String type, Map params) {
        FilterRule rule = ConfigManager.INSTANCE.getConfig().getStatConfig();
        return rule.checkAndLog(action, type != null ? type : "");
    }

    public int getMiniSendCount() {
        return ConfigManager.INSTANCE.getConfig().getStatConfig().getStatSendNum();
    }
}
