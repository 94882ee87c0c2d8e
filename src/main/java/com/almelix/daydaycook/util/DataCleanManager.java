package com.almelix.daydaycook.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小
 */
public class DataCleanManager {

    /**
     * Size of the app's cache, internal and external, formatted as by getFormatSize.
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // The external cache counts only when storage is mounted. A null getExternalCacheDir adds
        // 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * Bytes of all files under the folder; 0 for a missing one.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        // listFiles gives null for a missing path, a plain file or an unreadable folder.
        File[] files = file == null ? null : file.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * Bytes as K, M, G or T with two decimals, e.g. 1536 as "1.50K"; under 1K as "0K".
     */
    public static String getFormatSize(double size) {
        String[] units = {"K", "M", "G", "T"};
        double value = size / 1024;
        if (value < 1) {
            // Anything under 1024 bytes, 0 included, shows as "0K".
            return "0K";
        }
        int unit = 0;
        // Units stop at T, so larger sizes show as thousands of T.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // new BigDecimal(double) takes the exact binary value, and it is then rounded half up to
        // two places.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
