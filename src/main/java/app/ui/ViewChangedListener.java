/*
 * Callback for being told that a ViewFinder's view has changed.
 */
package app.ui;

public interface ViewChangedListener {
	public void onViewChanged(ViewFinder viewFinder);
}
