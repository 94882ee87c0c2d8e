/*
 * Shows the user's orders in four swipeable pages, one fragment per page, with a radio group kept
 * in step with the pager in both directions. The screen also receives messages through
 * aidHandleMessage, after init registers it with Global.mAppMgr under id 29; onDestroy clears that
 * registration. Messages switch between the no-network view and the tabs, react to the left and
 * right buttons of an order, and handle the server's reply to an order status update. After a
 * successful update, the app manager is asked to refresh four other registered screens.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.fragment.OrderAllFragment;
import com.almelix.daydaycook.fragment.OrderConfirmGoodsFragment;
import com.almelix.daydaycook.fragment.OrderPayFragment;
import com.almelix.daydaycook.fragment.OrderSendGoodsFragment;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.OrderModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_order_list)
public class OrderListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    private static final String TAG = CartActivity.class.getName();

    /**
     * Page positions in the pager; getItem, onPageSelected and onCheckedChanged all rely on this
     * same 0 to 3 order.
     */
    private static final int ALL_ORDER = 0;
    private static final int PAY_ORDER = 1;
    private static final int SEND_GOODS_ORDER = 2;
    private static final int CONFIRM_GOODS_ORDER = 3;
    /**
     * Number of pages reported to the pager; getItem has cases only for 0 to 3, so a larger count
     * would hand the pager a null fragment.
     */
    private static final int COUNT = 4;

    /**
     * msgType values for the left and right buttons of an order, read in aidHandleMessage; being
     * public, code outside this class can use them.
     */
    public static final int operating_left_refresh_type = 100;
    public static final int operation_right_refresh_type = 101;
    /**
     * Private msgType values: one is the request type given to sendHttp and matched again on
     * responseModel.type, the other is passed to the cancel dialog.
     */
    private static final int orderupdateStatus_network_refresh_type = 102;
    private static final int cancel_order_dialog_refresh_type = 103;

    /**
     * Created in initData; stays null if init fails before that step.
     */
    SectionsPagerAdapter mSectionsPagerAdapter = null;

    @ViewById
    Toolbar toolbar;
    @ViewById
    ViewPager viewPager;
    /**
     * Shown in place of the radio group and pager while msgType 2 is in effect.
     */
    @ViewById
    RelativeLayout no_internet;
    @ViewById
    RadioGroup radioGroup;
    @ViewById
    RadioButton allOrderRadioButton;
    @ViewById
    RadioButton payOrderRadioButton;
    @ViewById
    RadioButton sendGoodsOrderRadioButton;
    @ViewById
    RadioButton confirmGoodsOrderRadioButton;

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                allOrderRadioButton.setChecked(true);
                break;
            case 1:
                payOrderRadioButton.setChecked(true);
                break;
            case 2:
                sendGoodsOrderRadioButton.setChecked(true);
                break;
            case 3:
                confirmGoodsOrderRadioButton.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Supplies the four order pages to the pager, one fragment class per position.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            switch (position) {
                case ALL_ORDER:
                    fragment = Fragment.instantiate(OrderListActivity.this, OrderAllFragment.class.getName(), null);
                    break;
                case PAY_ORDER:
                    fragment = Fragment.instantiate(OrderListActivity.this, OrderPayFragment.class.getName(), null);
                    break;
                case SEND_GOODS_ORDER:
                    fragment = Fragment.instantiate(OrderListActivity.this, OrderSendGoodsFragment.class.getName(), null);
                    break;
                case CONFIRM_GOODS_ORDER:
                    fragment = Fragment.instantiate(OrderListActivity.this, OrderConfirmGoodsFragment.class.getName(), null);
                    break;
                default:
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return COUNT;
        }
    }

    @Override
    public void aidHandleMessage(int msgType, Object msgData) {
        try {
            switch (msgType) {
                case 2:
                    // msgType 2 hides the tabs and pager and shows only the no-network view.
                    no_internet.setVisibility(View.VISIBLE);
                    radioGroup.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    break;
                case 7259:
                    // msgType 7259 restores the tabs and pager, then asks the app manager to
                    // refresh four registered screens, each with message type 108 and no data.
                    no_internet.setVisibility(View.GONE);
                    radioGroup.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);

                    Global.mAppMgr.refreshActivityData(new int[]{27, 31, 30, 32}, new int[]{108,
                            108, 108, 108}, new Object[]{null, null, null, null});
                    break;
                case 1:
                    // A server reply arrives as msgType 1; the progress dialog is hidden first so
                    // it closes whether the call succeeded or not.
                    hideProgressDialog();
                    if (msgData != null) {
                        ResponseModel responseModel = (ResponseModel) msgData;
                        // code is compared as the string "200"; on any other code, data is shown
                        // as the toast text.
                        if (responseModel.code.equals("200")) {
                            switch (responseModel.type) {
                                case orderupdateStatus_network_refresh_type:
                                    if (responseModel.data != null) {
                                        OrderModel data = (OrderModel) responseModel.data;

                                        // A successful status update refreshes the same four
                                        // screens as the reconnect case, in a different order.
                                        Global.mAppMgr.refreshActivityData(new int[]{27, 30, 31, 32}, new int[]{108,
                                                108, 108, 108}, new Object[]{null, null, null, null});
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                        }
                    }
                    break;
                case operating_left_refresh_type://操作type  左边按钮
                    if (msgData != null) {
                        OrderModel leftOrderModel = (OrderModel) msgData;
                        // Left button: status "00" opens a yes/no dialog and hands it the order
                        // together with cancel_order_dialog_refresh_type. "00" is not in the list
                        // below, so at most one branch runs, and statuses outside both do nothing.
                        if (leftOrderModel.orderStatus.equals("00")) {
                            showAlertDialog("提示", "是否取消订单?", "是", "否", cancel_order_dialog_refresh_type, 100000, leftOrderModel, null);
                        }
                        if (leftOrderModel.orderStatus.equals("02") || leftOrderModel.orderStatus.equals("03")
                                || leftOrderModel.orderStatus.equals("04") || leftOrderModel.orderStatus.equals("05")
                                || leftOrderModel.orderStatus.equals("06") || leftOrderModel.orderStatus.equals("07")
                                || leftOrderModel.orderStatus.equals("08") || leftOrderModel.orderStatus.equals("10")) {
                            // The whole order goes to the logistics screen under the "data" extra.
                            Intent LDAintent = new Intent(this, LogisticsDetailsActivity.class);
                            LDAintent.putExtra("data", leftOrderModel);
                            startActivity(LDAintent);
                        }
                    }
                    break;
                case operation_right_refresh_type://操作type  右边按钮
                    if (msgData != null) {
                        OrderModel rightOrderModel = (OrderModel) msgData;
                        // Right button: "00" opens OrderSureActivity_ with the order under
                        // "order_sure_data"; "02" sends a status update to "08"; every other
                        // status is ignored.
                        if (rightOrderModel.orderStatus.equals("00")) {
                            Intent intent = new Intent(this, OrderSureActivity_.class);
                            intent.putExtra("order_sure_data", rightOrderModel);
                            startActivity(intent);
                        } else if (rightOrderModel.orderStatus.equals("02")) {
                            /*********************** 网络请求 ********************/
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            // Credentials are added only when an account is loaded; otherwise the
                            // request carries just orderId and orderStatus.
                            if (Global.currentAccountModel != null) {
                                map.put("username", Global.currentAccountModel.getUserName());
                                map.put("password", Global.currentAccountModel.getPassword());
                            }
                            map.put("orderId", rightOrderModel.id);
                            map.put("orderStatus", "08");
                            // The anonymous TypeReference keeps the generic type OrderModel, so
                            // fastjson can parse the reply into it.
                            sendHttp(new TypeReference<OrderModel>() {
                            }.getType(), Comm.orderupdateStatus, map, orderupdateStatus_network_refresh_type);
                            showProgressDialog();
                        }
                    }
                    break;
                case cancel_order_dialog_refresh_type://dialog
                    // Reached with the order handed to the cancel dialog; it requests status "09"
                    // for that order, and the reply is handled by case 1 like the right-button
                    // update.
                    OrderModel om = (OrderModel) msgData;

                    /*********************** 网络请求 ********************/
                    HashMap<String, Object> cancelmap = new HashMap<String, Object>();
                    if (Global.currentAccountModel != null) {
                        cancelmap.put("username", Global.currentAccountModel.getUserName());
                        cancelmap.put("password", Global.currentAccountModel.getPassword());
                    }
                    cancelmap.put("orderId", om.id);
                    cancelmap.put("orderStatus", "09");
                    sendHttp(new TypeReference<OrderModel>() {
                    }.getType(), Comm.orderupdateStatus, cancelmap, orderupdateStatus_network_refresh_type);
                    showProgressDialog();

                    break;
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
                // The toolbar's navigation icon closes the screen.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        finish();
                    }
                });
            }
            // Registers this screen to receive aidHandleMessage calls under id 29; onDestroy
            // unregisters it.
            Global.mAppMgr.setActivtyDataRefreshListener(this, 29);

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
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(mSectionsPagerAdapter);
            // With four pages and a limit of 2, sitting on page 0 keeps pages 1 and 2 alive, and
            // page 3 is created only once the user moves toward it.
            viewPager.setOffscreenPageLimit(2);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    void initListener() {
        try {
            viewPager.setOnPageChangeListener(this);
            radioGroup.setOnCheckedChangeListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    @Instrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        VdsAgent.onCheckedChanged(this, group, checkedId);
        switch (checkedId) {
            case R.id.allOrderRadioButton:
                viewPager.setCurrentItem(ALL_ORDER, true);
                break;
            case R.id.payOrderRadioButton:
                viewPager.setCurrentItem(PAY_ORDER, true);
                break;
            case R.id.sendGoodsOrderRadioButton:
                viewPager.setCurrentItem(SEND_GOODS_ORDER, true);
                break;
            case R.id.confirmGoodsOrderRadioButton:
                viewPager.setCurrentItem(CONFIRM_GOODS_ORDER, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the registration made in init, so messages for id 29 stop reaching this destroyed
        // activity.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 29);
    }
}
