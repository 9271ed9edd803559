/*
 * Single-connection fetch that resumes after a kept temp file. It asks the server for every byte
 * past what is already on disk, appends them in place, and sets the total to the kept bytes plus
 * the served length. The constructor drops a temp file whose size no longer matches historyLength.
 * fetchFile then runs prepareDownload, the read loop and a final status report on the fetch
 * thread.
 */
package com.aliyun.download.fetch;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;

import com.aliyun.download.exception.DownloadException;
import com.aliyun.storage.file.DebugLog;
import com.aliyun.storage.file.FileInfoBean;

public class DefaultFileFetcher extends BaseFileFetch {

    /**
     * Set by prepareDownload; once opened, it is disconnected on each exit path of prepareDownload
     * and fetchFile.
     */
    private PeerConnector connector;

    // drop the temp file if its length no longer matches the recorded history
    private void resetIfOutdated() {
        if (this.fileInfo.getTempFile().exists()
                && this.historyLength != this.fileInfo.getTempFileLength()) {
            DebugLog.info("YunOSAd", "DefaultFileFetcher history download file outdate, hisLen ="
                    + this.historyLength + ", curLen = " + fileInfo.getTempFileLength());
            this.fileInfo.deleteFiles();
            this.historyLength = 0;
        }
        // The write offset and the running count both start at the kept length.
        this.downloadedBytes = this.historyLength;
    }

    public DefaultFileFetcher(FileInfoBean fileInfo, FileDownloader pFileDownloader, long historyLength)
        throws DownloadException {
        super(fileInfo, pFileDownloader, historyLength);
        resetIfOutdated();
    }

    /**
     * Requests the open range starting at downloadedBytes. A failed connect or too little space
     * still reports status, so the downloader hears of the stop. Example: 300 bytes kept and a
     * served length of 900 give a totalLength of 1200.
     */
    private boolean prepareDownload() {
        this.connector = createConnector(this.downloadedBytes, -1, true);
        if (connector == null || !checkSpace(this.connector.getContentLength())) {
        	reportStatus();
            if (connector != null) {
                connector.disconnect();
            }
            return false;
        }
        this.totalLength = this.downloadedBytes + connector.getContentLength();
        if (this.downloadedBytes >= this.totalLength) {
            reportStatus();
            connector.disconnect();
            return false;
        }
        DebugLog.verbose("YunOSAd", "Downloaded File length is " + this.downloadedBytes
                + ", Target file total length is " + this.totalLength);
        return true;
    }

    @Override
    public boolean fetchFile(FileFetchThread pFetchThread) {
        if (prepareDownload()) {
            updateLastBytes(this.historyLength);

            boolean success = false;
            boolean threadWrite = false;
            RandomAccessFile out = null;
            BufferedInputStream in = null;

            try {
                // Mode rwd writes each content update to storage synchronously; the seek places
                // new bytes after the kept ones.
                out = new RandomAccessFile(fileInfo.getTempFilePath(), "rwd");
                out.seek(this.downloadedBytes);

                in = new BufferedInputStream(connector.getInputStream());
                DebugLog.verbose("YunOSAd", "FileFetch.download: downloaded_len " + this.downloadedBytes
                        + ", target file length= " + this.totalLength + ", temp file length = "
                        + this.fileInfo.getTempFileLength());
                byte[] buffer = new byte[8192];
                int len = 0;
                // From here on, an IOException reaching the outer handler keeps the partial file;
                // before this point that handler deletes it.
                threadWrite = true;
                // Ends at end of stream, when the total is reached, on requestStop, or when the
                // network no longer matches networkMode.
                while (pFetchThread.shouldContinue(totalLength, downloadedBytes)) {
                    len = in.read(buffer, 0, buffer.length);
                    if (len == -1) {
                        break;
                    }
                    try {
                        out.write(buffer, 0, len);
                        this.downloadedBytes += len;
                        reportProgress();
                    } catch (IOException e) {
                        // A failed write or progress check, such as the file vanishing, deletes
                        // the files and reports 1001. The finally block still closes the streams
                        // and reports status.
                        this.fileInfo.deleteFiles();
                        DebugLog.error("YunOSAd", "fetchFile IOException");
                        downloader.onError(1001, e.getMessage());
                        return false;
                    }
                }
                DebugLog.verbose("YunOSAd", "download file bytes = " + downloadedBytes
                        + ", target file bytes = " + totalLength);
                // A loop stopped early by the thread or the network leaves success false.
                if (downloadedBytes == totalLength) {
                    success = true;
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                DebugLog.error("YunOSAd", "fetchFile: on SocketTimeoutException msg:" + e.getMessage());
                downloader.onError(-1,
                        "download file error: Socket read error");
            } catch (IOException e) {
                if (!threadWrite) {
                    fileInfo.deleteFiles();
                }
                DebugLog.verbose("YunOSAd", "fetchFile on IOException: " + e.getMessage());
                downloader.onStatusChanged(3001,
                        "download file error:" + e.getMessage());
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                // Runs on every exit of the transfer, so the downloader gets onDownloadStopped. At
                // percent 100 that call renames and verifies the file.
                reportStatus();
                connector.disconnect();
            }
            return success;
        }
        return false;
    }

    @Override
    protected long getDownloadedLength() {
        // The temp file's size, which the base class uses to spot an external deletion.
        return this.fileInfo.getTempFileLength();
    }

}
