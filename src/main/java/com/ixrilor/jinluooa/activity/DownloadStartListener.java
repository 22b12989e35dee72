/*
 * Handles download requests from the WebView. It checks that external storage is mounted and
 * derives a file name from the URL. If that file already exists in the download folder, it offers
 * to open or re-download it through two dialog listeners; otherwise it asks for confirmation and
 * calls BaseWebActivity.startDownload.
 */
package com.ixrilor.jinluooa.activity;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;

import com.ixrilor.update.AndroidHelper;
import com.ixrilor.jinluooa.R;
import com.ixrilor.jinluooa.config.AppConfig;

import java.io.File;
import java.net.URLDecoder;

final class DownloadStartListener implements DownloadListener {
    final BaseWebActivity activity;

    DownloadStartListener(BaseWebActivity activity) {
        this.activity = activity;
    }

    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                      long contentLength) {
        // Without mounted external storage it only shows a toast and stops.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            AndroidHelper.showToast("下载文件需要手机安装内存卡");
            return;
        }
        Uri uri = Uri.parse(url);
        // Takes the text after the last slash and URL-decodes it, so ".../docs/My%20File.pdf"
        // becomes "My File.pdf"; getName drops any slash the decoding produces.
        String fileName = new File(URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1))).getName();
        // downloadDir ends with a separator, so plain concatenation gives a path inside it.
        String filePath = AppConfig.downloadDir + fileName;

        File localFile = new File(filePath);
        if (localFile.exists()) {
            new AlertDialog.Builder(activity)
                    .setTitle("下载提示")
                    .setMessage(fileName + "\n文件已经存在，请选择需要的操作。")
                    .setCancelable(true)
                    .setNegativeButton(R.string.redownload, new RedownloadClickListener(this, uri))
                    .setPositiveButton(R.string.open_file, new OpenFileClickListener(this, localFile))
                    .show();
        } else {
            // Only a true result from AndroidHelper.confirm starts the download.
            boolean result = AndroidHelper.confirm(activity, "下载提示", "是否要下载文件？\n " + fileName);
            if (result) {
                try {
                    BaseWebActivity.startDownload(activity, uri);
                } catch (Exception ex) {
                    AndroidHelper.showMessageOnUi(activity, "文件下载失败：" + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        }
    }
}
