/*
 * Shows a paged list of orders fetched from Comm.orderlist with orderStatus "02", inside a
 * pull-to-refresh list. onViewCreated builds the views and an empty adapter, and then initData
 * asks for page 1. Pulling down asks for page 1 again, and pulling up asks for the page after
 * currentPage. aidHandleMessage matches each reply's type against the tag given to sendHttp, then
 * replaces the adapter's mList, appends to it, or switches to the empty or no-network layout.
 * currentPage and mList are the state shared between the request methods and that handler, and
 * tapping a row opens OrderDetailsActivity_ with that order.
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
import java.util.Map;

/**
 * The fragment is its own listener for the pull gestures and row taps; initUi attaches it to the
 * list.
 */
public class OrderConfirmGoodsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener{

    private static final String TAG=OrderConfirmGoodsFragment.class.getName();
    Activity mActivity;
    PullToRefreshListView pullToRefreshListView;
    RelativeLayout nothingLayout;
    RelativeLayout no_internet;
    AppCompatActivity mAppCompatActivity;
    OrderAdapter orderAdapter;
    /**
     * Rows asked for per request; every request sends it as pageSize.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Highest page already shown. It starts at 1 to match the first request. Every full reload
     * resets it to 1, and it rises only when an appended page arrives.
     */
    int currentPage = 1;

