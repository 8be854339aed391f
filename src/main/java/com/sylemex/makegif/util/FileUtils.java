package com.sylemex.makegif.util;

import java.io.File;

/**
 * File helpers for the gallery models.
 */
public class FileUtils {

    /**
     * Bytes of every file under dir, sub-folders included. A folder that cannot be listed counts 0.
     */
    public static long folderSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            size += file.isDirectory() ? folderSize(file) : file.length();
        }
        return size;
    }
}
