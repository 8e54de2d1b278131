/*
 * Wraps one private SharedPreferences file, named after the package, in a lazily created
 * singleton. Every getter and setter uses the preferences that init set, so init must run before
 * any of them.
 */
package org.bridavan.bleach.background.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide access to the app's settings. BridaVan calls init before any screen reads them;
 * values last across launches.
 */
public class SharedPreferenceLogicFactory {

    private static SharedPreferenceLogicFactory instance;

    private SharedPreferences mPreferences;

    private SharedPreferenceLogicFactory() {
    }

    public synchronized static SharedPreferenceLogicFactory getInstance() {
        if (instance == null) {
            instance = new SharedPreferenceLogicFactory();
        }
        return instance;
    }

    public void init(Context context) {
        // For one app, the package name is always the same, so calling init again reopens the same
        // file.
        mPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply writes to disk asynchronously, but the next get sees the new value at once.
        mPreferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
