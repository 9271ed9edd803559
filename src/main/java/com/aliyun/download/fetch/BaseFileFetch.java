/*
 * Shared base for one file fetch: it decides how much of an earlier temp file to keep, opens the
 * HTTP connection for the rest, checks free storage, and turns the temp file's growth into
 * progress and final status calls on the FileDownloader. loadHistory runs inside the constructor,
 * so a subclass already sees historyLength set. A subclass must set totalLength to a positive size
 * before it calls updateLastBytes or reportProgress, since both divide by it.
 */
package com.aliyun.download.fetch;

import java.io.IOException;

import com.aliyun.download.exception.DownloadException;
import com.aliyun.storage.file.DebugLog;
import com.aliyun.storage.file.FileInfoBean;
import com.aliyun.storage.file.FileUtils;

public abstract class BaseFileFetch {

    private long lastBytes;
    private int lastPercent;
    protected long totalLength;
    protected long downloadedBytes;
    protected long historyLength;

    protected final FileInfoBean fileInfo;
    protected final FileDownloader downloader;

    /**
     * historyLength keeps the passed length only when resume is supported and the temp file
     * exists; in every other case it is zero.
     */
    private void loadHistory(long length) {
        // When supportsResume is false, any kept temp file is discarded and the fetch starts at
        // zero.
        if (!downloader.supportsResume()) {
            DebugLog.verbose("YunOSAd", "Download Urls change for file "
                    + fileInfo.getTempFile().getName());
            fileInfo.deleteFiles();
            this.historyLength = 0;
        } else if (fileInfo.getTempFile().exists()) {
            DebugLog.verbose("YunOSAd", "Find temp file " + fileInfo.getTempFile().getName());
            this.historyLength = length;
        } else {
            this.historyLength = 0;
        }
        DebugLog.verbose("YunOSAd", "Check history download file (bytes): " + historyLength);
    }

    public BaseFileFetch(FileInfoBean pFileInfoBean, FileDownloader downloader, long historyLength)
        throws DownloadException {
        this.fileInfo = pFileInfoBean;
        this.downloader = downloader;
        loadHistory(historyLength);
        this.totalLength = -1;
    }

    /**
     * Fails unless twice the length fits in free space minus a 50 MB reserve. On failure it first
     * sends a progress call with percent -1, then onError with 1048 for the SD card or 1047 for
     * internal data. With 1000 MB free the limit is 950 MB, so a 400 MB file passes and a 500 MB
     * file fails.
     */
    protected final boolean checkSpace(long fileLength) {
        String name;
        int errorCode;
        long availableSpace;
        if (FileUtils.hasSdcard()) {
            availableSpace = FileUtils.getSdcardFreeSpace();
            name = "sdcard";
            errorCode = 1048;
        } else {
            availableSpace = FileUtils.getDataFreeSpace();
            errorCode = 1047;
            name = "data";
        }

        DebugLog.debug("YunOSAd", "FileFetch.checkSpace " + name + " storage, fileLength = "
                + totalLength);
        // the downloaded file should be <= 1/2 of the available space minus a 50 MB reserve
        if (2 * fileLength > availableSpace - 50L * (1L << 20)) {
            DebugLog.error("YunOSAd", "FileFetch.run " + name + " storage is full: fileLength = "
                    + fileLength + ", idle space = " + (availableSpace - 50L * (1L << 20)));
            downloader.onProgress(0, totalLength, -1);
            downloader.onError(errorCode, null);
            return false;
        }
        return true;
    }

    /**
     * Tries the file's URLs for the bytes from skip onward; a fetchLength of -1 leaves the range
     * open. Returns null after onError for a status of 400 or more or a failed connect. Returns
     * null with no error when no positive length came back, so callers must check for null. Only a
     * call with firstTime set feeds setLogInfo, with a resume flag taken from downloadedBytes > 0.
     */
    protected final PeerConnector createConnector(long skip, long fetchLength, boolean firstTime) {
        PeerConnector connector = new PeerConnector();
        try {
            int response = connector.connect(this.fileInfo.getUrlListCopy(), skip, fetchLength,
                    downloader);
            if (firstTime) {
                downloader.setLogInfo(response, (int) connector.getContentLength(),
                        downloadedBytes > 0);
            }
            if (response >= 400) {
                DebugLog.info("YunOSAd", "Fail to connect remote, response = " + response);
                downloader.onError(response, null);
                connector = null;
            } else if (connector.getContentLength() <= 0) {
                connector.disconnect();
                connector = null;
            }
        } catch (DownloadException e) {
            DebugLog.error("YunOSAd",
                    "FileFetcher.createConnector on exception, " + e.getMessage());
            downloader.onError(0, e.getMessage());
            connector = null;
        }
        return connector;
    }

    protected final void updateLastBytes(long lastBytes) {
        this.lastBytes = lastBytes;
        // Example: 300 kept bytes of 1200 gives a baseline of 25 percent.
        this.lastPercent = (int) (this.lastBytes * 100 / totalLength);
    }

    /**
     * Reads the length on disk rather than the counter, so a drop below the last reading means the
     * file was removed and raises IOException. The callback fires only when the percent rises. Of
     * 1200 bytes, 310 stays at 25 and is silent, while 312 reaches 26 and reports. A percent above
     * 100 throws only after the new reading is saved.
     */
    protected final void reportProgress() throws IOException {
        long currentBytes = getDownloadedLength();
        if (currentBytes < this.lastBytes) {
            // file is deleted externally
            throw new IOException("downloading file is deleted");
        }

        int percent = (int) (100 * currentBytes / totalLength);
        if (percent > this.lastPercent) {
            downloader.onProgress(currentBytes, totalLength, percent);
        }
        this.lastBytes = currentBytes;
        this.lastPercent = percent;
        if (percent > 100) {
            throw new IOException("download precent wrong");
        }
    }

    protected final void reportStatus() {
        // An unknown size reports all zeros, and onDownloadStopped treats percent 0 as a failure
        // and deletes the files.
        if (this.totalLength > 0) {
            int percent = (int) (100 * getDownloadedLength() / this.totalLength);
            downloader.onDownloadStopped(percent, downloadedBytes, totalLength);
        } else {
        	downloader.onDownloadStopped(0, 0, 0);
        }
    }

    protected abstract long getDownloadedLength();

    public abstract boolean fetchFile(FileFetchThread pFetchThread);

}
