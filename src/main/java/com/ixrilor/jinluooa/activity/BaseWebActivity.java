/*
 * Base activity for a WebView screen. It holds the widgets, services and callback that the helper
 * classes in this package reach through its package fields, and it handles downloads, file upload
 * results, the options menu and back navigation. startDownload enqueues a file with
 * DownloadManager and records the destination File under the returned id in the static
 * downloadedFiles map; DownloadCompleteReceiver is registered in onResume for completion
 * broadcasts. The chooser stores a ValueCallback in filePathCallback, and onActivityResult hands
 * the picked Uri to it once, then clears it. Subclasses must assign webView, progressBar and
 * downloadManager before key presses, menu actions or downloads reach this code.
 */
package com.ixrilor.jinluooa.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ixrilor.update.AndroidHelper;
import com.ixrilor.update.AppManager;
import com.ixrilor.update.FileUtils;
import com.ixrilor.jinluooa.application.CurrentApplication;
import com.ixrilor.jinluooa.config.AppConfig;
import com.ixrilor.jinluooa.receiver.PackageAddedReceiver;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BaseWebActivity extends Activity {
    /**
     * Request code the file chooser passes to startActivityForResult; onActivityResult only feeds
     * filePathCallback when a result carries this code.
     */
    public final static int FILE_CHOOSER_REQUEST_CODE = 2;
    public ProgressBar progressBar;
    WebView webView = null;
    /**
     * Static, so it is shared by every instance of this activity and outlives each of them; maps a
     * DownloadManager id to the local File the download is written to.
     */
    static Map<Long, File> downloadedFiles = new HashMap<Long, File>();
    DownloadManager downloadManager;
    /**
     * Raw ValueCallback set by the chrome client's file chooser; onActivityResult calls it once
     * per pick and then resets it to null.
     */
    public ValueCallback filePathCallback;
    /**
     * Bound to the Looper of the thread that creates the activity, which is the main thread;
     * subclasses post work through it.
     */
    Handler handler = new Handler();
    private BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);
    private PackageAddedReceiver packageReceiver = new PackageAddedReceiver();
    /**
     * Guards onResume so both receivers are registered once per instance, although onResume runs
     * on every return to the foreground.
     */
    private boolean receiversRegistered = false;

    // Queues the file for download into the download folder and remembers it by its download id
    static void startDownload(BaseWebActivity activity, Uri uri) {
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        // Only the file name of the last path segment is kept, so a URI ending in
        // "/files/report.pdf" targets downloadDir + "report.pdf".
        File file = new File(AppConfig.downloadDir, new File(uri.getLastPathSegment()).getName());
        request.setDestinationUri(Uri.fromFile(file));
        long downloadReference = activity.downloadManager.enqueue(request);
        // Stored under the enqueue id so a later lookup by download id can recover the local file.
        downloadedFiles.put(downloadReference, file);
    }

    // Opens the file with a viewer chosen by its extension, falling back to any viewer
    static void openFile(BaseWebActivity activity, File file) {
        try {
            Uri path = Uri.fromFile(file);
            String fileName = file.getName();
            String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
            String type;
            switch (fileExtension.toLowerCase()) {
                case "m4a":
                case "mp3":
                case "mid":
                case "xmf":
                case "ogg":
                case "wav":
                    type = "audio/*";
                    break;
                case "3gp":
                case "mp4":
                    type = "video/*";
                    break;
                case "jpg":
                case "gif":
                case "png":
                case "jpeg":
                case "bmp":
                    type = "image/*";
                    break;
                case "apk":
                    type = "application/vnd.android.package-archive";
                    break;
                case "pptx":
                case "ppt":
                    type = "application/vnd.ms-powerpoint";
                    break;
                case "docx":
                case "doc":
                    type = "application/msword";
                    break;
                case "xlsx":
                case "xls":
                    type = "application/vnd.ms-excel";
                    break;
                case "pdf":
                    type = "application/pdf";
                    break;
                case "txt":
                    type = "text/*";
                    break;
                default:
                    type = "*/*";
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(path, type);
            activity.startActivity(intent);
        } catch (Exception e) {
            Uri path = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(path, "*/*");
            activity.startActivity(intent);
        }
    }

    /**
     * Reports failure of FileUtils.ensureDirectory as false instead of throwing, so callers may
     * test or ignore the outcome.
     */
    static boolean createDownloadDir() {
        try {
            FileUtils.ensureDirectory(AppConfig.downloadDir);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * A cancelled pick or missing data produces a null result, which is still passed to the
     * callback.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && filePathCallback != null) {
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // Only Uris that contain "images" and do not contain ".files/" are resolved through
            // MediaStore to a file path; any other Uri is passed on unchanged.
            if (result != null && !result.toString().contains(".files/") && result.toString().contains("images")) {
                String[] projection = {MediaStore.Images.Media.DATA};
                CursorLoader loader = new CursorLoader(this, result, projection, null, null, null);
                // Called directly rather than through a LoaderManager, so the query runs
                // synchronously on the calling thread.
                Cursor cursor = loader.loadInBackground();
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    //picturePath就是图片在sd卡上面的绝对地址
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    result = Uri.fromFile(new File(picturePath));
                }
            }
            // The callback is invoked and then cleared, so a second result with the same request
            // code finds null and does nothing.
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        }
    }

    /**
     * Item ids 0, 1 and 2 are the cases switched on in onMenuItemSelected; changing an id here
     * requires the same change there.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, "清除缓存");
        menu.add(0, 1, 1, "退出系统");
        menu.add(0, 2, 2, "系统更新");
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the one-time registration of both receivers in onResume.
        unregisterReceiver(downloadReceiver);
        unregisterReceiver(packageReceiver);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key is consumed only when the WebView has history; otherwise the default
        // activity handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // canGoBackOrForward(-2) is false when exactly one step of history exists, so on the
            // second page the back key calls AndroidHelper.exitOnBackPressed instead of returning
            // to the first page; with deeper history it goes back one page.
            if (!webView.canGoBackOrForward(-2))
                AndroidHelper.exitOnBackPressed();
            else
                webView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // Item 0 deletes the entries directly inside the cache directory, then the
                // directory, then the two WebView database files, and reloads the current page.
                File cacheFile = getCacheDir();
                if (cacheFile != null && cacheFile.exists() && cacheFile.isDirectory()) {
                    for (File f : cacheFile.listFiles()) {
                        f.delete();
                    }
                    cacheFile.delete();
                }
                deleteDatabase("webview.db");
                deleteDatabase("webviewCache.db");
                AndroidHelper.showMessageOnUi(this, "清除缓存成功！");
                webView.reload();
                break;
            case 1:
                // Item 1 leaves the app through CurrentApplication.exit.
                CurrentApplication.exit();
                break;
            case 2:
                // Item 2 asks AndroidHelper to check for an update of this package, identified by
                // AppConfig.appUuid.
                AndroidHelper.startUpdateCheck(this, false, AppManager.getPackageName(), AppConfig.appUuid);
                break;
            default:
                break;
        }
        // Returns true for every id, including unknown ones, so each selection counts as handled.
        return true;
    }

    protected void onResume() {
        super.onResume();
        // After the first onResume this returns early, so later resumes register nothing again.
        if (receiversRegistered)
            return;
        receiversRegistered = true;

        IntentFilter downloadCompleteFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, downloadCompleteFilter);

        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED broadcasts carry a package: data Uri, so the filter must declare
        // that scheme to match them.
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);
    }
}
