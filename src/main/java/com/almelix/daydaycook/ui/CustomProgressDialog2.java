/*
 * The constructor inflates the layout and keeps its message view for setMessage. Touches outside
 * the dialog do not close it.
 */
package com.almelix.daydaycook.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.almelix.daydaycook.R;

/**
 * A spinning wheel with a line of text beside it.
 */
public class CustomProgressDialog2 extends Dialog {

    private TextView messageView;

    public CustomProgressDialog2(Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.views_custom_progress_dialog2);
        // This only finds the view because setContentView has already run.
        messageView = (TextView) findViewById(R.id.views_progress_message);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
