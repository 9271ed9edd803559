package com.aliyun.download.exception;

/**
 * A download that cannot go on; the message names the class that gave up.
 */
public class DownloadException extends Exception {

    public DownloadException(Class<?> from, String message) {
        super(from.getSimpleName() + ": " + message);
    }

    public DownloadException(Class<?> from, String message, Throwable cause) {
        super(from.getSimpleName() + ": " + message, cause);
    }
}
