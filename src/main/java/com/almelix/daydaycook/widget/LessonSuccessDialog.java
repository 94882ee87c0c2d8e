/*
 * Shows a dialog that the back key cannot close, titled with a LessonModel's title. Both buttons
 * dismiss it and then call Global.mAppMgr.refreshActivityData with first code 23, using second
 * code 110 for close and 109 for start.
 */
package com.almelix.daydaycook.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.LessonModel;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 课程完成弹窗
 */
public class LessonSuccessDialog extends Dialog implements View.OnClickListener {

    Context mContext;
    LessonModel mLessonModel;

    public LessonSuccessDialog(Context context, LessonModel model) {

        super(context, R.style.custom_dialog);

        setContentView(R.layout.layout_success_lesson_dialog);
        setCancelable(false);
        mLessonModel = model;

        //初始化UI
        findViewById(R.id.closeButton).setOnClickListener(this);
        findViewById(R.id.startButton).setOnClickListener(this);
        TextView titleTextView = (TextView)findViewById(R.id.titleTv);

        // A null model is allowed here and leaves the title view with its layout text.
        if (model != null) {
            titleTextView.setText(model.title);
        }

        mContext = context;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {

            case R.id.closeButton:
                LogUtils.info("closeButton");
                dismiss();
                Global.mAppMgr.refreshActivityData(23, 110, null);
                break;

            case R.id.startButton:
                // Unlike closeButton, this case writes no log line before dismissing.
                dismiss();
                Global.mAppMgr.refreshActivityData(23, 109, null);
                break;

        }
    }
}
