package com.almelix.daydaycook.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.almelix.daydaycook.activity.CookingClassDetailsActivity;
import com.almelix.daydaycook.activity.OrderSureActivity;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The screen WeChat hands a pay result to: passes it on to the order payment page (listener 28)
 * and the cooking class page (listener 45), whichever is listening, then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Comm.APPID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        Global.mAppMgr.refreshActivityData(new int[]{28, 45},
                new int[]{OrderSureActivity.wxpay_pay_result_refresh_type, CookingClassDetailsActivity.wxpay_pay_result_refresh_type},
                new Object[]{resp, resp.errCode == 0});
        finish();
    }
}
