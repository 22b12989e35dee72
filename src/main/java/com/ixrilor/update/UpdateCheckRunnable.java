/*
 * Runs on a background thread to ask an update service whether a newer build exists. It sends the
 * app UUID and the current version code, and parses a pipe-separated reply. When the user confirms
 * in the blocking dialog, it stores the update id and info text. It then deletes old apk and patch
 * files and hands the patch URL to AppManager.updateApp.
 */
package com.ixrilor.update;

import android.app.Activity;

import app.prefs.EditorCompat;
import app.prefs.StringSetter;

import com.ixrilor.jinluooa.application.CurrentApplication;
import com.ixrilor.jinluooa.config.AppConfig;
import com.ixrilor.jinluooa.preferences.UpdatePreferences;

import java.util.UUID;

final class UpdateCheckRunnable implements Runnable {
	final Activity activity;
	final String packageName;
	final UUID uuid;
	final boolean silent;

	UpdateCheckRunnable(Activity activity, String packageName, UUID uuid,
			boolean silent) {
		this.activity = activity;
		this.packageName = packageName;
		this.uuid = uuid;
		this.silent = silent;
	}

	@Override
	public final void run() {
		// The network alert ignores silent and is shown on every call without a connection.
		if (!AndroidHelper.isNetworkAvailable()) {
			AndroidHelper
					.showAlertFormat(
							this.activity,
							"网络不通，系统无法检查系统版本，请先打开WIFI或数据连接，并保证能够正常上网。");
			return;
		}
		int versionCode = AppManager.getVersionCode(this.packageName);
		String result = AndroidHelper
				.downloadString(String
						.format("http://updates.example/softversion/SoftUpdate.ashx?k=%s&v=%s&t=1",
								this.uuid, versionCode));
		// The pipe is escaped because split takes a regex. An empty reply splits to a single empty
		// element and so takes the "no update" path.
		String[] resultArray = result.split("\\|");
		if (result.equals("") || resultArray.length < 5) {
			if (!this.silent) {
				AndroidHelper.showMessageOnUi(this.activity, "您的系统目前为最新版本，无需更新。");
			}
			return;
		}
		long updateId = ValueUtils.toLong(resultArray[0]);
		String patchUrl = resultArray[1];
		// For example, the reply "12|url|A|B|x" gives id 12, patchUrl "url", a dialog text of "AB"
		// and stored info "B".
		String msg = resultArray[2] + resultArray[3];
		String updateInfo = resultArray[3];
		ValueUtils.toBoolean(resultArray[4]);
		if (AndroidHelper.confirm(this.activity, "检测到新版本！", msg)) {
			// Each write uses its own editor and is applied separately, so the id is saved before
			// the info text.
			EditorCompat.applyOrCommit(CurrentApplication.getPreferences().edit().versionCode().setLong(updateId).editor);
			UpdatePreferences editor = CurrentApplication.getPreferences().edit();
			EditorCompat.applyOrCommit(new StringSetter(editor, "versionInformation").setString(updateInfo).editor);
			try {
				// This takes the part after the last dot, e.g. "a.b.app" gives "app"; a name
				// without a dot gives -1 + 1 = 0, which is the whole name.
				String suffix = this.packageName.substring(this.packageName
						.lastIndexOf(".") + 1);
				FileUtils.deleteFiles(AppConfig.getAppDir(), suffix + "*.apk");
				FileUtils
						.deleteFiles(AppConfig.getAppDir(), suffix + "*.patch");
			} catch (Exception ex) {

			}
			// Cleanup failures are ignored so that the update still starts.
			AppManager.updateApp(this.activity, patchUrl, this.packageName);
		}
	}
}
