/*
 * Shows a full-screen, dialog-style picker whose kind comes from the DATA extra; type 4 offers
 * take photo, choose image and cancel. The choice is reported only through the result code: 10001
 * for capture and 10002 for choosing. Cancel, or a touch that no view handles, finishes without
 * setting a result.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.util.LogUtils;

public class DialogTopStyleActivity extends BaseActivity {

    public static final String DATA = "dialog_top_style_data";
    public static final int IMAGE_SELECT_TYPE = 4;

    /**
     * -1 marks a missing DATA extra.
     */
    private int type = -1;
    private String TAG = DialogTopStyleActivity.class.getName();

     /**
     * 功能描述：处理消息
     *
     * @param msgId
     * @param msg
     */
    @Override
    public void aidHandleMessage(int msgId, Object msg) {
        super.aidHandleMessage(msgId, msg);
        switch (msgId) {
            case R.id.image_capture:
                Intent mIntent = new Intent();
                setResult(10001, mIntent);
                finish();
                break;
            case R.id.image_choice:
                Intent mIntent1 = new Intent();
                setResult(10002, mIntent1);
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    /**
     * 功能描述：创建时回调
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            type = getIntent().getIntExtra(DATA, -1);
            // Without a type, the activity shows a toast and returns before any layout is set.
            if (type == -1) {
                NotifyMgr.showShortToast("传入参数有误");
                return;
            }
            switch (type) {
                case IMAGE_SELECT_TYPE:
                    setContentView(R.layout.layout_dialog_select_image);
                    findViewById(R.id.image_capture).setOnClickListener(this);
                    findViewById(R.id.image_choice).setOnClickListener(this);
                    findViewById(R.id.cancel).setOnClickListener(this);
                    break;
            }

            // Stretches the window to fill the screen in both directions.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Throwable e) {
            LogUtils.e(TAG + "==onCreate", e);
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        finish();
        return super.onTouchEvent(event);
    }

}
