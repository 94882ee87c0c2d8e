// Stand-in for GrowingIO's analytics entry point (not served): page, user and view tags are accepted and recorded nowhere.
package com.growingio.android.sdk.collection;

import android.app.Activity;
import android.view.View;

import java.util.List;

public class GrowingIO {

    private static final GrowingIO INSTANCE = new GrowingIO();

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public static void setViewContent(View view, String content) {
    }

    public static void setViewInfo(View view, String info) {
    }

    public static void setViewID(View view, String id) {
    }

    public static void trackBanner(View banner, List<String> descriptions) {
    }

    public void ignoreFragment(Activity activity, Object fragment) {
    }

    public void setPageGroup(Object page, String group) {
    }

    public void setPS1(Object page, String value) {
    }

    public void setPS2(Object page, String value) {
    }

    public void setCS1(String key, String value) {
    }

    public void setCS2(String key, String value) {
    }

    public void setCS3(String key, String value) {
    }

    public void setCS4(String key, String value) {
    }

    public void setCS5(String key, String value) {
    }

    public void setCS6(String key, String value) {
    }
}
