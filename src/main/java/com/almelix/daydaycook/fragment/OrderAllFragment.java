/*
 * Shows the user's orders as a paged list with pull-to-refresh. The first load, pull-down and
 * network-restore message each request page 1 tagged ORDER_LIST_REFRESH_TYPE, and the reply
 * replaces the list. Pull-up requests currentPage + 1 tagged ORDER_LIST_ADD_TYPE, and only a
 * successful reply appends the rows and advances currentPage. Replies and UI events meet in
 * aidHandleMessage, which catches and logs any Throwable. The fragment registers for pushed data
 * under key 27 from onCreate until onDestroy. Tapping a row opens order details with the whole
 * OrderModel attached.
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderAllFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2,
		AdapterView.OnItemClickListener {
	private static final String TAG = OrderAllFragment.class.getName();
	/**
	 * Public tag that the goButton branch sends, under key 20, through
	 * Global.mAppMgr.refreshActivityData.
	 */
	public static final int to_details_refresh_type = 102;
	/**
	 * Public message code; on receipt the fragment hides the no-network banner and reloads page 1.
	 */
	public static final int network_data_refresh_type = 108;
	private static final int ORDER_LIST_REFRESH_TYPE = 100;
	private static final int ORDER_LIST_ADD_TYPE = 101;
	private static final int PAGE_SIZE = 10;
	PullToRefreshListView pullToRefreshListView;
	RelativeLayout nothingLayout, no_internet;
	AppCompatActivity mAppCompatActivity;
	OrderAdapter orderAdapter;
	/**
	 * The last page confirmed loaded. Pull-up reads it without changing it, and only the append
	 * reply moves it forward.
	 */
	int currentPage = 1;
	Activity mActivity;
	@Override
	public int getFragmentViewLayout() {
		return R.layout.fragment_order_all;
	}

	@Override
	public void aidHandleMessage(int what, Object data) {
		try {

			switch (what) {
                // The goButton view id doubles as a message code here. The branch pushes a refresh
                // with tag 102 and value "2" under key 20, then closes the host activity.
                case R.id.goButton: {
                    Global.mAppMgr.refreshActivityData(
                            20, to_details_refresh_type, "2");                    getActivity().finish();
                    break;
                }
                case R.id.topButton: {
                    pullToRefreshListView.getRefreshableView().smoothScrollToPosition(0);
                    break;
                }
                case 1: {
                    // The dialog and pull state are cleared before the null check, so a reply with
                    // no body only stops the spinners.
                    hideProgressDialog();
                    pullToRefreshListView.onRefreshComplete();
                    if (data != null) {
                        ResponseModel rm = (ResponseModel) data;
                        if (rm.code.equals("200")) {
                            switch (rm.type) {
                                case ORDER_LIST_REFRESH_TYPE: {
                                    hideCustomProgressDialog();
                                    hideProgressDialog();
                                    List<OrderModel> orderModelList = (List<OrderModel>) rm.data;
                                    if (orderModelList != null && orderModelList.size() > 0) {
                                        // Replaces the adapter's list with the reply list,
                                        // dropping any pages appended before.
                                        orderAdapter.mList = (List<OrderModel>) rm.data;
                                        orderAdapter.notifyDataSetChanged();
                                        pullToRefreshListView.setVisibility(View.VISIBLE);
                                        nothingLayout.setVisibility(View.GONE);
                                    } else {
                                        pullToRefreshListView.setVisibility(View.GONE);
                                        nothingLayout.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                }
                                case ORDER_LIST_ADD_TYPE: {
                                    // Builds a fresh list from the old rows plus the new page
                                    // instead of adding in place, then swaps it into the adapter.
                                    List<OrderModel> tempList = new ArrayList<>();
                                    tempList.addAll(orderAdapter.mList);
                                    tempList.addAll((List<OrderModel>) rm.data);
                                    orderAdapter.mList = tempList;
                                    orderAdapter.notifyDataSetChanged();
                                    // Advances the page only after success. For example, with
                                    // currentPage 1, pull-up asks for page 2 and this sets it to
                                    // 2, while a failed reply leaves it at 1 so the next pull-up
                                    // asks for page 2 again.
                                    currentPage++;
                                    break;
                                }
                            }
                        } else {
                            NotifyMgr.showShortToast(rm.data + "");
                            // When rows already exist they stay visible after an error, and only
                            // an empty adapter switches to the empty view.
                            if (orderAdapter != null && orderAdapter.getCount() > 0) {
                            } else {
                                pullToRefreshListView.setVisibility(View.GONE);
                                nothingLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                }
                case 2: {
                    // The list is hidden in favour of the no-network banner, whatever rows it
                    // held.
                    pullToRefreshListView.setVisibility(View.GONE);
                    no_internet.setVisibility(View.VISIBLE);
                    break;
                }
                case network_data_refresh_type: {
                    no_internet.setVisibility(View.GONE);
                    HashMap<String,Object>params = new HashMap<>();
                    currentPage = 1;
                    params.put("currentPage",currentPage);
                    params.put("pageSize",PAGE_SIZE);
                    // Credentials are added only when an account is present; without one the
                    // page-1 request is still sent without them.
                    if (Global.currentAccountModel != null) {
                        params.put("username", Global.currentAccountModel.getUserName());
                        params.put("password", Global.currentAccountModel.getPassword());
                    }
                    Type type = new TypeReference<List<OrderModel>>() {
                    }.getType();
                    sendHttp(type, Comm.orderlist, params, ORDER_LIST_REFRESH_TYPE);
                    showProgressDialog();
                }
            }
		} catch (Throwable e) {
			// Any exception in these branches, including a failed cast of the reply data, is
			// logged and swallowed so the handler returns normally.
			LogUtils.e(TAG, e);
		}
	}

	@Override
	public void onViewCreated(
			View view,
			@Nullable
            Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtils.info(TAG + "==>onViewCreated");
		initUi(view);
		initData();
	}

	@Override
	public void onCreate(
			@Nullable
            Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers in onCreate, before the view exists, so a message with code 2 or 108 arriving
		// before initUi would reach null views and be caught by the handler's catch block.
		Global.mAppMgr.setActivtyDataRefreshListener(this,
				27);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Global.mAppMgr.setActivtyDataRefreshListener(null,
				27);
	}

	/**
	 * Caches the host activity as AppCompatActivity for use as the adapter's context in initData.
	 * If that cast or a view lookup throws, the exception is logged and every later assignment in
	 * the block is skipped.
	 */
	void initUi(
			View view) {
		try {
			mAppCompatActivity = (AppCompatActivity) getActivity();

			pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
			nothingLayout = (RelativeLayout) view.findViewById(R.id.nothingLayout);
			no_internet = (RelativeLayout) view.findViewById(R.id.no_internet);
			// Routes goButton clicks to this fragment as the click listener.
			view.findViewById(R.id.goButton).setOnClickListener(this);

			pullToRefreshListView.setOnRefreshListener(this);
			pullToRefreshListView.setOnItemClickListener(this);

		} catch (
				Throwable e
		) {
			LogUtils.e(TAG, e);
		}

	}

	/**
	 * Must run after initUi, since it uses the list view and the cached activity. It installs an
	 * empty adapter, then requests page 1 only for a signed-in account and shows the empty view
	 * otherwise.
	 */
	void initData() {
		try {

			List<OrderModel> list = new ArrayList<>();
			orderAdapter = new OrderAdapter(mAppCompatActivity, list);
			pullToRefreshListView.setAdapter(orderAdapter);
			if (Global.currentAccountModel != null) {
				HashMap<String,Object>params = new HashMap<>();
				currentPage = 1;
				params.put("currentPage",currentPage);
				params.put("pageSize",PAGE_SIZE);
				params.put("username", Global.currentAccountModel.getUserName());
				params.put("password", Global.currentAccountModel.getPassword());
				Type type = new TypeReference<List<OrderModel>>() {
				}.getType();
				sendHttp(type, Comm.orderlist, params, ORDER_LIST_REFRESH_TYPE);
				showProgressDialog();
			} else {
				pullToRefreshListView.setVisibility(View.GONE);
				nothingLayout.setVisibility(View.VISIBLE);
			}

		} catch (
				Throwable e
		) {
			LogUtils.e(TAG, e);
		}
	}

	/**
	 * Resets currentPage to 1 before building the request, so a later pull-up asks for page 2 even
	 * if the reply has not yet arrived. No progress dialog is shown here.
	 */
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase refreshView) {
		HashMap<String,Object>params = new HashMap<>();
		currentPage = 1;
		params.put("currentPage",currentPage);
		params.put("pageSize",PAGE_SIZE);
		if (Global.currentAccountModel != null) {
			params.put("username", Global.currentAccountModel.getUserName());
			params.put("password", Global.currentAccountModel.getPassword());
		}
		Type type = new TypeReference<List<OrderModel>>() {
		}.getType();
		sendHttp(type, Comm.orderlist, params, ORDER_LIST_REFRESH_TYPE);

	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase refreshView) {
		HashMap<String,Object>params = new HashMap<>();
		// Sends currentPage + 1 without storing it, so the counter changes only in the
		// ORDER_LIST_ADD_TYPE reply branch.
		params.put("currentPage",currentPage + 1);
		params.put("pageSize",PAGE_SIZE);
		if (Global.currentAccountModel != null) {
			params.put("username", Global.currentAccountModel.getUserName());
			params.put("password", Global.currentAccountModel.getPassword());
		}
		Type type = new TypeReference<List<OrderModel>>() {
		}.getType();
		sendHttp(type, Comm.orderlist, params, ORDER_LIST_ADD_TYPE);

	}


	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// the list has a refresh header, so positions are shifted by one
		OrderModel orderModel =orderAdapter.mList.get(position-1);
		Intent orderDetailIntent = new Intent(getActivity(), OrderDetailsActivity_.class);
		// Attaches the whole model rather than an id; putExtra compiles for it only because
		// OrderModel is Serializable or Parcelable.
		orderDetailIntent.putExtra("order_details_data", orderModel);
		startActivity(orderDetailIntent);
	}
}
