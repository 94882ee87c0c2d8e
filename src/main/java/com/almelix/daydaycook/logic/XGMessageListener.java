package com.almelix.daydaycook.logic;

import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 推送消息监听
 */
public interface XGMessageListener {
    /**
     * <p>
     * 收到推送消息时，这个方法将被回调
     *
     * @param message
     *            推送消息
     */
    public abstract void onMessageReceived(XGPushTextMessage message);
}
