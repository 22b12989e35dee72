/*
 * Touch listener for the WebView that requests focus on press and on release whenever the view
 * does not already have it.
 */
package com.ixrilor.jinluooa.activity;

import android.view.MotionEvent;
import android.view.View;

final class TouchFocusListener implements View.OnTouchListener {
    final BaseWebActivity activity;

    TouchFocusListener(BaseWebActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!view.hasFocus())
                    view.requestFocus();
                break;
        }
        // Returns false so the touch still reaches the WebView's own handling.
        return false;
    }
}
