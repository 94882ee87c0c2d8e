/*
 * A single shared instance runs each download on a new thread, using one OkHttp client, and
 * streams the body into the given file. Progress and failure are posted through a Handler on the
 * main looper, which calls the one registered callback at the moment each message runs. The call
 * field holds only the latest request, and destroy cancels that request and drops the callback;
 * after this, messages already posted find no callback and do nothing. No success status is sent,
 * so the end of a download shows only as the last progress call.
 */
package com.almelix.daydaycook.network;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one file at a time into a given file, reporting progress and failure on the main
 * thread; the url is the key of the download.
 */
public class FileDownloader {

    /**
     * The only status this class sends, given to statusChange when a download fails without having
     * been canceled.
     */
    public static final int STATUS_FAILED = 4;

    public interface FileDownloadCallBack {
        void progress(String threadKey, long fileSize, long downloadSize);

        void statusChange(String threadKey, int status);
    }

    private static FileDownloader instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FileDownloadCallBack callBack;
    /**
     * Each call to download replaces this, so destroy cancels only the most recent request.
     */
    private Call call;

    /**
     * Synchronized so two threads calling this at the same time still share one instance.
     */
    public static synchronized FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public void setOnDownloadCallBack(FileDownloadCallBack callBack) {
        this.callBack = callBack;
    }

    public void download(final String url, final File file) {
        call = client.newCall(new Request.Builder().url(url).build());
        // A local copy, so the thread keeps and checks its own request even after a later download
        // replaces the field.
        final Call current = call;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = current.execute();
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        // When the body length is unknown OkHttp gives -1; fileSize > 0 then
                        // fails, the raw byte count stands in for the percent, and every read
                        // posts progress.
                        long fileSize = response.body().contentLength();
                        long downloadSize = 0;
                        // Starts at -1 so the first chunk always reports, since any percent is at
                        // least 0.
                        long reported = -1;
                        InputStream in = response.body().byteStream();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[8192];
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                                downloadSize += len;
                                // report each whole percent and the end
                                long percent = fileSize > 0 ? downloadSize * 100 / fileSize : downloadSize;
                                // With fileSize 200000, a first read of 8192 bytes gives
                                // 8192*100/200000 = 4 and reports; a second read reaching 16384
                                // bytes gives 8 and reports again, while reads that leave the
                                // percent unchanged post nothing.
                                if (percent != reported) {
                                    reported = percent;
                                    postProgress(url, fileSize, downloadSize);
                                }
                            }
                        } finally {
                            // Closed in finally so the file is released even when a read or write
                            // throws partway through.
                            out.close();
                        }
                    } finally {
                        response.close();
                    }
                } catch (Exception e) {
                    // Cancelling through destroy makes execute or the read throw; this check keeps
                    // that case from being reported as a failure.
                    if (!current.isCanceled()) {
                        postStatus(url, STATUS_FAILED);
                    }
                }
            }
        }).start();
    }

    /**
     * The callback field is read when the posted runnable runs on the main thread, not when it is
     * posted, so a destroy in between drops the update.
     */
    private void postProgress(final String url, final long fileSize, final long downloadSize) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.progress(url, fileSize, downloadSize);
                }
            }
        });
    }

    private void postStatus(final String url, final int status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.statusChange(url, status);
                }
            }
        });
    }

    /**
     * Stops the running download and drops the callback.
     */
    public void destroy() {
        if (call != null) {
            call.cancel();
        }
        // Cleared after the cancel, so a late progress message or failure message finds no
        // callback to call.
        callBack = null;
    }
}
