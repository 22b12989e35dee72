package com.ixrilor.jinluooa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrilor.jinluooa.javascript.JavascriptInterface;

/**
 * Logs in through the token app once the system reports that it has been installed.
 */
public final class PackageAddedReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// For package:com.example.other the scheme-specific part is com.example.other, so only
		// JavascriptInterface.action's package posts the request.
		if (intent.getData() != null && JavascriptInterface.action.equals(intent.getData().getSchemeSpecificPart())) {
			JavascriptInterface.postRequest();
		}
	}
}
