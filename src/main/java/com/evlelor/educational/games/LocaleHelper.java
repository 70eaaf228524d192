/*
 * Stores the chosen language code under one preference key and pushes it into an activity's
 * resource configuration. applyLocale binds the static preferences, loadLocale copies the saved
 * code into the static language field, and getLanguage returns that copy. setLanguage writes the
 * code and then runs the same applyLocale path. Until applyLocale has run once, loadLocale finds
 * no preferences and the code stays empty.
 */
package com.evlelor.educational.games;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the language the player chose. The code is saved in the default shared preferences and
 * held here in static state, so the members that take no Context read what applyLocale or
 * setLanguage last kept.
 */
public class LocaleHelper {

    private static final String LANGUAGE_KEY = "language";

    private static SharedPreferences preferences;
    private static String language = "";

    /**
     * Applies the saved language to the activity's resources. Call it before setContentView so
     * the layout's strings are resolved in that language. With nothing saved the device's
     * language stays in effect.
     */
    public static void applyLocale(Activity activity) {
        preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        loadLocale();
        // An empty code means nothing was saved, so the configuration is left untouched.
        if (!language.equals("")) {
            Resources resources = activity.getResources();
            Configuration configuration = resources.getConfiguration();
            // A code such as "de" becomes a Locale with only a language part, with no country or
            // script.
            configuration.setLocale(new Locale(language));
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * Re-reads the saved code into the static state.
     */
    public static void loadLocale() {
        if (preferences != null) {
            // Without a saved entry the default "" replaces any earlier value.
            language = preferences.getString(LANGUAGE_KEY, "");
        }
    }

    /**
     * The saved code, or "" when none is saved.
     */
    public static String getLanguage() {
        return language;
    }

    /**
     * The device's own language, whatever the app chose. Indonesian reads as "in".
     */
    public static String getSystemLanguage() {
        return Resources.getSystem().getConfiguration().locale.getLanguage();
    }

    /**
     * Saves the code and applies it to the activity. It is kept in memory at once, so an
     * activity recreated right after reads it.
     */
    public static void setLanguage(Activity activity, String code) {
        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
                .edit().putString(LANGUAGE_KEY, code).apply();
        applyLocale(activity);
    }
}
