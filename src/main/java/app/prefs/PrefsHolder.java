/*
 * Wraps a SharedPreferences instance in a public final field for subclasses.
 */
package app.prefs;

import android.content.SharedPreferences;

public abstract class PrefsHolder {

	public final SharedPreferences preferences;

	public PrefsHolder(SharedPreferences preferences) {
		this.preferences = preferences;
	}
}
