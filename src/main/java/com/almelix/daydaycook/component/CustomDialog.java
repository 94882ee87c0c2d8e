/*
 * Wraps views_custom_dialog in the custom_dialog style. Every button routes to onClick, which maps
 * the left button to onLeftClick and any other button to onRightClick. Texts, mode and listener
 * are set after construction, in any order, before the dialog is shown.
 */
package com.almelix.daydaycook.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.almelix.daydaycook.R;

/**
 * A dialog with a title, a message and either two buttons (left and right) or, in single-button
 * mode, one button that acts as the right one. The buttons only report to the listener; closing
 * the dialog is left to it.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    public interface OnOperationListener {
        void onLeftClick();

        void onRightClick();
    }

    private TextView titleView;
    private TextView messageView;
    private View buttonsLayout;
    private TextView leftButton;
    private TextView rightButton;
    private TextView singleButton;
    private OnOperationListener operationListener;

    /**
     * The layout must contain all six ids, because each view is looked up here and the three
     * buttons are wired at once.
     */
    public CustomDialog(Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.views_custom_dialog);
        titleView = (TextView) findViewById(R.id.views_dialog_title);
        messageView = (TextView) findViewById(R.id.views_dialog_message);
        buttonsLayout = findViewById(R.id.views_dialog_buttons);
        leftButton = (TextView) findViewById(R.id.views_dialog_left);
        rightButton = (TextView) findViewById(R.id.views_dialog_right);
        singleButton = (TextView) findViewById(R.id.views_dialog_single);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        singleButton.setOnClickListener(this);
    }

    /**
     * Takes a String, so calls with a String argument pick this overload and set the layout's
     * title view, not the window title that Dialog.setTitle(CharSequence) sets.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setButtonsText(String left, String right) {
        leftButton.setText(left);
        rightButton.setText(right);
    }

    public void setSingleButton(boolean single) {
        buttonsLayout.setVisibility(single ? View.GONE : View.VISIBLE);
        singleButton.setVisibility(single ? View.VISIBLE : View.GONE);
    }

    /** Text of the single button. */
    public void setButton(String text) {
        singleButton.setText(text);
    }

    /**
     * Besides blocking taps, a disabled single button is drawn at half opacity.
     */
    public void setSingleButtonEnable(boolean enable) {
        singleButton.setEnabled(enable);
        singleButton.setAlpha(enable ? 1f : 0.5f);
    }

    public void setOperationListener(OnOperationListener listener) {
        this.operationListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener, taps are ignored and the dialog stays open.
        if (operationListener == null) {
            return;
        }
        if (v == leftButton) {
            operationListener.onLeftClick();
        } else {
            operationListener.onRightClick();
        }
    }
}
