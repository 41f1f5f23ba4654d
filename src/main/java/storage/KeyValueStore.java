/*
 * String key-value storage that is set up with a context and a name, then read, written and
 * removed by key.
 */
package storage;

import android.content.Context;

public interface KeyValueStore {
    String getValue(String key);

    void put(String key, String value);

    void remove(String key);

    void setup(Context context, String name);
}
