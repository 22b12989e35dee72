/*
 * Reads version and label data for installed packages through one shared PackageManager, adds a
 * launcher shortcut by broadcast, and runs the app update. An update either downloads and installs
 * a full APK, or downloads a patch. In the patch case it copies the installed APK, merges the
 * patch into a new APK with PatchUtils, and opens the installer. A progress dialog from
 * AndroidHelper is shown at the start of an update and dismissed on each exit path.
 */
package com.ixrilor.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.cundong.utils.PatchUtils;
import com.ixrilor.jinluooa.application.CurrentApplication;
import com.ixrilor.jinluooa.config.AppConfig;

import java.io.File;

/**
 * 应用相关
 */
public final class AppManager {
	
	/**
	 * Captured once when the class loads, so CurrentApplication must already hold its context
	 * before any member here is first used; every package lookup and installApk reuse it.
	 */
	private static final Context     context        = CurrentApplication.getContext();
	private static final PackageManager packageManager = context.getPackageManager();
	private static final String      packageName    = context.getPackageName();
	
	/**
	 * Returns 0 both when the package is not installed and when the lookup fails, so 0 does not
	 * tell an absent package from a real version code of 0.
	 */
	public static int getVersionCode(String packageName) {
		int versionCode = 0;
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
			versionCode = (packageInfo != null) ? packageInfo.versionCode : 0; 
		} catch (Exception e) {
			e.printStackTrace();
			versionCode = 0;
		}
		return versionCode;
	}
	
	public static String getPackageName() {
		return packageName;
	}

	/**
	  * @Description: 创建桌面快捷方式
	  */
	public static void addDesktopShortcut(Context context)
	{
		String appLabel = getAppLabel(context.getPackageName());

		Cursor c = context.getContentResolver().query(
				Uri.parse("content://com.android.launcher.settings/favorites?notify=true"),
				null, "title=?",
				new String[]{appLabel},
				null);

		// 查询不到时改查launcher2
		if (c == null)
			c= context.getContentResolver().query(
					Uri.parse("content://com.android.launcher2.settings/favorites?notify=true"),
					new String[]{"title","iconResource"}, 
					"title=?",
					new String[]{appLabel}, 
					null);
		// A shortcut counts as present only if a provider returns a cursor with at least one row
		// titled with the app label; a null cursor from both providers counts as absent.
		boolean isExists = false;
		if (c != null) {
			isExists = c.getCount() > 0;
			c.close();
		}

		if (!isExists) {

			// A removal broadcast with the same name and launch intent goes out before the install
			// broadcast, so any older shortcut of that name is cleared first.
			Intent shortcut = new Intent(
					"com.android.launcher.action.UNINSTALL_SHORTCUT");
			// shortcutname表示快捷方式的名字
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getAppLabel(context.getPackageName()));
			Intent shortcutIntent = context
					.getPackageManager()
					.getLaunchIntentForPackage(context.getPackageName());
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			// 发送广播删除快捷方式
			context.sendBroadcast(shortcut);
			Intent shortcutintent = new Intent(
					"android.intent.action.MAIN");
			// The new shortcut opens the class of the context passed in, under MAIN and LAUNCHER,
			// in a new task.
			shortcutintent.setClassName(context, context.getClass()
					.getName());
			shortcutintent.addCategory("android.intent.category.LAUNCHER");
			shortcutintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shortcutintent
					.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			Intent intent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");

			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
					shortcutintent);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getAppLabel(context.getPackageName()));
			intent
					.putExtra(
							Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
							Intent.ShortcutIconResource.fromContext(
									context.getApplicationContext(),
									getAppIcon(context.getPackageName())));
			// 去重
			intent.putExtra("duplicate", false);
			// 发送广播，添加快捷方式
			context.sendBroadcast(intent);
		}
	}

	/**
	 * The URL's extension picks the path: .apk downloads and installs the full package, .patch
	 * rebuilds the APK locally, and anything else returns false. The .apk branch returns the
	 * download result, and any failure in the patch branch returns false.
	 */
	public static boolean updateApp(Activity activity, String urlStr, String packageName) {
		boolean updated = true;
		AndroidHelper.showProgressDialog(activity, "系统更新", "正在下载更新。");
		// The last segment of the package name names the local APK; for example com.example.oa
		// gives oa.apk in the app directory.
		String appName = packageName.substring(packageName.lastIndexOf(".") + 1);
		// 根据url的后缀来知道文件类型 
		String fileType = urlStr.substring(urlStr.lastIndexOf('.')).toLowerCase();
		if (fileType.equals(".apk")) {
			updated = FileUtils.downloadAndInstallApk(activity, urlStr, AppConfig.getAppDir()
				+ appName + ".apk");
			AndroidHelper.dismissProgress();
		} else if (fileType.equals(".patch")) {
			try {
				String patchFile = urlStr.substring(urlStr
						.lastIndexOf("/") + 1);
				// 补丁完整路径
				patchFile = AppConfig.getAppDir() + patchFile;
				if (FileUtils.downloadFile(activity, urlStr, patchFile)) {
					String oldApkFile = AppConfig.getAppDir() + appName + ".apk";
					// The installed APK is copied to oldApkFile first, because the patch is
					// applied against that copy.
					FileUtils.backupApkFile(packageName, activity, oldApkFile);
					String newApkFileName = urlStr.substring(urlStr
							.lastIndexOf("/") + 1);
					// The new name is the patch file name with _<installed versionName without
					// dots>.patch replaced by .apk; app_new_103.patch with version 1.0.3 gives
					// app_new.apk.
					newApkFileName = AppConfig.getAppDir()
							+ newApkFileName.replace("_" + getVersionName(packageName)
									.replace(".", "") + ".patch", ".apk");
					// A nonzero result from PatchUtils.patch counts as failure and goes to the
					// catch, which shows the message and returns false.
					if (PatchUtils.patch(oldApkFile, newApkFileName,
							patchFile) != 0)
						throw new Exception("补丁合成失败。");
					AppManager.installApk(newApkFileName);
					AndroidHelper.dismissProgress();
				} else {
					throw new Exception("未能正确下载升级文件。");
				}
			} catch (Exception e) {
				AndroidHelper.dismissProgress();
				AndroidHelper.showAlertFormat(activity, e.getMessage());
				updated = false;
			}
		} else {
			AndroidHelper.dismissProgress();
			updated = false;
		}
		return updated;
	}
	
	public static int getCurrentVersionCode() {
		return getVersionCode(packageName);
	}

	/**
	 * 安裝apk
	 */
	public static void installApk(String apkPathName) {
		Uri uri = Uri.fromFile(new File(apkPathName));
		Intent intent = new Intent();
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.setAction(Intent.ACTION_VIEW);
		// 设置intent的Action属性
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 设置Flag
		// Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is set; the
		// installer opens the file Uri with the APK MIME type.
		AppManager.context.startActivity(intent);
	}
	
	/*
	 * 判断是否安装应用 
	 */
	public static boolean isPackageInstalled(String packageName) {
		PackageInfo packageInfo = null;
		boolean result = false;
		try {
			// A package that is not installed throws NameNotFoundException, caught here, so the
			// result is false and no exception escapes.
			packageInfo = packageManager.getPackageInfo(packageName, 0);
			result = (packageInfo != null);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Returns an empty string when the lookup fails, and the patch file naming in updateApp builds
	 * its suffix from this value.
	 */
	private static String getVersionName(String packageName) {
		PackageInfo packageInfo = null;
		String versionName = null;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
			versionName = (packageInfo != null) ? packageInfo.versionName : ""; 
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "";
		}
		return versionName;
	}
	
	/**
	 * Returns 0 when the lookup fails, and that id is then passed on as the shortcut icon
	 * resource.
	 */
	private static int getAppIcon(String packageName) {
		int resId = 0;
		try {
			resId = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).icon;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resId;
	}
	
	/**
	 * Returns null when the lookup fails, and addDesktopShortcut then uses that null as the query
	 * argument and shortcut name.
	 */
	private static String getAppLabel(String packageName) {
		String label = null;
		try {
			label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA)).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return label;
	}

}
