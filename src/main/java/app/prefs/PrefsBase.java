/*
 * Base for single-key readers: pairs one SharedPreferences instance with the key that subclasses
 * read.
 */
package app.prefs;

import android.content.SharedPreferences;

public abstract class PrefsBase {

	protected final String key;

	protected final SharedPreferences preferences;

	public PrefsBase(SharedPreferences preferences, String key) {
		this.preferences = preferences;
		this.key = key;
	}
}
