/*
 * Static registry of provider factories keyed by each factory's name, plus a settable callback for
 * reading values by key.
 */
package app.providers;

import java.util.HashMap;

public class ProviderRegistry {
    public static HashMap<String, ProviderFactory> factories = new HashMap<>();
    public static ProviderCallback provider;

    public interface ProviderCallback{
        String read(String key);
    }

    public static ProviderCallback getProvider() {
        return provider;
    }

    public static void register(ProviderFactory factory) {
        // A factory whose name is already present replaces the earlier one.
        factories.put(factory.getName(), factory);
    }
}
