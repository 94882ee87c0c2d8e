/*
 * Shows a non-cancelable dialog from layout_virtual_dialog whose only button closes it. Closing
 * dismisses the dialog, finishes the activity passed in and then makes the same two
 * refreshActivityData calls as UnVirtualDialog.
 */
package com.almelix.daydaycook.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class VirtualDialog extends Dialog implements View.OnClickListener {

    Activity mContext;
    public VirtualDialog(Activity context, String code, int type) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.layout_virtual_dialog);
        // Kept as an Activity rather than a plain Context so that the close handler can call
        // finish on it.
        mContext = context;
        setCancelable(false);
        findViewById(R.id.closeButton).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.closeButton:
                LogUtils.info("closeButton");
                // The order is dismiss, then finish, then refresh with codes 34/103 followed by
                // 38/200.
                this.dismiss();
                mContext.finish();
                Global.mAppMgr.refreshActivityData(34,103,null);
                Global.mAppMgr.refreshActivityData(38,200,null);
                break;
        }
    }
}
