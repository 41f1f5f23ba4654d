/*
 * The listener map is static, so every caller in the process shares one map, while INSTANCE
 * carries no fields of its own.
 */
package app.inhouse;

import java.util.HashMap;

// Holds DialogListener objects by key.
public final class ListenerRegistry {
    public static final ListenerRegistry INSTANCE = new ListenerRegistry();
    public static HashMap<String, DialogListener> listeners = new HashMap<String, DialogListener>();
}
