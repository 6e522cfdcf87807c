/*
 * Wraps one private SharedPreferences file: each read returns the stored value or the given
 * default, and each put writes a single key with apply(), so later reads see it at once while the
 * disk write happens in the background.
 */
package com.teltator.speed.cleaner.boost.apps;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file of the app.
 */
public class PreferenceHelper {
    private final SharedPreferences prefs;

    private PreferenceHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * A new wrapper on each call; using the application context means no activity is held, and
     * wrappers for the same file name share the platform's cached preferences.
     */
    public static PreferenceHelper getInstance(Context context, String fileName) {
        return new PreferenceHelper(context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
