/*
 * Reads a string under one key, and also keeps a default value supplied at construction.
 */
package app.prefs;

import android.content.SharedPreferences;

public final class StringPref extends PrefsBase {

	public final String defaultValue;

	public StringPref(SharedPreferences holder, String key, String defaultValue) {
		super(holder, key);
		this.defaultValue = defaultValue;
	}

	/**
	 * The fallback is the argument passed here, not the defaultValue field, and it is returned
	 * when the key is absent.
	 */
	public final String getString(String defaultValue) {
		return preferences.getString(key, defaultValue);
	}
}
