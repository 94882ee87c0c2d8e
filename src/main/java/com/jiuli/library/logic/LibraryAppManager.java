package com.jiuli.library.logic;

import android.os.Handler;
import android.os.Looper;

import com.jiuli.library.listener.ActivtyDataRefreshListener;

/**
 * Registry of the screens by refresh code (0 .. getRefreshNum() - 1): data sent to a code is
 * delivered, on the main thread, to the screen registered under it.
 */
public abstract class LibraryAppManager {

    /**
     * Sized during construction, before subclass fields are set. getRefreshNum() must therefore
     * return a constant that does not depend on subclass state.
     */
    private final ActivtyDataRefreshListener[] listeners = new ActivtyDataRefreshListener[getRefreshNum()];
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Number of refresh codes.
     */
    public abstract int getRefreshNum();

    /**
     * Registers listener under code; null unregisters.
     */
    public void setActivtyDataRefreshListener(ActivtyDataRefreshListener listener, int code) {
        // A code outside 0 .. getRefreshNum() - 1 throws ArrayIndexOutOfBoundsException. A new
        // listener replaces the old one.
        listeners[code] = listener;
    }

    /**
     * Sends refreshType and data to the screen registered under code, if any.
     */
    public void refreshActivityData(int code, final int refreshType, final Object data) {
        // Read on the calling thread, so a listener removed after this line still gets this posted
        // refresh.
        final ActivtyDataRefreshListener listener = listeners[code];
        if (listener == null) {
            return;
        }
        // Delivered at once on the main thread. From any other thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onRefresh(refreshType, data);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRefresh(refreshType, data);
                }
            });
        }
    }

    /**
     * refreshActivityData for each codes[i] with refreshTypes[i] and datas[i].
     */
    public void refreshActivityData(int[] codes, int[] refreshTypes, Object[] datas) {
        // The arrays are read in step, so refreshTypes and datas must be at least as long as
        // codes.
        for (int i = 0; i < codes.length; i++) {
            refreshActivityData(codes[i], refreshTypes[i], datas[i]);
        }
    }
}
