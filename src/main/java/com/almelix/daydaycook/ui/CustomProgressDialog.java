package com.almelix.daydaycook.ui;

import android.app.Dialog;
import android.content.Context;

import com.almelix.daydaycook.R;

/**
 * A spinning wheel on a see-through window, shown while a screen waits for a reply.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.views_custom_progress_dialog);
        // A transparent window background so only the layout's wheel shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Outside touches do not close it. The back key still cancels, since cancelable stays as
        // Dialog's default.
        setCanceledOnTouchOutside(false);
    }
}
