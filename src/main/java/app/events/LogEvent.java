/*
 * Holds one tracked event: a random id, producer, log time, action and free-form parameters. It
 * flattens them into one delimited string. The many string constants are shared key names. Only
 * the separators are used by serialize.
 */
package app.events;

import app.strings.XorStrings;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LogEvent {
    public static final String paramSeparator = XorStrings.decrypt("");
    public static final String producerSeparator = XorStrings.decrypt("");
    public static final String actionKey = XorStrings.decrypt("");
    public static final String ACTION_OCDE_KEY = XorStrings.decrypt("");
    public static final String NETWORK_TYPE_KEY = XorStrings.decrypt("");
    public static final String LOG_TIME_KEY = XorStrings.decrypt("");

    public static final String logTimeKey = XorStrings.decrypt("");
    public static final String logIdKey = XorStrings.decrypt("");
    public static final String netTypeKey = XorStrings.decrypt("");

    public static final String SOURCE = XorStrings.decrypt("");
    public static final String SDK_VER_NAME = XorStrings.decrypt("");
    public static final String SDK_VER_CODE = XorStrings.decrypt("");
    public static final String APP_VER_NAME = XorStrings.decrypt("");
    public static final String APP_VER_CODE = XorStrings.decrypt("");
    public static final String PID = XorStrings.decrypt("");
    public static final String SYSTEM_ABI = XorStrings.decrypt("");
    public static final String SYSTEM_SIMPLE_ABI = XorStrings.decrypt("");
    public static final String CUR_TIME = XorStrings.decrypt("");
    public static final String APP_STATUS = XorStrings.decrypt("");

    public String action = "";
    public String producer = "";
    public String logTime = "";
    /**
     * Each instance gets its own random UUID at construction.
     */
    public String logId = UUID.randomUUID().toString();

    /**
     * A HashMap's iteration order is unspecified, so parameter order in the output can differ
     * between events.
     */
    public Map<String, String> params = new HashMap<>();

    // 序列化
    public String serialize() {
        // Each of the four header fields is written as a label, then its value, then
        // producerSeparator. Parameters follow as key, paramSeparator, value. With no parameters,
        // the string ends with the separator after the action.
        StringBuilder sb = new StringBuilder();
        sb.append(XorStrings.decrypt(""))
                .append(logId)
                .append(producerSeparator);
        sb.append(XorStrings.decrypt(""))
                .append(producer)
                .append(producerSeparator);
        sb.append(XorStrings.decrypt(""))
                .append(logTime)
                .append(producerSeparator);
        sb.append(XorStrings.decrypt(""))
                .append(action)
                .append(producerSeparator);

        Set<String> keys = params.keySet();
        int keyLength = keys.size();
        if (keyLength > 0) {
            for (String key : keys) {
                // The pre-decrement reaches zero on the last key, which is written without a
                // trailing separator. For two keys: k1, paramSeparator, v1, producerSeparator, k2,
                // paramSeparator, v2.
                if (--keyLength == 0) {
                    sb.append(key)
                            .append(paramSeparator)
                            .append(params.get(key));
                } else {
                    sb.append(key)
                            .append(paramSeparator)
                            .append(params.get(key))
                            .append(producerSeparator);
                }
            }
        }

        return sb.toString();
    }
}
