/*
 * Shows the logged-in account's orders with orderStatus "01" as a pull-to-refresh list, fetched
 * from Comm.orderlist ten at a time. Requests start from initData when the view is created, from
 * pull-down (reload page 1), from pull-up (ask for currentPage + 1) and from the
 * network_data_refresh_type message. Each request carries a type that comes back in
 * ResponseModel.type, and aidHandleMessage uses it to either replace or extend the adapter's list.
 * The fragment registers itself with Global.mAppMgr under key 32 in onCreate and clears that
 * registration in onDestroy. Tapping a row opens OrderDetailsActivity_ with that order.
 */
package com.almelix.daydaycook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.OrderDetailsActivity_;
import com.almelix.daydaycook.adapter.OrderAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.OrderModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderSendGoodsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    Activity mActivity;
    AppCompatActivity mAppCompatActivity;
    RelativeLayout no_internet;
    RelativeLayout nothingLayout;
    PullToRefreshListView pullToRefreshListView;
    OrderAdapter orderAdapter;
    /**
     * One-based index of the last page merged into the adapter. Full reloads reset it to 1, and
     * only the ORDER_LIST_ADD_TYPE branch of aidHandleMessage advances it.
     */
    int currentPage = 1;
    private static final String TAG = OrderSendGoodsFragment.class.getName();
    private static final int PAGE_SIZE = 10;
    /**
     * Passed to sendHttp and returned as ResponseModel.type, so the handler knows whether the page
     * replaces the list (REFRESH) or is appended to it (ADD).
     */
    private static final int ORDER_LIST_REFRESH_TYPE = 100;
    private static final int ORDER_LIST_ADD_TYPE = 101;
    public static final int to_details_refresh_type = 102;
    /**
     * When aidHandleMessage receives this what code, it hides the no-internet layout and reloads
     * page 1.
     */
    public static final int network_data_refresh_type = 108;

    @Override
    public void aidHandleMessage(int what, Object o) {
        try {
            switch (what) {
                case 1:
                    hideProgressDialog();
                    // The refresh indicator is stopped before the payload is inspected, so it also
                    // ends on a null payload or a non-200 code.
                    pullToRefreshListView.onRefreshComplete();
                    if (o != null) {
                        ResponseModel responseModel = (ResponseModel) o;
                        // Only the string "200" counts as success; for any other code, data is
                        // shown as toast text.
                        if (responseModel.code.equals("200")) {
                            switch (responseModel.type) {
                                case ORDER_LIST_REFRESH_TYPE:
                                    hideCustomProgressDialog();
                                    hideProgressDialog();
                                    List<OrderModel> list = (List<OrderModel>) responseModel.data;
                                    // A null or empty first page switches to nothingLayout instead
                                    // of showing an empty list.
                                    if (list != null && list.size() > 0) {
                                        // The list is replaced wholesale, so a pull-down discards
                                        // pages that were appended earlier.
                                        orderAdapter.mList = (List<OrderModel>) responseModel.data;
                                        orderAdapter.notifyDataSetChanged();
                                        pullToRefreshListView.setVisibility(View.VISIBLE);
                                        nothingLayout.setVisibility(View.GONE);
                                    } else {
                                        pullToRefreshListView.setVisibility(View.GONE);
                                        nothingLayout.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case ORDER_LIST_ADD_TYPE:
                                    // Copies the current rows and then the new page into a fresh
                                    // list before swapping it in. For example, 10 rows plus a
                                    // 10-row page gives 20 rows, and currentPage moves from 1 to
                                    // 2.
                                    List<OrderModel> orderModelList = new ArrayList<>();
                                    orderModelList.addAll(orderAdapter.mList);
                                    orderModelList.addAll((List<OrderModel>) responseModel.data);
                                    orderAdapter.mList = orderModelList;
                                    orderAdapter.notifyDataSetChanged();
                                    currentPage++;
                                    break;
                            }
                        } else {
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));

                            // The empty state appears only when no rows are listed yet, so a
                            // failed pull-up keeps the rows already shown.
                            if (orderAdapter == null || orderAdapter.getCount() <= 0) {
                                pullToRefreshListView.setVisibility(View.GONE);
                                nothingLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case 2:
                    pullToRefreshListView.setVisibility(View.GONE);
                    no_internet.setVisibility(View.VISIBLE);

                    break;
                case network_data_refresh_type://联网成功，刷新数据
                    no_internet.setVisibility(View.GONE);
                    // Builds the same request as a pull-down: currentPage goes back to 1, and
                    // credentials are added only when an account is logged in.
                    HashMap<String, Object> mMap = new HashMap<>();
                    currentPage = 1;
                    mMap.put("currentPage", currentPage);
                    mMap.put("pageSize", PAGE_SIZE);
                    if (Global.currentAccountModel != null) {
                        mMap.put("username", Global.currentAccountModel.getUserName());
                        mMap.put("password", Global.currentAccountModel.getPassword());
                    }

                    mMap.put("orderStatus", "01");
                    sendHttp((new TypeReference<List<OrderModel>>() {
                    }).getType(), Comm.orderlist, mMap, ORDER_LIST_REFRESH_TYPE);
                    // The dialog shown here is hidden when the what 1 response arrives.
                    showProgressDialog();
                    break;
                case R.id.goButton:
                    //无数据时，去浏览按钮监听
                    //注销当前页面
                    Global.mAppMgr.refreshActivityData(20, 102, "2");
                    getActivity().finish();
                    break;
                case R.id.topButton:
                    //点击返回顶部
                    pullToRefreshListView.getRefreshableView().smoothScrollToPosition(0);
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

    }

    @Override
    public int getFragmentViewLayout() {
        return R.layout.fragment_order_all;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.info(TAG + "==>onViewCreated");
        // initUi has to run first, because initData uses pullToRefreshListView and nothingLayout,
        // which initUi looks up.
        initUi(view);
        initData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the null registration in onDestroy, so the manager drops its reference once
        // this fragment is destroyed.
        Global.mAppMgr.setActivtyDataRefreshListener(this, 32);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Global.mAppMgr.setActivtyDataRefreshListener(null, 32);
    }

    void initUi(View view) {
        try {
            // The host must be an AppCompatActivity. Otherwise the cast throws, the catch logs it,
            // and none of the views below are bound.
            mAppCompatActivity = (AppCompatActivity) getActivity();
            pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
            nothingLayout = (RelativeLayout) view.findViewById(R.id.nothingLayout);
            no_internet = (RelativeLayout) view.findViewById(R.id.no_internet);
            // Clicks on goButton go to this fragment's click handling; aidHandleMessage has a
            // matching case for its id.
            view.findViewById(R.id.goButton).setOnClickListener(this);
            pullToRefreshListView.setOnRefreshListener(this);
            pullToRefreshListView.setOnItemClickListener(this);

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    void initData() {
        try {
            if (Global.currentAccountModel == null) {//未登录
                pullToRefreshListView.setVisibility(View.GONE);
                nothingLayout.setVisibility(View.VISIBLE);
            } else {
                pullToRefreshListView.setVisibility(View.VISIBLE);
                nothingLayout.setVisibility(View.GONE);
            }
            // The adapter is created even when nobody is logged in, so later handlers always find
            // a non-null orderAdapter with an empty list.
            List<OrderModel> list = new ArrayList<>();
            orderAdapter = new OrderAdapter(mAppCompatActivity, list);
            pullToRefreshListView.getRefreshableView().setAdapter(orderAdapter);
            if (Global.currentAccountModel != null) {
                HashMap<String, Object> map = new HashMap<>();
                // On a fresh fragment currentPage is still 1, so this asks for the first page.
                map.put("currentPage", currentPage);
                map.put("pageSize", PAGE_SIZE);
                map.put("orderStatus", "01");
                map.put("username", Global.currentAccountModel.getUserName());
                map.put("password", Global.currentAccountModel.getPassword());
                sendHttp((new TypeReference<List<OrderModel>>() {
                }).getType(), Comm.orderlist, map, ORDER_LIST_REFRESH_TYPE);

                showProgressDialog();
            } else {
                pullToRefreshListView.setVisibility(View.GONE);
                nothingLayout.setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        HashMap<String, Object> mMap = new HashMap<>();
        // A pull-down always restarts from page 1; the response then replaces the whole list.
        currentPage = 1;
        mMap.put("currentPage", currentPage);
        mMap.put("pageSize", PAGE_SIZE);
        if (Global.currentAccountModel != null) {
            mMap.put("username", Global.currentAccountModel.getUserName());
            mMap.put("password", Global.currentAccountModel.getPassword());
        }

        mMap.put("orderStatus", "01");
        sendHttp((new TypeReference<List<OrderModel>>() {
        }).getType(), Comm.orderlist, mMap, ORDER_LIST_REFRESH_TYPE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        HashMap<String, Object> mMap = new HashMap<>();
        // Asks for the next page without changing currentPage. The counter moves only when that
        // page arrives in the ORDER_LIST_ADD_TYPE branch, so a failed pull-up asks for the same
        // page again.
        mMap.put("currentPage", currentPage + 1);
        mMap.put("pageSize", PAGE_SIZE);
        if (Global.currentAccountModel != null) {
            mMap.put("username", Global.currentAccountModel.getUserName());
            mMap.put("password", Global.currentAccountModel.getPassword());
        }
        mMap.put("orderStatus", "01");

        sendHttp((new TypeReference<List<OrderModel>>() {
        }).getType(), Comm.orderlist, mMap, ORDER_LIST_ADD_TYPE);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // List positions here run one ahead of adapter indices, so position 1 maps to mList index
        // 0.
        OrderModel orderModel = orderAdapter.mList.get(position - 1);
        Intent it = new Intent(getActivity(), OrderDetailsActivity_.class);
        it.putExtra("order_details_data", orderModel);
        startActivity(it);
    }
}
