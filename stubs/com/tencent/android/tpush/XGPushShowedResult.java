// Stand-in for Tencent XG push's XGPushShowedResult (not served): a notification the push service showed; never made here.
package com.tencent.android.tpush;

public class XGPushShowedResult {

    private final String title;
    private final String content;

    public XGPushShowedResult(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
