/*
 * Collects device and network details: model and OS release as statics, and IMEI, Wi-Fi MAC
 * address, manifest meta-data, SIM operator and network type through a lazily created singleton.
 * The singleton keeps the application context taken from the first caller, and later calls ignore
 * the context they pass.
 */
package com.almelix.daydaycook.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 设备信息, sent with the first start and with feedback.
 */
public class PhoneUtil {

    private static PhoneUtil instance;
    private Context context;

    private PhoneUtil(Context context) {
        // Holding the application context keeps a passed-in activity from being retained by the
        // static instance.
        this.context = context.getApplicationContext();
    }

    public static PhoneUtil getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used.
            instance = new PhoneUtil(context);
        }
        return instance;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The IMEI, or "" where the system does not let the app read it.
     */
    public String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            // Without the phone-state permission the call throws SecurityException, which becomes
            // an empty string.
            return "";
        }
    }

    public String getMacAddress() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        // A missing connection info or MAC address gives an empty string.
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /**
     * A meta-data value of the application in the manifest, or "" when it has none.
     */
    public String getMetaData(String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get(key) != null) {
                // Non-string values such as numbers are turned into text with String.valueOf.
                return String.valueOf(ai.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getSimOperatorName() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperatorName();
    }

    /**
     * WIFI, the mobile network's subtype name (LTE, HSPA...), or "" when not connected.
     */
    public String getNetWorkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // For mobile data this is the radio subtype name, e.g. LTE.
        return info.getSubtypeName();
    }
}
