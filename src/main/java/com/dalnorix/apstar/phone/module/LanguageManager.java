/*
 * Stores the chosen UI language in the private preference file "resourceSwitch" and applies it to
 * the application's resources and the default Locale. setLanguage only records the choice, and
 * switchLanguage must be called afterwards to make it take effect.
 */
package com.dalnorix.apstar.phone.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.dalnorix.apstar.phone.App;

import java.util.Locale;

public class LanguageManager {

    private static LanguageManager instance = null;
    private String LANGUAGE_TAG = "language_tag";
    public static final String LANGUAGE_ZH = "zh_CN";
    public static final String LANGUAGE_EN = "en_US";

    /**
     * Double-checked lazy creation of the shared manager.
     */
    public static LanguageManager getLanguageManager() {
        if (instance == null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager();
                }
            }
        }
        return instance;
    }

    public String getCurrentLanguage() {
        SharedPreferences sharedPreferences = App.instance.getSharedPreferences("resourceSwitch", Context.MODE_PRIVATE);
        // When nothing is stored, the language is LANGUAGE_EN.
        return sharedPreferences.getString(LANGUAGE_TAG, LANGUAGE_EN);
    }

    public void setLanguage(String language) {
        SharedPreferences sharedPreferences = App.instance.getSharedPreferences("resourceSwitch", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LANGUAGE_TAG, language);
        // apply() writes to disk asynchronously, but the in-memory preferences change at once, so
        // a following switchLanguage sees the new value.
        editor.apply();
    }

    public void switchLanguage() {
        String currentLanguage = getCurrentLanguage();
        Resources resources = App.instance.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Only an exact LANGUAGE_ZH value selects Chinese; any other stored string, including
        // LANGUAGE_EN, falls back to English.
        Locale locale = LANGUAGE_ZH.equals(currentLanguage) ? Locale.CHINESE : Locale.ENGLISH;
        config.locale = locale;
        resources.updateConfiguration(config, metrics);
        // Also sets the JVM default so that Locale.getDefault() agrees with the resource
        // configuration.
        Locale.setDefault(locale);
    }
}
