/*
 * Reads and writes int and boolean values in the app's default SharedPreferences, where missing
 * keys read as 0 and false.
 */
package com.evlelor.educational.games;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

@SuppressLint("Registered")
public class PreferenceHelper extends androidx.appcompat.app.AppCompatActivity {

    public static int getIntPreference(Activity activity, String pref) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        int result= prefs.getInt(pref, 0);
        return result;
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a
     * following get sees the new value.
     */
    public static void setIntPreference(Activity activity, String pref, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putInt(pref, value);
        editor.apply();
    }

    /**
     * Can only store true, so a flag set this way cannot be cleared through this class.
     */
    public static void setBooleanPreference(Activity activity, String name){
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        prefs.putBoolean(name, true);
        prefs.apply();
    }

    public static Boolean getBooleanPreference(Activity activity, String name){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        Boolean result = prefs.getBoolean(name, false);
        return result;
    }
}
