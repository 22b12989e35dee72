/*
 * Writes false under its key into the holder's shared editor and returns that holder for chaining;
 * nothing is committed here.
 */
package app.prefs;

public final class BooleanResetter extends PrefsEditorBase {

	public BooleanResetter(PrefsEditor editorHolder, String key) {
		super(editorHolder, key);
	}

	public final PrefsEditor resetBoolean() {
		editorHolder.editor.putBoolean(key, false);
		return editorHolder;
	}

}
