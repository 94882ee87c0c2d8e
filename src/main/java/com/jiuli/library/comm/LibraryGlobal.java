package com.jiuli.library.comm;

import android.content.Context;

/**
 * Global state of the library; the application sets mContext when it starts.
 */
public class LibraryGlobal {

    /**
     * Null until the application sets it. LibraryNotifyMgr reads it as soon as that class first
     * loads.
     */
    public static Context mContext;
}
