/*
 * Shows a two-button dialog that the back key cannot close: closeButton only dismisses it, while
 * goButton starts LessonListActivity_ from the constructor's context and then dismisses it.
 */
package com.almelix.daydaycook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.LessonListActivity_;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 风车秘籍弹窗，可跳转到课程列表
 */
public class CheatsDialogWindMill extends Dialog implements View.OnClickListener {

    Context mContext;

    public CheatsDialogWindMill(Context context) {

        super(context, R.style.custom_dialog);

        setContentView(R.layout.layout_cheats_dialog_windmill);
        setCancelable(false);

        //初始化UI
        findViewById(R.id.closeButton).setOnClickListener(this);
        findViewById(R.id.goButton).setOnClickListener(this);

        // onClick starts the lesson list activity through this stored context.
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
                break;

            // The braces scope the intent variable to this case, and the break after the block
            // still ends the case.
            case R.id.goButton: {
                Intent intent = new Intent(mContext, LessonListActivity_.class);
                // The activity is started before dismiss(), and both happen in the same click.
                mContext.startActivity(intent);
                dismiss();
            }
            break;

        }
    }
}
