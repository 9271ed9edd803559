/*
 * Storage queries: whether external storage is mounted, free bytes on the external and data
 * partitions, and a guarded delete. freeSpace returns 0 when StatFs throws, so callers cannot tell
 * an error from a full disk. deleteFile returns false alike for null, a missing file and a failed
 * delete.
 */
package com.aliyun.storage.file;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class FileUtils {

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getSdcardFreeSpace() {
        return freeSpace(Environment.getExternalStorageDirectory());
    }

    public static long getDataFreeSpace() {
        return freeSpace(Environment.getDataDirectory());
    }

    private static long freeSpace(File dir) {
        try {
            return new StatFs(dir.getPath()).getAvailableBytes();
        } catch (Exception e) {
            DebugLog.warn("FileUtils", "freeSpace " + dir + ": " + e.getMessage());
            return 0;
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }
}
