/*
 * Shows a dialog that the back key cannot close, with the user's avatar and nickname and a title
 * made of a fixed prefix plus the lesson title from a LessonDetailsModel. The close button and the
 * four share layouts report clicks through Global.mAppMgr.refreshActivityData with first code 21
 * and a second code for each button. Whatever handles those codes does the real work, and only
 * close dismisses the dialog.
 */
package com.almelix.daydaycook.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.LessonDetailsModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 添加课程成功弹窗
 */
public class AddLessonDialog extends Dialog implements View.OnClickListener {

    Context mContext;
    LessonDetailsModel mLessonDetailsModel;

    public AddLessonDialog(Context context, LessonDetailsModel model) {

        super(context, R.style.custom_dialog);

        // The content view must be set before the findViewById calls below can find the buttons
        // and text views.
        setContentView(R.layout.layout_add_lesson_dialog);
        // With the back key disabled, closeButton is the only control here that calls dismiss().
        setCancelable(false);
        mLessonDetailsModel = model;

        //初始化UI
        findViewById(R.id.closeButton).setOnClickListener(this);
        findViewById(R.id.wechatLayout).setOnClickListener(this);
        findViewById(R.id.momentsLayout).setOnClickListener(this);
        findViewById(R.id.weiboLayout).setOnClickListener(this);
        findViewById(R.id.qzoneLayout).setOnClickListener(this);
        ImageView iconImageView = (ImageView)findViewById(R.id.iconImageView);
        TextView nickNameTextView = (TextView)findViewById(R.id.nickNameTextView);
        TextView titleTextView = (TextView)findViewById(R.id.title);

        // model itself must be non-null, but its userInfo and lesson parts are optional, and a
        // missing part leaves its views as the layout sets them.
        if (model.userInfo != null) {
            // The avatar URL is passed with the head_default drawable to the circle-crop loader.
            GlideUtils.loadCropCircle(model.userInfo.avatarImageUrl, R.drawable.head_default, iconImageView);
            nickNameTextView.setText(model.userInfo.nickName);
        }
        if (model.lesson != null) {
            titleTextView.setText("恭喜你加入" + model.lesson.title);
        }

        mContext = context;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // VdsAgent is told of every click before the switch handles it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {

            case R.id.closeButton:
                LogUtils.info("closeButton");
                // dismiss is requested before the 21/103 notification is sent.
                dismiss();
                Global.mAppMgr.refreshActivityData(21, 103, null);
                break;

            case R.id.wechatLayout:
                LogUtils.info("wechatLayout");
                // The share layouts leave the dialog open; each sends code 21 with its own second
                // code, 105 to 108 from wechat to qzone.
                Global.mAppMgr.refreshActivityData(21, 105, null);
                break;

            case R.id.momentsLayout:
                LogUtils.info("momentsLayout");
                Global.mAppMgr.refreshActivityData(21, 106, null);
                break;

            case R.id.weiboLayout:
                LogUtils.info("weiboLayout");
                Global.mAppMgr.refreshActivityData(21, 107, null);
                break;

            case R.id.qzoneLayout:
                LogUtils.info("qzoneLayout");
                Global.mAppMgr.refreshActivityData(21, 108, null);
                break;

        }
    }
}
