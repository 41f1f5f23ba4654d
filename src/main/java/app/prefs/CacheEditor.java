/*
 * Key/value store whose implementers supply the methods ending in 2. The plain put and remove
 * names are default methods that forward to them unchanged and return their result, so callers can
 * use either form.
 */
package app.prefs;

/**
 * A key/value store of settings.
 */
public interface CacheEditor {
    boolean putBoolean2(String key, boolean value);

    boolean putInt2(String key, int value);

    int getInt(String key, int value);

    boolean putLong2(String key, long value);

    long getLong(String key, long value);

    boolean putString2(String key, String value);

    String getString(String key, String value);

    void remove2(String key);

    /**
     * Overriding putBoolean2 alone also changes this method, since it only forwards.
     */
    default boolean putBoolean(String key, boolean value) {
        return putBoolean2(key, value);
    }

    default boolean putInt(String key, int value) {
        return putInt2(key, value);
    }

    default boolean putLong(String key, long value) {
        return putLong2(key, value);
    }

    default boolean putString(String key, String value) {
        return putString2(key, value);
    }

    default void remove(String key) {
        remove2(key);
    }
}
