/*
 * Opens a private SharedPreferences file named after the context's class and hands out
 * UpdatePreferences editors over it.
 */
package com.ixrilor.jinluooa.preferences;

import app.prefs.PrefsHolder;

import android.content.Context;

public final class AppPreferences  extends PrefsHolder {
	
	public AppPreferences(Context context) {
		super(context.getSharedPreferences(preferenceName(context), Context.MODE_PRIVATE));
	}
	
	public UpdatePreferences edit() {
		return new UpdatePreferences(preferences);
	}

	private static String preferenceName(Context context) {
		StringBuilder sb = new StringBuilder();
		String packageName = context.getPackageName();
		String name = context.getClass().getName();
		int prefixLength = packageName.length();
		// Example: package com.a with class com.a.ui.Main gives ui.Main_AppPreferences, while
		// com.ab.X keeps its full name because the next character isn't a dot.
		if (name.startsWith(packageName) && name.length() > prefixLength && name.charAt(prefixLength) == '.') {
			name = name.substring(prefixLength + 1);
		}
		sb.append(name);
		sb.append("_AppPreferences");
		return sb.toString();
	}
}
