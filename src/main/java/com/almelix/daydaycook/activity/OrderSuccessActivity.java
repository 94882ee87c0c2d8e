/*
 * Shows the consignee, phone, address and amount of a placed order, read from intent extras when
 * the views are bound. A check-order button opens the order details screen with the same
 * OrderModel. Server replies only surface as a toast when their code is not "200".
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.OrderModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 提交订单  生成订单 成功页面
 */
@EActivity(R.layout.activity_order_success)
public class OrderSuccessActivity extends BaseActivity {

    public static final String DATA = "order_success_data";
    public static final String TOTALAMOUNT = "totalAmount";
    private static final String TAG = CartActivity.class.getName();

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView username, phonenumber, address, price, checkorder;

    OrderModel orderModel;
    private String totalAmount;


    @Override
    public void aidHandleMessage(int msg_id, Object obj) {
        try {
            switch (msg_id) {
                // Successful replies are ignored; only a non-200 code shows data as a toast
                // message.
                case 1:
                    if (obj != null) {
                        ResponseModel responseModel = (ResponseModel) obj;
                        if (!responseModel.code.equals("200")) {
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                        }
                    }
                    break;

                // The model received at startup is passed on unchanged as the details screen's
                // extra.
                case R.id.checkorder: {
                    Intent orderDetailIntent = new Intent(OrderSuccessActivity.this, OrderDetailsActivity_.class);
                    orderDetailIntent.putExtra("order_details_data", orderModel);
                    startActivity(orderDetailIntent);
                    break;
                }
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @AfterViews
    void init() {
        try {
            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        finish();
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
        try {
            // The order comes as a serialized extra and the amount as a separate string extra. If
            // the order is missing, the field reads throw and are only logged.
            orderModel = (OrderModel) getIntent().getSerializableExtra(DATA);
            totalAmount = getIntent().getStringExtra(TOTALAMOUNT);
            if (!TextUtils.isEmpty(orderModel.consignee)) {
                username.setText(orderModel.consignee);
            }
            if (!TextUtils.isEmpty(orderModel.phone)) {
                phonenumber.setText(orderModel.phone);
            }
            // Area name and address are joined with no separator.
            address.setText(orderModel.areaName + orderModel.address);
            price.setText("￥" + totalAmount);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    void initListener() {
        try {
            // The click goes to this activity and reaches aidHandleMessage with the checkorder
            // view id.
            checkorder.setOnClickListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }


}
