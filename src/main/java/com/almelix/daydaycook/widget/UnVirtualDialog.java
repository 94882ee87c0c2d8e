/*
 * Shows a non-cancelable dialog that displays a given number in codeTv. Closing it dismisses the
 * dialog, finishes the activity that was passed in, and then makes two refreshActivityData calls
 * with fixed codes.
 */
package com.almelix.daydaycook.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class UnVirtualDialog extends Dialog implements View.OnClickListener {

    Activity mContext;
    public UnVirtualDialog(Activity context, String number) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.layout_un_virtual_dialog);
        setCancelable(false);
        findViewById(R.id.closeButton).setOnClickListener(this);
        TextView codeTv= (TextView) findViewById(R.id.codeTv);
        // A null number leaves codeTv empty, because TextView shows null as empty text.
        codeTv.setText(number);
        mContext = context;

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.closeButton:
                LogUtils.info("closeButton");
                // The dialog is dismissed before the activity is asked to finish, and then both
                // refresh calls follow in a fixed order: 34/103 first, then 38/200.
                this.dismiss();
                mContext.finish();
                Global.mAppMgr.refreshActivityData(34,103,null);
                Global.mAppMgr.refreshActivityData(38,200,null);
                break;
        }
    }
}
