/*
 * Writes a long under its key into the holder's shared editor and returns the holder for chaining,
 * without committing.
 */
package app.prefs;

public final class LongSetter extends PrefsEditorBase {

	public LongSetter(PrefsEditor editorHolder, String key) {
		super(editorHolder, key);
	}

	public final PrefsEditor setLong(long value) {
		editorHolder.editor.putLong(key, value);
		return editorHolder;
	}

}
