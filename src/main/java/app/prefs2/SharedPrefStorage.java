/*
 * Adapts an Android SharedPreferences to the CacheEditor interface, writing and reading every key
 * under a fixed prefix. Each put or remove opens its own editor and commits with apply, so writes
 * are not batched together.
 */
package app.prefs2;

import android.content.SharedPreferences;
import app.prefs.CacheEditor;
import app.strings.XorStrings;

/**
 * 使用SharedPreference存储的CacheEditor
 */
public class SharedPrefStorage implements CacheEditor {

    /**
     * key前缀
     */
    public static final String keyPrefix = XorStrings.decrypt("ADY=");

    public SharedPreferences preferences;


    /**
     * 名称
     */
    public String name;

    /**
     * 构造方法
     * @param name      名称
     * @param preferences   用于存储的SharedPreferences
     */
    public SharedPrefStorage(String name, SharedPreferences preferences) {
        this.preferences = preferences;
        this.name = name;
    }


    @Override
    public boolean putBoolean2(String key, boolean value) {
        // apply commits to memory right away and writes to disk in the background, so true is
        // returned without knowing whether the disk write worked.
        preferences.edit().putBoolean(keyPrefix + key, value).apply();
        return true;
    }

    @Override
    public boolean putInt2(String key, int value) {
        preferences.edit().putInt(keyPrefix + key, value).apply();
        return true;
    }

    @Override
    public int getInt(String key, int value) {
        // The prefix is added on reads as on writes, so key "count" reads the same entry
        // putInt2("count", 5) wrote; entries saved without the prefix are not seen and the default
        // is returned.
        return preferences.getInt(keyPrefix + key, value);
    }

    @Override
    public boolean putLong2(String key, long value) {
        preferences.edit().putLong(keyPrefix + key, value).apply();
        return true;
    }

    @Override
    public long getLong(String key, long value) {
        return preferences.getLong(keyPrefix + key, value);
    }

    @Override
    public boolean putString2(String key, String value) {
        preferences.edit().putString(keyPrefix + key, value).apply();
        return true;
    }

    @Override
    public String getString(String key, String value) {
        return preferences.getString(keyPrefix + key, value);
    }

    @Override
    public void remove2(String key) {
        // Removing a missing key changes nothing.
        preferences.edit().remove(keyPrefix + key).apply();
    }

}
