/*
 * Shows a non-cancelable success dialog for an activity model. Its start button opens
 * WindMillLoadUrlActivity_ on an exchange URL built from the current account id and the model's
 * award number. The constructor sends both buttons' clicks to onClick, which dismisses the dialog
 * in either case before doing anything else.
 */
package com.almelix.daydaycook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.WindMillLoadUrlActivity_;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.ActivityDetailsModel;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ActiveSuccessDialog extends Dialog implements View.OnClickListener {

    ActivityDetailsModel adm;
    Context mContext;
    public ActiveSuccessDialog(Context context, ActivityDetailsModel adm) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.layout_success_active_dialog);
        // Back key and outside taps cannot close it, so only the close and start buttons end the
        // dialog.
        setCancelable(false);

        this.adm = adm;

        findViewById(R.id.closeButton).setOnClickListener(this);
        findViewById(R.id.startButton).setOnClickListener(this);
        TextView titleTv = (TextView) findViewById(R.id.titleTv);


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
            case R.id.startButton:
                this.dismiss();
                try {
                    Intent intent = new Intent(mContext, WindMillLoadUrlActivity_.class);
                    // The URL is Comm.windmillexchange followed by the current account id and a
                    // prizeId parameter taken from adm.awardNum. A null Global.currentAccountModel
                    // or a null adm throws here and lands in the catch below.
                    String url = Comm.windmillexchange + Global.currentAccountModel.id + "&prizeId=" + adm.awardNum;

                    intent.putExtra("url", url);
                    intent.putExtra("title", "礼品兑换");
                    intent.putExtra("isActivePrize", true);
                    mContext.startActivity(intent);
                } catch (Throwable t){
                    LogUtils.info(t.toString());
                }


                break;
        }
    }
}
