package com.almelix.daydaycook.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class FileUtil {

    /**
     * Writes the bitmap as dir/name.png, making dir when it is missing.
     */
    public static void saveSDcardImage(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        // The folder is created when missing. A write that still fails is only logged.
        folder.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name + ".png"));
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Saves as above, then asks the media scanner to add the file to the gallery.
     */
    public static void saveSDcardImage(Context context, Bitmap bitmap, String dir, String name) {
        saveSDcardImage(bitmap, dir, name);
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The path is rebuilt as dir/name.png, as written above. It is sent whether or not the
        // write succeeded.
        scan.setData(Uri.fromFile(new File(dir, name + ".png")));
        context.sendBroadcast(scan);
    }
}
