package com.almelix.daydaycook.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 对话框
 */
public class DialogHelp {

    /**
     * A question with a confirm button that runs onOkClickListener and a cancel button that only
     * closes the dialog.
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String message, DialogInterface.OnClickListener onOkClickListener) {
        // The builder is returned unshown; the caller calls show(). The null listener means cancel
        // only closes the dialog.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOkClickListener)
                .setNegativeButton(android.R.string.cancel, null);
    }
}
