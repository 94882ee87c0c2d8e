/*
 * onStartCommand reads the target key, the ad JSON and the URL list from the intent, then does all
 * network and disk work on a new thread. That thread passes each URL to download, which skips
 * files already present and writes into a ".tmp" sibling before renaming it, so a partly written
 * file never carries the final name. The JSON is stored with Utils.setLocalSave only if no
 * download failed; a null URL list counts as nothing to fetch. The thread then calls stopSelf with
 * this request's startId.
 */
package com.almelix.daydaycook.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.MD5;
import com.almelix.daydaycook.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads the images and videos of the start-up ad (extra "signatureurl") to local files, then
 * saves the ad JSON (extra "ad_json") under the key "path" (region code + language), where
 * WelcomeActivity, BaseActivity and AdViewActivity look for it. The ad is saved only when every
 * file is on disk.
 */
public class DownloadFileService extends Service {
    private static final String TAG = DownloadFileService.class.getName();

    /**
     * 广告文件的本地路径
     */
    public static File getLocalFile(String url) {
        // Callers that check whether an ad file exists must pass the URL exactly as the intent
        // held it, since the file name comes from MD5.getMD5 of that text.
        return new File(Comm.SDCARD_IMG_ROOT + "/advert", MD5.getMD5(url));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null) {
            final String path = intent.getStringExtra("path");
            final String adJson = intent.getStringExtra("ad_json");
            final ArrayList<String> urls = intent.getStringArrayListExtra("signatureurl");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Any failed download clears this, but the loop goes on so the other files are
                    // still fetched.
                    boolean allDone = true;
                    if (urls != null) {
                        for (String url : urls) {
                            if (!download(url)) {
                                allDone = false;
                            }
                        }
                    }
                    if (allDone) {
                        Utils.setLocalSave(Global.mContext, "daydaycook_save_file", path, adJson);
                    }
                    // stopSelf(startId) does nothing if a newer start request has arrived, so an
                    // overlapping run keeps the service alive until it ends too.
                    stopSelf(startId);
                }
            }).start();
        }
        // If the process is killed, the service is not recreated with a null intent; nothing runs
        // until another start request.
        return START_NOT_STICKY;
    }

    private boolean download(String url) {
        File file = getLocalFile(url);
        // A file gets its final name only by the rename after a full copy, so a present file
        // counts as complete.
        if (file.exists()) {
            return true;
        }
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 counts as a failure and keeps the ad JSON from being
            // saved.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return false;
            }
            InputStream in = conn.getInputStream();
            File temp = new File(file.getPath() + ".tmp");
            OutputStream out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            conn.disconnect();
            // renameTo returns false when the move fails, which also blocks saving the JSON.
            return temp.renameTo(file);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
