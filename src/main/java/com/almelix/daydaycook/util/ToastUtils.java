package com.almelix.daydaycook.util;

import android.widget.Toast;

import com.jiuli.library.comm.LibraryGlobal;

/**
 * Toast 提示
 */
public class ToastUtils {

    public static void showShort(String msg) {
        Toast.makeText(LibraryGlobal.mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(LibraryGlobal.mContext, msg, Toast.LENGTH_LONG).show();
    }
}
