// Stand-in for Tencent XG push's XGPushClickedResult (not served): a notification the push service clicked; never made here.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private final String title;
    private final String content;

    public XGPushClickedResult(String title, String content) {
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
