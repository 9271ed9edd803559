/*
 * Checked exception whose message starts with the simple name of the class passed in:
 * FileDownloader with "timeout" gives "FileDownloader: timeout".
 */
package com.aliyun.download.exception;

public class DownloadException extends Exception {

    public DownloadException(Class<?> from, String message) {
        super(from.getSimpleName() + ": " + message);
    }

    public DownloadException(Class<?> from, String message, Throwable cause) {
        super(from.getSimpleName() + ": " + message, cause);
    }
}
