/*
 * Creates the missing parent folders of a file; a bare name with no parent, or folders already
 * present, leave the disk untouched.
 */
package com.evvevex.base.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    private FileUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void createParentDirs(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }
}
