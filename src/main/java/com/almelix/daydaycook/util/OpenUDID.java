package com.almelix.daydaycook.util;

import android.provider.Settings;

import com.almelix.daydaycook.comm.Global;

import java.util.UUID;

/**
 * Supplies a device identifier string for the app.
 */
public class OpenUDID {

    public static String generateOpenUDID() {

        // Reads ANDROID_ID from the secure settings through the global context, which must already
        // be set.
        String openudid = Settings.Secure.getString(Global.mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The ANDROID_ID is read and checked, but a random UUID is always returned.
        if (openudid != null
                && !openudid.equals("9774d56d682e549c")
                && openudid.length() < 15) {
        }

        // A fresh random UUID is returned on every call, so two calls never give the same value.
        return UUID.randomUUID().toString();
    }
}
