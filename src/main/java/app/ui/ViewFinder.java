package app.ui;

import android.view.View;

public interface ViewFinder {
	public View findViewById(int resId);
}
