/*
 * Keeps app settings as strings in the private SharedPreferences file "parameter_config", opened
 * once through the lazily built singleton on App.instance. Writes go through setValue and remove,
 * which use apply, so the file is written in the background; the typed getters all read the stored
 * text through getValue and parse it, falling back on defaults when parsing fails.
 */
package com.dalnorix.apstar.phone.persistent;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalnorix.apstar.phone.App;

import java.util.Set;

public final class PreferencesHelper implements IPersistent {

    private static PreferencesHelper helper = null;
    private SharedPreferences preferences = null;

    private static final String CONFIG_NAME = "parameter_config";

    private PreferencesHelper(Context context) {
        preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        // A brand-new file gets an edit with no changes applied; no keys are written.
        if (preferences.getAll().isEmpty()) {
            onCreate();
        }
    }

    public static synchronized PreferencesHelper getInstance() {
        if (helper == null) {
            helper = new PreferencesHelper(App.instance);
        }
        return helper;
    }

    private void onCreate() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.apply();
    }


    @Override
    public String getValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return preferences.getString(key, "");
    }

    public String getString(String key) {
        return String.valueOf(getValue(key));
    }

    /**
     * True only for text equal to "true" ignoring case; a missing key gives "" and so false.
     */
    public boolean getBoolean(String key){
        return Boolean.valueOf(getString(key));
    }

    /**
     * A missing key reads as "", which fails to parse and also returns defaultValue.
     */
    public int getInteger(String key, int defaultValue) {
        int value = defaultValue;
        try {
            // Text that is not a number falls back to defaultValue, e.g. "abc" with default 5
            // gives 5.
            value = Integer.valueOf(getString(key));
        } catch (NumberFormatException e) {
        }
        return value;
    }

    /**
     * Same fallback as getInteger; "2.5" gives 2.5f, "" gives defaultValue.
     */
    public float getFloat(String key, float defaultValue) {
        float value = defaultValue;
        try {
            value = Float.valueOf(getString(key));
        } catch (NumberFormatException e) {
        }
        return value;
    }

    @Override
    public boolean setValue(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if(null == value) {
            remove(key);
            return false;
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            if (value instanceof Set) {
                editor.putStringSet(key, (Set<String>) value);
            } else {
                editor.putString(key, String.valueOf(value));
            }
            editor.putString(key, String.valueOf(value));
            editor.apply();
        }
        return true;
    }

	@Override
	public boolean remove(String key) {
		if (TextUtils.isEmpty(key)) {
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
		return true;
	}
    
}