    @Override
    public void aidHandleMessage(int resultCode, Object object) {
        // resultCode 1 and 2 are plain codes, and the other cases are view ids or the constants at
        // the end of this class.
        switch (resultCode){
            case 1:
                try {
                    // The dialogs and the pull indicator are cleared before any check, so they
                    // stop even when object is null or the reply failed.
                    hideProgressDialog();
                    hideCustomProgressDialog();
                    pullToRefreshListView.onRefreshComplete();
                    if(object!=null){
                        ResponseModel resp = (ResponseModel)object;
                        // Only code "200" counts as success; any other code goes to the toast
                        // branch below.
                        if(resp.code.equals("200")){
                            switch(resp.type){
                                case ORDER_LIST_REFRESH_TYPE:
                                    List<OrderModel> lists=(List<OrderModel>)resp.data;
                                    // A null or empty first page hides the list and shows
                                    // nothingLayout instead of keeping the old rows.
                                    if(lists!=null&&lists.size()>0){
                                        // The adapter now holds the reply list itself, so a later
                                        // append builds a new list rather than adding to this one.
                                        orderAdapter.mList = (List<OrderModel>) resp.data;
                                        orderAdapter.notifyDataSetChanged();
                                        pullToRefreshListView.setVisibility(View.VISIBLE);
                                        nothingLayout.setVisibility(View.GONE);
                                    }else{
                                        pullToRefreshListView.setVisibility(View.GONE);
                                        nothingLayout.setVisibility(View.VISIBLE);
                                    }
                                    break;

                                case ORDER_LIST_ADD_TYPE:
                                    // The current rows and then the new page are copied into a
                                    // fresh list; for example, 10 shown plus 10 received gives 20
                                    // rows in reply order.
                                    List<OrderModel> orderModelList = new ArrayList<OrderModel>();
                                    orderModelList.addAll(orderAdapter.mList);
                                    orderModelList.addAll((List<OrderModel>)resp.data);

                                    orderAdapter.mList = orderModelList;
                                    orderAdapter.notifyDataSetChanged();
                                    // The page counter rises only after an append. A failed
                                    // pull-up leaves it unchanged, so the next pull-up asks for
                                    // the same page. An empty page still advances it.
                                    currentPage += 1;
                                    break;
                                default:
                                    break;
                            }

                        }else{
                            // For a non-200 code, resp.data is shown as the message. The empty
                            // layout replaces the list only when the adapter has no rows, so rows
                            // already loaded stay visible after a failed pull-up.
                            NotifyMgr.showShortToast(String.valueOf(resp.data));
                            if(orderAdapter == null || orderAdapter.getCount() <= 0) {
                                pullToRefreshListView.setVisibility(View.GONE);
                                nothingLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch(Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case 2:
                try {
                    // Code 2 swaps the list for the no_internet layout, which stays until
                    // network_data_refresh_type hides it.
                    pullToRefreshListView.setVisibility(View.GONE);
                    no_internet.setVisibility(View.VISIBLE);
                } catch(Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // topButton scrolls the list back to its first row.
            case R.id.topButton:
                try {
                    pullToRefreshListView.getRefreshableView().smoothScrollToPosition(0);
                } catch(Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.goButton:
                try {
                    // Hands to_details_refresh_type and "2" to the app manager under id 20 before
                    // closing the host activity.
                    Global.mAppMgr.refreshActivityData(20, to_details_refresh_type, "2");
                    getActivity().finish();
                } catch(Throwable e) {
                    LogUtils.e(TAG,e);
                }
                break;
            case network_data_refresh_type:
                try {
                    // Handles network recovery as a full reload: it hides no_internet, resets the
                    // page to 1 and sends the same request as a pull-down, but also shows a
                    // progress dialog.
                    no_internet.setVisibility(View.GONE);
                    Map<String, Object> paramMap = new HashMap<String, Object>();
                    currentPage = 1;
                    paramMap.put("currentPage", currentPage);
                    paramMap.put("pageSize", PAGE_SIZE);
                    // Credentials are added only when an account is signed in; otherwise the
                    // request goes out without them.
                    if (Global.currentAccountModel != null) {
                        paramMap.put("username",Global.currentAccountModel.getUserName());
                        paramMap.put("password",Global.currentAccountModel.getPassword());
                    }
                    paramMap.put("orderStatus", "02");
                    // The anonymous fastjson TypeReference keeps the generic List<OrderModel>
                    // type, so the reply can be parsed into a typed list.
                    sendHttp(new TypeReference<List<OrderModel>>() {
                    }.getType(), Comm.orderlist, paramMap, ORDER_LIST_REFRESH_TYPE);
                    showProgressDialog();
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
        }
    }

    @Override
    public int getFragmentViewLayout() {
        // initUi looks up pullToRefreshListView, nothingLayout, no_internet and goButton in this
        // layout.
        return R.layout.fragment_order_all;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.info(TAG + "==>onViewCreated");
        // initUi must run first, because initData uses the list views and the reply handler needs
        // orderAdapter.
        initUi(view);
        initData();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment with the app manager under id 31; onDestroy clears the same id
        // with null, so the registration ends with the fragment.
        Global.mAppMgr.setActivtyDataRefreshListener(this, 31);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Global.mAppMgr.setActivtyDataRefreshListener(null, 31);
    }

    /**
     * 初始化组件
     * @param view
     */
    void initUi(View view) {
        try{
            mAppCompatActivity = (AppCompatActivity)getActivity();
            pullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.pullToRefreshListView);
            nothingLayout=(RelativeLayout)view.findViewById(R.id.nothingLayout);
            no_internet = (RelativeLayout) view.findViewById(R.id.no_internet);
            // goButton's click listener is this fragment.
            view.findViewById(R.id.goButton).setOnClickListener(this);
            // The list gets an empty adapter here, so it has one before the first reply replaces
            // its rows.
            List<OrderModel> list = new ArrayList<OrderModel>();
            orderAdapter = new OrderAdapter(mAppCompatActivity, list);
            pullToRefreshListView.getRefreshableView().setAdapter(orderAdapter);
            pullToRefreshListView.setOnRefreshListener(this);
            pullToRefreshListView.setOnItemClickListener(this);
        }catch(Throwable e){
            LogUtils.e(TAG,e);
        }

    }

    void initData(){
        try{
            // With no signed-in account, no request is sent and the empty layout is shown at once.
            if (Global.currentAccountModel != null) {
                Map<String, Object> paramMap = new HashMap<String, Object>();
                paramMap.put("currentPage", currentPage);
                paramMap.put("pageSize", PAGE_SIZE);
                paramMap.put("orderStatus", "02");
                paramMap.put("username",Global.currentAccountModel.getUserName());
                paramMap.put("password",Global.currentAccountModel.getPassword());
                sendHttp(new TypeReference<List<OrderModel>>() {
                }.getType(), Comm.orderlist, paramMap, ORDER_LIST_REFRESH_TYPE);
                // Result code 1 hides this dialog.
                showProgressDialog();
            } else {
                pullToRefreshListView.setVisibility(View.GONE);
                nothingLayout.setVisibility(View.VISIBLE);
            }
        }catch(Throwable e){
            LogUtils.e(TAG,e);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // Pull-down always restarts at page 1, and its reply replaces the whole list.
        currentPage = 1;
        paramMap.put("currentPage", currentPage);
        paramMap.put("pageSize", PAGE_SIZE);
        if (Global.currentAccountModel != null) {
            paramMap.put("username",Global.currentAccountModel.getUserName());
            paramMap.put("password",Global.currentAccountModel.getPassword());
        }
        paramMap.put("orderStatus", "02");
        sendHttp(new TypeReference<List<OrderModel>>() {
        }.getType(), Comm.orderlist, paramMap, ORDER_LIST_REFRESH_TYPE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // Asks for currentPage + 1 without changing currentPage; for example, after the first load
        // it asks for page 2, and the counter becomes 2 only when that reply is appended.
        paramMap.put("currentPage", currentPage + 1);
        paramMap.put("pageSize", PAGE_SIZE);
        if (Global.currentAccountModel != null) {
            paramMap.put("username",Global.currentAccountModel.getUserName());
            paramMap.put("password",Global.currentAccountModel.getPassword());
        }
        paramMap.put("orderStatus", "02");
        sendHttp(new TypeReference<List<OrderModel>>() {
        }.getType(), Comm.orderlist, paramMap, ORDER_LIST_ADD_TYPE);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The adapter index is one less than the reported position, so position 1 maps to
        // mList.get(0).
        OrderModel orderModel = orderAdapter.mList.get(position - 1);
        Intent intent = new Intent(getActivity(), OrderDetailsActivity_.class);
        // putExtra accepts an OrderModel only as a Serializable or Parcelable.
        intent.putExtra("order_details_data",orderModel);
        startActivity(intent);
    }

    /**
     * Passed to the app manager when goButton is handled.
     */
    public static final int to_details_refresh_type = 102;
    /**
     * Tag for page-1 requests, whose reply replaces the list.
     */
    private static final int ORDER_LIST_REFRESH_TYPE = 100;
    /**
     * Tag for pull-up requests, whose reply is appended.
     */
    private static final int ORDER_LIST_ADD_TYPE = 101;
    /**
     * Message code that triggers a full reload from page 1 in aidHandleMessage.
     */
    public static final int network_data_refresh_type = 108;      //网络恢复
}
