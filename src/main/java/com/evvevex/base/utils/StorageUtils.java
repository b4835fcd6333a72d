/*
 * Reports whether shared storage is mounted and gives a file's size.
 */
package com.evvevex.base.utils;

import android.os.Environment;

import java.io.File;

/**
 * 存储状态
 */
public class StorageUtils {

    private StorageUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static boolean externalMemoryAvailable() {
        // A read-only mount has a different state, so it returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The file's length in bytes, 0 when it doesn't exist.
     */
    public static long getFileSize(File file) {
        return file.exists() ? file.length() : 0;
    }
}
