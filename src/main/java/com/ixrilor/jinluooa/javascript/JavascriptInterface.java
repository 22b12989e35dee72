/*
 * Lets page JavaScript request a phone token. If the token app's package is installed, it shows a
 * progress dialog and launches that app's action for a result with REQUEST_TOKEN. Otherwise it
 * offers to download the app through an update check.
 */
package com.ixrilor.jinluooa.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixrilor.update.AppManager;
import com.ixrilor.update.AndroidHelper;
import com.ixrilor.jinluooa.config.AppConfig;

public class JavascriptInterface {
	public static final int REQUEST_TOKEN = 1;
	/**
	 * Static, so the last constructed instance sets it for all. It must be an Activity, since
	 * every path casts it.
	 */
	private static Context context;
	/**
	 * Serves as both the package name checked for installation and the launched Intent action.
	 */
	public static String action = "com.ixrilor.dynamicpassword";

	public JavascriptInterface(Context context) {
		JavascriptInterface.context = context;
	}

	/**
	 * JavaScript调用Android 获取手机令牌
	 */
	@SuppressWarnings("unused")
	public void getDynamicPassword() {
		if (AppManager.isPackageInstalled(action)) {
			postRequest();
		} else {
			if (AndroidHelper.confirm((Activity) context, "提示","手机未安装手机令牌，是否进行下载安装？\n示例手机令牌可以使登录安全、方便、快捷。 ")) {
				AndroidHelper.startUpdateCheck((Activity) context, false, action,AppConfig.dynamicPasswordUuid);
			}
		}
	}
	
	/**
	 * 通过手机令牌自动登录系统。
	 */
	public static void postRequest() {
		Intent intent = new Intent(action);
		AndroidHelper.showProgressDialog((Activity)context,"","正在通过示例手机令牌自动登录系统...");
		intent.putExtra("request", REQUEST_TOKEN);
		((Activity) context).startActivityForResult(intent, REQUEST_TOKEN);
	}
}
