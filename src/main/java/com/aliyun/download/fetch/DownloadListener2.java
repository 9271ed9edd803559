package com.aliyun.download.fetch;

/**
 * Download status for a caller: status 1 downloading (progress 100 = done and verified),
 * 2 already installed, 3 failed (errorCode, errString).
 */
public interface DownloadListener2 {
    void onStateChanged(int status, int progress, int errorCode, String errString);
}
