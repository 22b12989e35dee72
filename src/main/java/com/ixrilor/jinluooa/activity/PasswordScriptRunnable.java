/*
 * Calls the page's setDynamicPassword function with two values from a token reply by loading a
 * javascript: URL into the activity's WebView, escaping both values first.
 */
package com.ixrilor.jinluooa.activity;

final class PasswordScriptRunnable implements Runnable {
    final BaseWebActivity activity;
    final String args[];

    PasswordScriptRunnable(BaseWebActivity activity, String args[]) {
        this.activity = activity;
        this.args = args;
    }

    // Escapes a value so that it stays inside a JavaScript string literal
    private static String escapeForScript(String value) {
        // Backslashes are doubled first so the escapes added afterwards are not escaped again; for
        // example a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    public final void run() {
        // args must hold at least two entries; with fewer, args[1] throws
        // ArrayIndexOutOfBoundsException.
        activity.webView.loadUrl("javascript:setDynamicPassword(" + "\"" + escapeForScript(args[0]) + "\"," + "\"" + escapeForScript(args[1]) + "\")");
    }
}
