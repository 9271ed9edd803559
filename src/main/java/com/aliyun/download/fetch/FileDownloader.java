/*
 * Abstract owner of one download task. start builds a fetcher and a FileFetchThread, and the fetch
 * code calls back into onProgress, onError and onDownloadStopped. Those methods turn raw byte
 * counts into speed strings, state changes, final verification and calls to the subclass's
 * abstract hooks. A string state guarded by lock tracks the task: the thread refuses to run unless
 * start has moved it out of wait or stop, and onDownloadStopped acts only on the first stop it
 * sees. notified and failed record that a final outcome was already delivered.
 */
package com.aliyun.download.fetch;

import android.util.Log;

import com.aliyun.download.exception.DownloadException;
import com.aliyun.da.render.download.ApkDownloadManager;
import com.aliyun.da.render.util.SystemUtil;
import com.aliyun.storage.file.FileInfoBean;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.UUID;

public abstract class FileDownloader {
    public static String waitStatus = "wait";
    public static String readyStatus = "ready";
    public static String startStatus = "start";
    public static String stopStatus = "stop";
    public static String pauseStatus = "pause";
    /**
     * Guards state, and guards the notified check in tryStop.
     */
    private Object lock = new Object();
    //认为下载失败
    protected boolean failed = false;
    //上次下载的字节数
    private long lastBytes = 0;
    //当前的进度
    protected int percent = -2;
    private FileFetchThread fetchThread;
    private ApkDownloadManager statusCallback;
    //是否完成
    public boolean isDone = false;
    public boolean isRunning = false;
    public FileInfoBean fileInfo;
    // 1: any network, 0: only when the network type is 2
    public int networkMode = 0;
    //下载的文件路径
    protected String filePath;
    protected DownloadListener2 listener;
    protected boolean urlSwitched;

    private String state = waitStatus;

    protected FileDownloader() {
    }

    public void setListener(DownloadListener2 l) {
        this.listener = l;
    }

    public void setState(String state) {
        synchronized (lock) {
            this.state = state;
        }
    }

    /**
     * The initial state is wait, so a task fetches only after start sets it to start.
     */
    boolean isStopOrWait() {
        synchronized (lock) {
            return state.equals(stopStatus) || state.equals(waitStatus);
        }
    }

    /**
     * Resumes from the current temp file length; subclasses may return another BaseFileFetch.
     */
    protected BaseFileFetch createFetcher() throws DownloadException {
        return new DefaultFileFetcher(fileInfo, this, fileInfo.getTempFileLength());
    }

    public final void setStatusCallback(ApkDownloadManager statusCallback) {
        this.statusCallback = statusCallback;
    }


    public final String getFilePath() {
        return filePath;
    }

