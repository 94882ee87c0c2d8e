package com.jiuli.library.comm;

import android.os.Environment;

/**
 * Constants of the library.
 */
public class LibraryComm {

    /**
     * Root of the external storage, under which the app keeps its folders.
     */
    public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
}
