/*
 * Looks up a view by resource id, with the return type inferred at the call site.
 */
package app.ui;

import android.view.View;

public interface ViewFinder {
	public <T extends View> T findViewById(int resId);
}
