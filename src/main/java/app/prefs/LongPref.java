/*
 * Reads a long under one key, and also accepts a value that was stored as a numeric string.
 */
package app.prefs;

import android.content.SharedPreferences;

public final class LongPref extends PrefsBase {

	public final long defaultValue = 0;

	public LongPref(SharedPreferences holder, String key) {
		super(holder, key);
	}

	public final long getLong(long defaultValue) {
		try {
			return preferences.getLong(key, defaultValue);
		} catch (ClassCastException ex) {
			// 兼容以字符串形式保存的值
			try {
				return Long.parseLong(preferences.getString(key, String.valueOf(defaultValue)));
			} catch (Exception ex2) {
				// For example, a stored "42" yields 42, while "abc" or a stored boolean fails the
				// fallback, and the original ClassCastException is rethrown instead.
				throw ex;
			}
		}
	}

}
