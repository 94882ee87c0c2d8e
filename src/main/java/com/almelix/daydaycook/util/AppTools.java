/*
 * Reads the app's version name, the device's Android ID and whether the active network is
 * connected Wi-Fi, and starts the system crop screen for a photo. All three startPhotoZoom entry
 * points build their intent through getZoomIntent. That method also sets the shared
 * Global.uritempFile to the output file, so the caller reads the cropped image from that Uri when
 * the result arrives. Each new crop request overwrites that field and the file behind it.
 */
package com.almelix.daydaycook.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;

import java.io.File;

/**
 * 应用工具: version, device id, wifi state and the photo crop screen.
 */
public class AppTools {

    /**
     * Request code of the crop started without one; the cropped image is at Global.uritempFile.
     */
    private static final int PHOTO_ZOOM_REQUEST = 10003;

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name yields an empty string instead of an exception.
            return "";
        }
    }

    public static String getDeviceId() {
        // Reads through Global.mContext, so that context must be set before the first call.
        return Settings.Secure.getString(Global.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isWiFiAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when there is no active network, when it is not connected, or when it is mobile
        // data.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 裁剪图片: a square crop written to Global.uritempFile, answered with requestCode.
     */
    public static void startPhotoZoom(Activity activity, Uri uri, int requestCode) {
        activity.startActivityForResult(getZoomIntent(uri), requestCode);
    }

    public static void startPhotoZoom(Activity activity, Uri uri) {
        startPhotoZoom(activity, uri, PHOTO_ZOOM_REQUEST);
    }

    public static void startPhotoZoom(Fragment fragment, Uri uri) {
        fragment.startActivityForResult(getZoomIntent(uri), PHOTO_ZOOM_REQUEST);
    }

    private static Intent getZoomIntent(Uri uri) {
        File dir = new File(Comm.SDCARD_IMG_ROOT);
        dir.mkdirs();
        // The file name is fixed, so each crop replaces the previous small.jpg in the same folder.
        Global.uritempFile = Uri.fromFile(new File(dir, "small.jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // The output is 300 by 300 pixels, matching the 1:1 aspect set above.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // The image is not put in the result intent; it is written to the EXTRA_OUTPUT Uri
        // instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Global.uritempFile);
        intent.putExtra("outputFormat", "JPEG");
        return intent;
    }
}
