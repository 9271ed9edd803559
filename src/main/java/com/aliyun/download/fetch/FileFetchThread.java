/*
 * Background thread that runs one fetcher's fetchFile and gives it the stop test it polls between
 * reads. idle is written from other threads through requestStop and read here, which is why it is
 * volatile. It is set again when the fetch ends.
 */
package com.aliyun.download.fetch;

import com.aliyun.download.exception.DownloadException;
import com.aliyun.da.render.download.ApkDownloadManager;
import com.aliyun.storage.file.DebugLog;
import com.aliyun.storage.file.FileInfoBean;

public final class FileFetchThread extends Thread {
    /** This signals this thread should be terminated at next checkpoint. */
    private volatile boolean idle;
    private FileDownloader downloader;
    private BaseFileFetch fetcher;

    public FileFetchThread(FileDownloader downloader, FileInfoBean pFileInfo,
                           BaseFileFetch pFileFetcher) throws DownloadException {
        super("FileFetchThread");
        this.downloader = downloader;
        // Cleared here, not in run, so a stop requested before the thread runs is kept.
        this.idle = false;
        this.fetcher = pFileFetcher;
    }

    @Override
    public void run() {
        Thread.currentThread().setName("FileDownloadManager_FileFetchThread");

        // A task still in wait or already stopped does not fetch.
        if (downloader.isStopOrWait()) {
            DebugLog.warn("YunOSAd", "FileFetch.run the downloader has stoped return");
            return;
        }
        if (fetcher.fetchFile(this)) {
            DebugLog.verbose("YunOSAd", "FileFetch.run: Fetch operation run successfully.");
        } else {
            DebugLog.verbose("YunOSAd", "FileFetch.run: Fetch operation does not run.");
        }

        idle = true;
    }

    void requestStop() {
        idle = true;
    }

    /**
     * Continues while not stopped and short of the total, and only if networkMode is 1, or it is 0
     * and the network type is 2. Example: 1200 of 1200 bytes ends the loop even when the network
     * allows it.
     */
    public final boolean shouldContinue(long totalLength, long downloadedLen) {
        return (!idle && (downloadedLen < totalLength)) && 
                ((downloader.networkMode == 1) || (downloader.networkMode == 0 && ApkDownloadManager.getNetworkType() == 2));
    }
}
