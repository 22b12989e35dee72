/*
 * Static helpers for user feedback (toasts, alerts, a progress dialog and a blocking confirm),
 * network checks, HTTP text download, double back-press exit and launching the update check. State
 * is shared through static fields. application is set when the class loads, and activity is set by
 * showProgressDialog, showAlert and showAlertFormat. progressDialog is built lazily by
 * ProgressHandler on its own HandlerThread from whatever activity was stored last. Progress calls
 * are sent as messages to that thread, and alerts are posted to the activity's UI thread.
 */
package com.ixrilor.update;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.Toast;

import com.ixrilor.jinluooa.application.CurrentApplication;
import com.ixrilor.jinluooa.config.AppConfig;
import com.ixrilor.dialog.CancelClickListener;
import com.ixrilor.dialog.CancelListener;
import com.ixrilor.dialog.DialogHandler;
import com.ixrilor.dialog.DialogState;
import com.ixrilor.dialog.OkClickListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public final class AndroidHelper {
	private static String tag = "AndroidHelper";

	private static Toast toast;
	private static ProgressHandler handler;
	static ProgressDialog progressDialog;
	public static CurrentApplication application;
	/**
	 * Read by ProgressHandler only when it first creates progressDialog, so later activities do
	 * not change the dialog's owner.
	 */
	static Activity activity;
	/**
	 * It starts at 0, so the first back press is always more than 2000 ms later and shows the
	 * toast.
	 */
	private static long lastBackPressTime = 0;
	static {
		application = CurrentApplication.getInstance();
	}


	/**
	 * Type 1 sets both texts and shows the dialog. The returned field may still be null, because
	 * the handler thread builds it asynchronously.
	 */
	public static ProgressDialog showProgressDialog(Activity context,
			String title, String message) {
		AndroidHelper.activity = context;
		sendProgressMessage(title, message, 1);
		return progressDialog;
	}

	/**
	 * Type 3 only replaces the message and does not show a hidden dialog.
	 */
	public static ProgressDialog showProgress(String message) {
		sendProgressMessage("", message, 3);
		return progressDialog;
	}

	/**
	 * The steps run in order: start the home screen, ask ActivityManager to kill and restart the
	 * package, then kill this process and exit.
	 */
	public static void restartApp() {
		// 第一种方法
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		application.startActivity(homeIntent);
		// 第二种方法
		ActivityManager mgr = (ActivityManager) application
				.getSystemService(Context.ACTIVITY_SERVICE);
		mgr.killBackgroundProcesses(application.getPackageName());
		mgr.restartPackage(application.getPackageName());
		// 第三种方法：销毁所有的Activity,不论这个任务有多少Activity在执行
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	// 检查程序更新
	public static void checkUpdate(Activity activity) {
		startUpdateCheck(activity, true, AppManager.getPackageName(),
				AppConfig.appUuid);
	}



	/**
	 * Posts the toast to the activity's UI thread, so it can be called from a background thread.
	 */
	public static void showMessageOnUi(final Activity activity,
			final String message) {
		activity.runOnUiThread(new ToastRunnable(message));
	}

	/**
	 * When args is empty, message is shown verbatim; otherwise it is used as a String.format
	 * pattern.
	 */
	public static void showAlert(final Activity activity, final String title,
			final String message, final Object... args) {
		AndroidHelper.activity = activity;
		activity.runOnUiThread(new TitledDialogRunnable(activity, title, args,
				message));
	}

	public static void showAlertFormat(final Activity activity,
			final String message, final Object... args) {
		AndroidHelper.activity = activity;
		activity.runOnUiThread(new SimpleDialogRunnable(activity, args, message));
	}

	/**
	 * Each call starts a new plain thread, because the check does network I/O and blocks on
	 * confirm.
	 */
	public static void startUpdateCheck(Activity activity, boolean silent,
			String packageName, UUID uuid) {
		Thread t = new Thread(new UpdateCheckRunnable(activity, packageName,
				uuid, silent));
		t.start();
	}

	/**
	 * The handler thread is created on the first call and reused for every later message.
	 */
	private static void sendProgressMessage(String title, String msg, int type) {
		if (handler == null) {
			HandlerThread handlerThread = new HandlerThread("myHandler");
			handlerThread.start();
			handler = new ProgressHandler(handlerThread.getLooper());
		}
		Message message = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putString("message", msg);
		// -1 tells ProgressHandler not to change the progress value.
		message.arg1 = -1;
		message.arg2 = type;
		message.setData(b);
		message.sendToTarget();
	}


	/**
	 * Any failure, including timeouts of 20 s on connect or read, returns an empty string instead
	 * of throwing.
	 */
	public static String downloadString(String url) {
		InputStream is = null;
		try {
			URL url2 = new URL(url);
			HttpURLConnection urlConn = (HttpURLConnection) url2
					.openConnection();
			urlConn.setConnectTimeout(20 * 1000);
			urlConn.setReadTimeout(20 * 1000);
			is = urlConn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int count;
			while ((count = is.read(chunk)) != -1) {
				buffer.write(chunk, 0, count);
			}
			// Bytes are decoded with the platform default charset.
			return new String(buffer.toByteArray());
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	public static void exitOnBackPressed() {
		// For example, a press at 10000 ms after a stored 0 shows the toast, and a press at 11500
		// ms (1500 ms later) restarts.
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			showToast("再按一次退出本程序");
			lastBackPressTime = System.currentTimeMillis();
		} else {
			// 重启程序
			AndroidHelper.restartApp();
		}
	}
	
	/**
	 * Blocks the calling thread until the user answers, and returns true only when OkClickListener
	 * set the result to 1.
	 */
	public static boolean confirm(Activity activity, String title,
			String message) {
		DialogState state = new DialogState(activity);
		state.title = title;
		state.message = message;
		// The button labelled with the platform cancel string records 0, and the one labelled ok
		// records 1.
		state.dialog = new AlertDialog.Builder(state.context)
		.setCancelable(true)
		.setOnCancelListener(new CancelListener(state))
		.setTitle(state.title)
		.setMessage(state.message)
		.setPositiveButton(android.R.string.cancel,
				new CancelClickListener(state))
		.setNegativeButton(android.R.string.ok,
				new OkClickListener(state));
		// Each call starts a fresh HandlerThread, and the dialog is shown on its looper so the
		// caller can poll.
		HandlerThread handlerThread = new HandlerThread("");
		handlerThread.start();
		DialogHandler handler = new DialogHandler(state, handlerThread.getLooper());
		handler.obtainMessage().sendToTarget();
		state.waitForResult();
		return state.result==1;
	}

	/**
	 * Type 4 dismisses the dialog but keeps the object, so a later type 1 message shows it again.
	 */
	public static void dismissProgress() {
		sendProgressMessage("", "", 4);
	}

	/**
	 * One Toast is reused, so a new text replaces the one on screen instead of queueing behind it.
	 */
	public static void showToast(String s) {
		if (toast == null) {
			toast = Toast.makeText(AndroidHelper.application, s,
					Toast.LENGTH_LONG);
		} else {
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setText(s);
		}
		toast.show();
	}

	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetworkAvailable() {
		Context context = AndroidHelper.application;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network yields null, which is treated as unavailable.
		if (info == null) {
			return false;
		}
		return info.isAvailable() && info.isConnectedOrConnecting();
	}

}
