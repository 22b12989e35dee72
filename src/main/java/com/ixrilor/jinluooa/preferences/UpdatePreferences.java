package com.ixrilor.jinluooa.preferences;

import a.a.a.a.d;
import a.a.a.a.e;

import android.content.SharedPreferences;

public final class UpdatePreferences extends d {
	UpdatePreferences(SharedPreferences preferences) {
		super(preferences);
	}

	/**
	 * Each call creates a new object bound to the key updateVersionCode.
	 */
	public e versionCode() {
		return new e(this, "updateVersionCode");
	}
	
}
