/*
 * Receives the push SDK's broadcast callbacks. onTextMessage is the only callback that passes data
 * on: it hands the message to XGListenerManager.distributeMessage, which calls each listener in
 * that class's shared static list in registration order. The click, show, register and unregister
 * callbacks only log, and the two tag callbacks do nothing.
 */
package com.almelix.daydaycook.logic;

import android.content.Context;

import com.almelix.daydaycook.util.LogUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * tpush广播接收器
 */
public class PushMessageReceiver extends XGPushBaseReceiver {
    //新消息推送时回调
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        XGListenerManager.distributeMessage(message);
        // Listeners are notified before this log line, so a listener that throws stops the line
        // from being written.
        LogUtils.info(PushMessageReceiver.class.getSimpleName() + "===>" + text);
    }

    //通知被点击时回调
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        LogUtils.info("XGPushClickedResult===>" + message);
        // The whole result is logged first even when it is null, and its title and content are
        // read only once it is known to be non-null.
        if (message != null) {
            LogUtils.info("title==>" + message.getTitle() + "==content===>" + message.getContent());
        }
    }

    //通知被显示时回调
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
        LogUtils.info("XGPushClickedResult===>" + message);
        if (message != null) {
            LogUtils.info("title==>" + message.getTitle() + "==content===>" + message.getContent());
        }
    }

    //设置标签回调
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    //删除标签回调
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    //注册时回调
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        LogUtils.info("onRegisterResult==>");
        // When either argument is null, only the marker line above is logged.
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // An errorCode of 0 counts as success; any other value is logged together with the code.
        if (errorCode == 0) {
            text = message + "注册成功";
            // 在这里拿token
            message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        LogUtils.info( PushMessageReceiver.class.getSimpleName()+ "===>" + text);
    }

    //反注销时回调
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        LogUtils.info("注销===>onUnregisterResult");
    }
}
