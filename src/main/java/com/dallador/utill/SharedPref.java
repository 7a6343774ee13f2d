/*
 * Wraps one private preference file with typed getters that fall back to defaults and setters that
 * each write a single key.
 */
package com.dallador.utill;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences (keys in RSConstants.SharePrefName). An absent int reads 0, an absent
 * string null and an absent boolean false.
 */
public class SharedPref {

    /**
     * Every instance reads and writes this same file; getInstance makes a new wrapper on each
     * call, not a new store.
     */
    private static final String PREF_NAME = "dallador";
    private final SharedPreferences preferences;

    public SharedPref(Context context) {
        // Using the application context means a kept SharedPref holds no activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPref getInstance(Context context) {
        return new SharedPref(context);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * apply returns at once and writes to disk in the background; readers in this process see the
     * new value immediately.
     */
    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void clear(String key) {
        preferences.edit().remove(key).apply();
    }
}
