package com.almelix.daydaycook.util;

import java.io.File;

/**
 * 删除目录下的文件
 */
public class FileUtil2 {

    /**
     * Deletes every file under the directory, sub-directories included; the directory itself stays.
     */
    public static void deleteFilesByDirectory(File directory) {
        // null for a missing path, a plain file or an unreadable directory.
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // The sub-directory is emptied first, since delete fails on a directory that still
                // has files.
                deleteFilesByDirectory(file);
            }
            file.delete();
        }
    }
}
