// Stand-in for Tencent XG push's XGPushManager (push service, not served): the activity hooks record nothing.
package com.tencent.android.tpush;

import android.app.Activity;

public class XGPushManager {

    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityStoped(Activity activity) {
    }
}
