/*
 * Deletes a file, or a folder with everything inside it, depth first.
 */
package com.obdevex.kids.utils;

import java.io.File;

public class FileUtil {

    /** True when the folder is gone afterwards. */
    public static boolean deleteFolder(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children go first because a folder still holding entries cannot be deleted.
        file.delete();
        // Checks existence, so a path that never existed also gives true.
        return !file.exists();
    }
}
