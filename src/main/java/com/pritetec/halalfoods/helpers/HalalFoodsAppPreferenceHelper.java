/*
 * Keeps login state, the signed-in User and scan feedback flags in Android SharedPreferences. Most
 * values go to the private FILENAME file through the inherited PreferenceHelper put, get and
 * remove methods. The QR and barcode decoding flags are written directly to the default
 * preferences. The User is stored as one Gson JSON string, so putUser and getUser must agree on
 * the User field layout. Guice supplies the Context, and every accessor reopens the preferences
 * from it instead of caching them.
 */
package com.pritetec.halalfoods.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pritetec.halalfoods.entities.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * Guice creates one instance per injector, so all injected callers share this Context and file.
 */
@Singleton
public class HalalFoodsAppPreferenceHelper extends PreferenceHelper {

    private Context context;
    private static final String FILENAME = "prefrences";

    protected static final String KEY_LOGIN_STATUS = "islogin";
    private static final String KEY_LOGIN_MODE = "loginmode";
    protected static final String KEY_VOICE_DATA = "voicedata";
    protected static final String KEY_USER = "user";
    public static String KEY_NAME_BEEP = "isBeepEnabled";
    public static String KEY_NAME_VIBRATE = "isVibrateEnabled";
    public static String KEY_NAME_BAR_CODE = "isBarCodeEnabled";
    public static String KEY_NAME_QR = "isQREnabled";

    @Inject
    public HalalFoodsAppPreferenceHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns the same private file that the inherited helpers use, so callers can read or edit
     * keys directly; the QR and barcode keys are not stored in it.
     */
    public SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
    }

    /**
     * Looks only in the FILENAME file, so it returns false for the decoding keys kept in the
     * default preferences.
     */
    public boolean keyExists(String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

    /**
     * Rebuilds the User from the JSON string that putUser saved under KEY_USER.
     */
    public User getUser() {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(getStringPreference(context, FILENAME, KEY_USER), User.class);
    }

    public void putUser(User user) {
        Gson gson = new GsonBuilder().create();
        String userJson = gson.toJson(user);
        putStringPreference(context, FILENAME, KEY_USER, userJson);
    }

    public void removeUser() {
        removePreference(context, FILENAME, KEY_USER);
    }

    public void setLoginStatus(boolean isLogin) {
        putBooleanPreference(context, FILENAME, KEY_LOGIN_STATUS, isLogin);
    }

    public boolean getLoginStatus() {
        return getBooleanPreference(context, FILENAME, KEY_LOGIN_STATUS);
    }

    /**
     * A true value marks the session as a Facebook login, and isFacebookLogin reads the same key
     * back.
     */
    public void setFacebookLoginMode(boolean isFacebook) {
        putBooleanPreference(context, FILENAME, KEY_LOGIN_MODE, isFacebook);
    }

    public boolean isFacebookLogin() {
        return getBooleanPreference(context, FILENAME, KEY_LOGIN_MODE);
    }

    // QR and barcode flags live in the scanner's default shared preferences
    public void setQREnabled(boolean isQREnabled) {
        SharedPreferences applicationWideSharedPref =
                PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor applicationWideSharedPrefEditor = applicationWideSharedPref.edit();
        applicationWideSharedPrefEditor.putBoolean("preferences_decode_QR", isQREnabled);
        // commit saves synchronously before the method returns.
        applicationWideSharedPrefEditor.commit();
    }

    public boolean getQREnabled() {

        // Returns true when the key was never written, so QR decoding starts enabled.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("preferences_decode_QR", true);
    }

    public void setBarCodeEnabled(boolean isBarCodeEnabled) {
        SharedPreferences applicationWideSharedPref =
                PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor applicationWideSharedPrefEditor = applicationWideSharedPref.edit();
        // One flag drives both one-dimensional decoding keys, so they stay equal when set through
        // this method.
        applicationWideSharedPrefEditor.putBoolean("preferences_decode_1D_industrial", isBarCodeEnabled);
        applicationWideSharedPrefEditor.putBoolean("preferences_decode_1D_product", isBarCodeEnabled);
        applicationWideSharedPrefEditor.commit();
    }

    public boolean getBarCodeEnabled() {
        // Returns true only if both keys are true, and each defaults to true; for example,
        // industrial true with product false gives false.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("preferences_decode_1D_industrial", true)
                && PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("preferences_decode_1D_product", true);
    }

    public void setBeepEnabled(boolean isBeepEnabled) {
        putBooleanPreference(context, FILENAME, KEY_NAME_BEEP, isBeepEnabled);
    }

    public boolean getisBeepEnabled() {
        // Reads through the inherited getBooleanPreference, which decides the value returned for a
        // missing key.
        return getBooleanPreference(context, FILENAME, KEY_NAME_BEEP);
    }

    public void setVibrationEnabled(boolean isVibrateEnabled) {
        putBooleanPreference(context, FILENAME, KEY_NAME_VIBRATE, isVibrateEnabled);
    }

    public boolean getVibrationEnabled() {
        return getBooleanPreference(context, FILENAME, KEY_NAME_VIBRATE);
    }
}
