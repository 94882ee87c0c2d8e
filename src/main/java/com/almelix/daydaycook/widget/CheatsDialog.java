/*
 * Shows a non-cancelable dialog with a caller-supplied description, whose close button only logs
 * the click and dismisses it.
 */
package com.almelix.daydaycook.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CheatsDialog extends Dialog implements View.OnClickListener {

    Context mContext;
    public CheatsDialog(Context context,String des) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.layout_cheats_dialog);
        // Back key and outside taps are ignored, so the close button is the only way out.
        setCancelable(false);
        findViewById(R.id.closeButton).setOnClickListener(this);
        TextView contentTv= (TextView) findViewById(R.id.contentTv);
        // A null or empty des leaves whatever text the layout gives contentTv.
        if(!TextUtils.isEmpty(des)){
            contentTv.setText(des);
        }
        mContext = context;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.closeButton:
                LogUtils.info("closeButton");
                this.dismiss();
                break;
        }
    }
}
