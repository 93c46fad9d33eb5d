/*
 * Wrappers over a named, private SharedPreferences file, for subclasses. Each call looks the file
 * up again. Writes use commit, so the value is saved before the method returns. Reads return null
 * for a missing string and false for a missing boolean.
 */
package com.pritetec.halalfoods.helpers;

import android.content.Context;

/**
 * Reads and writes values in a named shared preferences file.
 */
public class PreferenceHelper {

    protected void putStringPreference(Context context, String prefsName, String key, String value) {
        // commit blocks until the write is done; its success result is not used.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    protected String getStringPreference(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
    }

    protected void putBooleanPreference(Context context, String prefsName, String key, boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    protected boolean getBooleanPreference(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    protected void removePreference(Context context, String prefsName, String key) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}
