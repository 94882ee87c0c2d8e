package com.almelix.daydaycook.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the push SDK runs in (TabActivity hands it to PushManager.initialize); the messages
 * themselves reach GeTuiIntentService.
 */
public class GeTuiService extends Service {

    /**
     * Not bindable: onBind returns null, so the service is only ever started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
