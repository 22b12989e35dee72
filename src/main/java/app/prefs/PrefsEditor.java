/*
 * Holds one editor, opened at construction, that the setter classes write into.
 */
package app.prefs;

import android.content.SharedPreferences;

public abstract class PrefsEditor {

	public final SharedPreferences.Editor editor;

	public PrefsEditor(SharedPreferences preferences) {
		editor = preferences.edit();
	}
}
