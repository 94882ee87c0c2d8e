package com.almelix.daydaycook.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩, before an upload.
 */
public class ImageCompressUtils {

    /**
     * 200 KB is 204800 bytes.
     */
    private static final int MAX_SIZE = 200 * 1024;

    /**
     * Writes the image as a JPEG to a temporary file, lowering the quality step by step until it
     * is under 200 KB. Returns the new file's path, or null when the image cannot be read.
     */
    public static String compressByQuality(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality drops in steps of 10, no lower than 10, so there are at most ten tries. An image
        // still over 200 KB at 10 is written as it is.
        while (baos.size() > MAX_SIZE && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // Only the compressed bytes are needed from here, so the bitmap's memory is freed now.
        bitmap.recycle();
        FileOutputStream out = null;
        try {
            // The temporary file stays until the caller removes it with deleteFile.
            File file = File.createTempFile("compress", ".jpg");
            out = new FileOutputStream(file);
            baos.writeTo(out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
