package com.almelix.daydaycook.logic;

import android.util.Log;

import com.tencent.android.tpush.XGPushTextMessage;

import java.util.ArrayList;

/**
 * tpush管理
 */
public class XGListenerManager {
    /**
     * Static and unsynchronized: listeners live until removed, and contains() avoids only equal
     * duplicates.
     */
    private static ArrayList<XGMessageListener> cimListeners = new ArrayList<XGMessageListener>();

    /**
     * 注册MessageListener，便于在
     * cimListeners.get(position).onMessageReceived，得到回调
     *
     * @param listener
     */
    public static void registerMessageListener(XGMessageListener listener) {
        if (!cimListeners.contains(listener)) {
            cimListeners.add(listener);
        }
    }

    /**
     * Removes by exact class, not identity, so any listener of the same class is dropped too.
     * Removing at i steps back so the element that moves into slot i is checked too.
     */
    public static void removeMessageListener(XGMessageListener listener) {
        for (int i = 0; i < cimListeners.size(); i++) {
            if (listener.getClass() == cimListeners.get(i).getClass()) {
                cimListeners.remove(i--);
            }
        }
    }

    /**
     * Returns the live list itself, so callers that change it alter who receives messages.
     */
    public static ArrayList<XGMessageListener> getCIMListeners() {
        return cimListeners;
    }

    /**
     * <p>
     * 调用所有声明了监听MessageReceived的Activity的onMessageReceived方法，通知消息已到达
     *
     * @param message
     */
    public static void distributeMessage(XGPushTextMessage message) {
        // Calls listeners on the caller's thread in registration order; the list size is read
        // again each pass, so changes made during a call take effect at once.
        for (int i = 0; i < cimListeners.size(); i++) {
            Log.i(XGListenerManager.class.getSimpleName(), "########################" + cimListeners.get(i).getClass().getName() + ".onMessageReceived################");
            cimListeners.get(i).onMessageReceived(message);
        }
    }
}
