/*
 * Screen for an order address that so far only sets up a toolbar whose navigation button closes
 * it. init runs after the views are bound, configures the toolbar, then calls initUi, initData and
 * initListener in that order. aidHandleMessage handles message code 1: when the response code is
 * not "200", it shows the response data as a toast, and a successful response triggers no action.
 */
package com.almelix.daydaycook.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_order_address)
public class OrderAddressActivity extends BaseActivity {
    private static final String TAG = CartActivity.class.getName();
    @ViewById
    Toolbar toolbar;

    @Override
    public void aidHandleMessage(int msgWhat, Object obj) {
        switch (msgWhat) {
            case 1:
                if (obj != null) {
                    try {
                        ResponseModel responseModel = (ResponseModel) obj;
                        // Non-"200" codes show data as toast text; a null code throws and is
                        // logged by the catch below.
                        if (!responseModel.code.equals("200")) {
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                        } else {
                            switch (responseModel.type) {
                            }
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                }
                break;
        }
    }

    @AfterViews
    void init() {
        try {
            // The navigation listener is set only inside this null check, so a missing toolbar
            // just skips toolbar setup and continues with the init steps.
            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        OrderAddressActivity.this.finish();
                    }
                });
            }
            initUi();
            initData();
            initListener();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    void initUi() {

    }

    void initData() {

    }

    void initListener() {

    }

}
