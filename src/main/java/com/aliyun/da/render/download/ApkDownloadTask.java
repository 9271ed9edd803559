/*
 * FileDownloader subclass that passes progress and failure to an optional DownloadListener2 and
 * reports completion and failure through ApkDownloadManager. Progress below 100 comes from
 * onSpeedProgress, and 100 only from onProgressChanged. Completion is reported with code 1 and
 * failure with code 3. Reports go out whether or not a listener is set, so background downloads
 * are counted too.
 */
package com.aliyun.da.render.download;

import com.aliyun.da.render.util.Logger2;
import com.aliyun.download.fetch.DownloadListener2;
import com.aliyun.download.fetch.FileDownloader;

import java.io.File;

public class ApkDownloadTask extends FileDownloader {

    public ApkDownloadTask(DownloadListener2 listener) {
        setListener(listener);
        // a task the user asked for (it has a listener) may use any network, others wait for wifi
        networkMode = listener != null ? 1 : 0;
    }

    @Override
    public void reset() {
        failed = false;
        File dir = new File(fileInfo.getFilePath()).getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Logger2.warn("ApkDownloadTask", "can not create " + dir);
        }
    }

    @Override
    protected void onSpeedProgress(String speed, int percent, long downloaded, long totalLength) {
        // 100 is told by onProgressChanged once the md5 is checked
        if (listener != null && percent < 100) {
            listener.onStateChanged(1, percent, 0, "");
        }
    }

    @Override
    protected void onProgressChanged(int percent, long downloaded, long totalLength) {
        // The completion report is sent every time this callback gets exactly 100.
        if (percent == 100) {
            ApkDownloadManager.getInstance().reportDownloadEvent(1, "", fileInfo.getUrlList());
        }
        if (listener != null) {
            listener.onStateChanged(1, percent, 0, "");
        }
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        Logger2.info("ApkDownloadTask", "download failed " + errorCode + ": " + errorMsg);
        // The report text joins code and message: code 404 with "not found" gives "404:not found".
        ApkDownloadManager.getInstance().reportDownloadEvent(3, errorCode + ":" + errorMsg, fileInfo.getUrlList());
        if (listener != null) {
            listener.onStateChanged(3, 0, errorCode, errorMsg);
        }
    }

    @Override
    public void onDataWritten() {
    }

    @Override
    public void onFetchFinished() {
    }
}
