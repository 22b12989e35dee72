/*
 * Base for single-key writers: pairs the key with the PrefsEditor whose editor receives the write.
 */
package app.prefs;

public abstract class PrefsEditorBase {

	protected final String key;

	protected final PrefsEditor editorHolder;

	public PrefsEditorBase(PrefsEditor editorHolder, String key) {
		this.editorHolder = editorHolder;
		this.key = key;
	}
}
