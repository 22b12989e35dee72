/*
 * Writes a string under its key into the holder's shared editor and returns the holder for
 * chaining, without committing.
 */
package app.prefs;

public final class StringSetter extends PrefsEditorBase {

	public StringSetter(PrefsEditor editorHolder, String key) {
		super(editorHolder, key);
	}

	public final PrefsEditor setString(String value) {
		editorHolder.editor.putString(key, value);
		return editorHolder;
	}
}
