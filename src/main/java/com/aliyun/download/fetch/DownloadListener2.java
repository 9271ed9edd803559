/*
 * Callback a download task uses to report its state; in ApkDownloadTask, errorCode and errString
 * carry details only for failures and are 0 and "" otherwise.
 */
package com.aliyun.download.fetch;

/**
 * status 1 downloading (progress 100: done and verified), 2 already installed, 3 failed.
 */
public interface DownloadListener2 {
    void onStateChanged(int status, int progress, int errorCode, String errString);
}
