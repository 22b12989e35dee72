/*
 * Keeps one process-wide current registry in a static field, plus a list of listeners that
 * dispatch notifies.
 */
package app.ui;

import java.util.LinkedList;
import java.util.List;

public final class ListenerRegistry {
	public static ListenerRegistry current;
	public final List<ViewChangedListener> listeners = new LinkedList<ViewChangedListener>();

	// 设置新的当前实例，返回原先的实例
	public static ListenerRegistry replaceCurrent(ListenerRegistry registry) {
		ListenerRegistry previous = current;
		current = registry;
		return previous;
	}

	/**
	 * Listeners are called in the order they were added, and each receives the same ViewFinder.
	 */
	public final void dispatch(ViewFinder viewFinder) {
		for (ViewChangedListener listener : listeners) {
			listener.onViewChanged(viewFinder);
		}
	}
}