    public final String getTargetPath() {
        return fileInfo.getFilePath();
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final void initFileInfo(String url, String folderPath, String filename, long length,
                                   int contentType, String md5, int accessType, List<String> altUrls) {
        fileInfo = new FileInfoBean(url, folderPath, filename, length, contentType, md5,
                accessType, altUrls);
    }

    /**
     * Resets the counters before the thread exists. The state must be start before the thread
     * runs, or the thread exits at once. A failure to build the fetcher or thread goes to onFailed
     * only, without onError.
     */
    public final void start() {
        reset();
        notified = false;
        lastBytes = 0L;
        setState(startStatus);
        try {
            fetchThread = new FileFetchThread(this, fileInfo, createFetcher());
            fetchThread.start();
        } catch (Exception e) {
            onFailed(0, "start download task fail--" + getFilePath());
        }
    }

    /**
     * Only flags the thread: the read loop ends at its next shouldContinue check, and the state is
     * left unchanged.
     */
    public final void stop() {
        try {
            if (fetchThread != null) {
                fetchThread.requestStop();
            }
        } catch (Exception e) {
            Log.e("YunOSAd", "stop meet error= "
                    + e.getMessage());
        }
    }

    public void markReady() {
        setState(readyStatus);
    }

    // when false, an existing temp file is discarded before fetching
    public boolean supportsResume() {
        // The fetch asks for the bytes after a kept temp file (a Range request), so it resumes.
        // Returning false makes BaseFileFetch delete the temp file and start again from zero.
        return true;
    }

    public void setLogInfo(int reason, int totalLen, boolean isResume) {
        Log.v("YunOSAd", "FileDownloader.setLogsInfo");
    }

    private long lastTimeMillis = 0;

    private boolean completed = false;

    public UUID uuid = UUID.randomUUID();

    /**
     * Hook reached through tryStop for a stop below 100 percent; returning true suppresses the
     * progress and status notices.
     */
    protected synchronized boolean onPrepare(int how) {
        return false;
    }

    private boolean notified = false;

    /**
     * Only the first stop report acts; later ones find the state stop or wait and just set
     * notified. At 100 percent it renames the temp file, checks that the target exists and
     * compares its MD5 with fileInfo.getExtra(). It reports 4002, 4005, 4003 or 4001 when one of
     * these steps fails. A percent of 0 or above 100 counts as failed and deletes the files.
     */
    public final void onDownloadStopped(int percent, long downloaded_len, long totalLength) {
        Log.v("YunOSAd", "FileDownloader.onDownloadStoped, status="
                + state + ", percent=" + percent);
        if (state.equals(stopStatus) || state.equals(waitStatus)) {
            notified = true;
            return;
        }
        setState(stopStatus);
        this.percent = percent;
        switch (percent) {
            case 100:
                try {
                    boolean res = fileInfo.renameTempFile();
                    if (!res) {
                        onError(4002, "rename io exception");
                        return;
                    }
                    File file = new File(getTargetPath());
                    if (!file.exists()) {
                        onError(4005, "download finish but file not exist");
                        return;
                    }
                    String calculateMd5 = SystemUtil.getFileMd5(file);
                    if (!fileInfo.getExtra().equals(calculateMd5)) {
                        onError(4003, "file md5 error need:" + fileInfo.getExtra() + ", but get:" + calculateMd5);
                        return;
                    }
                    this.completed = true;
                } catch (Exception e) {
                    Log.e(
                            "YunOSAd",
                            "onDownloadStoped meet error1= "
                                    + e.getMessage());
                    this.onError(4001, "rename failed");
                    return;
                }
                break;
            default:
                if (percent > 100 || percent == 0) {
                    percent = 0;
                    this.percent = percent;
                    try {
                        fileInfo.deleteFiles();
                    } catch (Exception e) {
                        Log.e("YunOSAd",
                                "onDownloadStoped meet error2= " + e.getMessage());
                    }
                }
                // tryStop returns false once notified is set, as it is after onError, so onPrepare
                // is consulted only when no outcome was delivered yet.
                if (tryStop(0)) {
                    return;
                }
        }
        notified = true;
        // After onError, the progress and removeTask notices are skipped, since the failure was
        // already sent.
        if (!failed) {
            onProgressChanged(percent, downloaded_len, totalLength);
            notifyStatus(percent);
        }
    }

    /**
     * Speed is KB/s over the time since the last report, with the interval at least 1 ms. For
     * example, 512 KB in 500 ms gives 1024 KB/s, shown as 1.0M/S; below 1024 it stays in K/S. The
     * first report of a new downloader measures from time zero, so it shows almost no speed. A
     * byte count lower than the last one gives a negative speed and skips the callback, though
     * lastBytes and percent are still updated.
     */
    public final void onProgress(long currentBytes, long bytesTotal, int percent) {
        if (percent > 0) {
            setState(startStatus);
        }
        long nowTimeMiles = System.currentTimeMillis();
        long timeMiles = nowTimeMiles - lastTimeMillis;
        float speed = ((currentBytes - lastBytes) / 1024f) * 1000 / Math.max(timeMiles, 1);
        lastBytes = currentBytes;
        this.percent = percent;
        if (speed < 0) {
            return;
        }

        String speedString = speed >= 1024 ? new DecimalFormat("#0.0").format(speed / 1024)
                .toString() + "M/S" : new DecimalFormat("#0.0").format(speed).toString() + "K/S";
        onSpeedProgress(speedString, this.percent, currentBytes, bytesTotal);
        lastTimeMillis = System.currentTimeMillis();
    }

    /**
     * Sets failed and notified first, so a later onDownloadStopped neither consults onPrepare nor
     * repeats the notices; removeTask gets -1.
     */
    public final void onError(final int state, final String msg) {
        failed = true;
        notified = true;
        onFailed(state, msg);
        notifyStatus(-1);
    }

    private boolean tryStop(int state) {
        synchronized (lock) {
            return notified ? false : onPrepare(state);
        }
    }

    private void notifyStatus(int percent) {
        if (statusCallback != null) {
            statusCallback.removeTask(FileDownloader.this, percent);
        }
    }

    protected void onStatusChanged(int status, String statusText) {
    }

    public abstract void reset();

    protected abstract void onSpeedProgress(final String speed, final int percent,
                                            final long downloaded, final long totalLength);

    protected abstract void onProgressChanged(final int percent, final long downloaded,
                                              final long totalLength);

    public abstract void onFailed(final int errorCode, final String errorMsg);

    public abstract void onDataWritten();

    public abstract void onFetchFinished();
}
