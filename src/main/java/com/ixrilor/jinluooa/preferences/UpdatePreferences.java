/*
 * Editor over these preferences that exposes a long setter for the update version code.
 */
package com.ixrilor.jinluooa.preferences;

import app.prefs.LongSetter;
import app.prefs.PrefsEditor;

import android.content.SharedPreferences;

public final class UpdatePreferences extends PrefsEditor {
	UpdatePreferences(SharedPreferences preferences) {
		super(preferences);
	}

	public LongSetter versionCode() {
		// Each call returns a new setter bound to this editor.
		return new LongSetter(this, "updateVersionCode");
	}
	
}
