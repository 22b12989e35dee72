/*
 * File helpers for the update flow. They download a URL into a local file over HttpURLConnection,
 * report progress to a ProgressListener and can install the result through AppManager. They also
 * copy an installed package's APK to a path and delete files by wildcard through a recursive regex
 * search. The storage root is read once from external storage when the class loads. Download
 * failures are shown on screen and turned into a false result instead of being thrown.
 */
package com.ixrilor.update;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileUtils {
	private static String storageDir = "";
	static String logTag = "SampleOA";

	static {
		// Ends with a separator, so callers can append a file name directly.
		storageDir = Environment.getExternalStorageDirectory() + File.separator;
	}

	public static String getStorageDir() {
		return storageDir;
	}

	/**
	 * Returns null for a null path, a non-matching file, or an empty or unreadable directory. A
	 * directory with entries yields a list, possibly empty, of every matching file at any depth.
	 * Only the file name is matched, not the path.
	 */
	private static ArrayList listMatchingFiles(File dir, Pattern pattern) {
		ArrayList matchingFiles = null;
		if (dir != null) {
			if (dir.isFile()) {
				Matcher matcher = pattern.matcher(dir.getName());
				if (matcher.matches()) {
					matchingFiles = new ArrayList();
					matchingFiles.add(dir);
				}
			} else if (dir.isDirectory()) {
				File[] listFiles = dir.listFiles();
				if ((listFiles != null) && (listFiles.length > 0)) {
					matchingFiles = new ArrayList();
					for (int i = 0; i < listFiles.length; i++) {
						ArrayList files = listMatchingFiles(listFiles[i],
								pattern);
						if (files != null) {
							matchingFiles.addAll(files);
						}
					}
				}
			}
		}
		return matchingFiles;
	}

	public static void backupApkFile(String packageName, Activity activity,
			String savePath) throws IOException {
		ApplicationInfo itemInfo = null;
		String sourceDir = null;
		try {
			itemInfo = activity.getPackageManager().getApplicationInfo(
					packageName, 0);
			sourceDir = itemInfo.sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		System.out.println(savePath);
		System.out.println(sourceDir);
		// If the package was not found, sourceDir is still null here and new File(null) throws
		// NullPointerException.
		File sourceFile = new File(sourceDir);
		File targetFile = new File(savePath);
		if (!targetFile.exists()) {
			targetFile.createNewFile();
			Log.d(logTag,  "文件备份成功！存放于" + savePath + "目录下");
		} else {
			Log.d(logTag,  "文件备份成功！存放于" + savePath + "目录下");
		}
		FileInputStream input;
		FileOutputStream output;

		input = new FileInputStream(sourceFile);
		output = null;
		try {
			output = new FileOutputStream(targetFile);

			// Copies in 256 KB chunks until read returns a count of zero or less; the finally
			// block closes both streams even if the copy throws.
			byte bt[] = new byte[256 * 1024];
			int j;
			while ((j = input.read(bt)) > 0) {
				output.write(bt, 0, j);
			}

			output.flush();
		} finally {
			input.close();
			if (output != null)
				output.close();
		}
	}

	/**
	  * @Description: 使用wildcard删除目录下的文件
	  */
	public static void deleteFiles(String path, String wildcard) {
		File dir = new File(path);
		// Turns the wildcard into an anchored regex, using # as a placeholder: *.apk becomes
		// ^.*\.apk$ and ? matches one character. A literal # in the wildcard also ends up as \.
		wildcard = "^" + wildcard.replace('.', '#').replaceAll("#", "\\\\.")
				.replace('*', '#').replaceAll("#", ".*").replace('?', '#')
				.replaceAll("#", ".") + "$";
		System.out.println(wildcard);
		// The search recurses into subdirectories, so matching files below path are deleted as
		// well.
		ArrayList<File> fileList = listMatchingFiles(dir,
				Pattern.compile(wildcard));
		// 没有匹配的文件
		if (fileList == null) {
			return;
		}
		for (File file : fileList) {
			if (file.isFile())
				file.delete();
		}
	}

	public static boolean downloadFile(Activity activity, String url,
			String targetFile) {
		return downloadFileWithProgress(activity, url, targetFile,
				new DownloadProgressLogger());
	}

	private static boolean downloadFileWithProgress(Activity activity,
			String url, String targetFile, ProgressListener listener) {

		FileOutputStream out = null;
		InputStream in = null;
		boolean errorOccurred = false;

		try {
			URL requestUrl = new URL(url);
			HttpURLConnection httpConn = (HttpURLConnection) requestUrl
					.openConnection();
			// Connect and read waits each give up after 20 seconds, which lands in the catch
			// below.
			httpConn.setConnectTimeout(20000);
			httpConn.setReadTimeout(20000);

			File tFile = new File(targetFile);
			// targetFile must include a parent directory, since getParentFile() is dereferenced
			// here.
			if (!tFile.getParentFile().exists())
				tFile.getParentFile().mkdirs();

			if (tFile.exists()) {
				if (tFile.isDirectory()) {
					throw new IOException("File '" + tFile + "' exists but is a directory");
				}
				if (tFile.canWrite() == false) {
					throw new IOException("File '" + tFile + "' cannot be written to");
				}
			} else {
				File parent = tFile.getParentFile();
				// mkdirs returns false when the directory already exists, so isDirectory decides
				// whether that is an error.
				if ((parent != null) && (!parent.mkdirs()) && (!parent.isDirectory())) {
					throw new IOException("Directory '" + parent + "' could not be created");
				}
			}
			
			// Opened without append, so any earlier content at the target is replaced.
			out = new FileOutputStream(tFile, false);
			in = httpConn.getInputStream();
			// getContentLength gives -1 when the server sends no length, and that value reaches
			// the listener unchanged.
			int contentLength = httpConn.getContentLength();

			byte b[] = new byte[255];
			int downloadedSize = 0;
			int count = 0;
			while ((count = in.read(b)) != -1) {
				out.write(b, 0, count);
				downloadedSize += count;
				listener.onProgress(downloadedSize, contentLength);
			}
			out.flush();
		} catch (Exception e) {
			AndroidHelper.showMessageOnUi(activity, "文件下载失败。错误信息："
					+ e.getMessage());
			e.printStackTrace();
			errorOccurred = true;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		boolean result = true;
		// Runs after both streams are closed. An empty file or any error deletes the target and
		// returns false, so true means a non-empty file was written.
		if (new File(targetFile).length() <= 0 || errorOccurred) {
			new File(targetFile).delete();
			result = false;
		}
		return result;
	}

	public static boolean ensureDirectory(String dir) {
		// Returns true whenever the path exists, as either a file or a directory; otherwise it
		// returns the result of mkdirs.
		if (dir == null || dir.isEmpty())
			throw new RuntimeException("路径为空，无法建立目录！");

		File fileSD = new File(dir);

		if (!fileSD.exists()) {
			return fileSD.mkdirs();
		}
		return true;
	}

	public static boolean downloadAndInstallApk(Activity activity,
			final String urlStr, final String targetFile) {

		// The old file is removed first, so the exists check after the download reflects only this
		// run.
		File newFile = new File(targetFile);
		if (newFile.exists()) {
			newFile.delete();
		}
		
		boolean downloadSuccess = false;
		AndroidHelper.showProgressDialog(activity,  "程序下载", "正在下载安装包，请稍候......");
		downloadSuccess = downloadFileWithProgress(activity, urlStr, targetFile,
				new DownloadProgressLogger());
		if (downloadSuccess) {
			if (newFile.exists()) {
				AppManager.installApk(targetFile);
			} else {
				AndroidHelper.showAlertFormat(activity, "文件下载失败！");
			}
		}
		// The dialog is dismissed on every path, and a successful download whose file is missing
		// still returns true after the alert.
		AndroidHelper.dismissProgress();
		return downloadSuccess;
	}
}
