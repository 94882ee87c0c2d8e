package com.jiuli.library.logic;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.Toast;

import com.jiuli.library.comm.LibraryGlobal;

/**
 * Shared toast and notification manager; LibraryGlobal.mContext must be set before first use.
 */
public class LibraryNotifyMgr {

    /**
     * The toast shown last, so that a new one can cancel it.
     */
    public static Toast notifyToast;

    /**
     * Set when the class first loads. LibraryGlobal.mContext must already be set by then, or class
     * initialization fails.
     */
    public static NotificationManager noticeMgr = (NotificationManager) LibraryGlobal.mContext
            .getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Shows info in a long toast, in place of the previous one.
     */
    public static void showToastLonger(String info) {
        // Cancelling first keeps long toasts from queueing up one after another.
        if (notifyToast != null) {
            notifyToast.cancel();
        }
        notifyToast = Toast.makeText(LibraryGlobal.mContext, info, Toast.LENGTH_LONG);
        notifyToast.show();
    }
}
