/*
 * Shows a paged list of notification messages loaded over HTTP, with pull-to-refresh. The first
 * load and pull-down ask for page 1 and replace the list, while pull-up asks for the next page and
 * appends to it. Replies arrive asynchronously in aidHandleMessage, and the request-type tag on
 * each reply decides whether to replace, append or show the empty view. The page counter is
 * static, so every instance of this fragment shares it. It is moved forward before a pull-up
 * request and moved back when that page is empty, fails or the network drops. Tapping a message
 * opens order details for the message's related id.
 */
package com.almelix.daydaycook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.OrderDetailsActivity_;
import com.almelix.daydaycook.adapter.NotifyAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.NotifyModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotifyFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener {


    private static final String TAG = NotifyFragment.class.getName();
    private NotifyAdapter adapter;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Request tag for the first load from initData; its reply replaces the adapter list, just as a
     * pull-down reply does.
     */
    private static final int RECEIVERLIST_REFRESH_TYPE = 220;
    /**
     * Holds the page most recently requested, not the page confirmed. It is reset to 1 for full
     * loads and pre-incremented for pull-up, so failure paths must decrement it to stay in step
     * with the rows shown.
     */
    private static int currentPage = 1;
    /**
     * Is true only between a pull-up request and its reply or a network failure, so the disconnect
     * branch knows whether there is a page increment to undo.
     */
    private boolean loadingMore;
    private static int pageSize = 10;
    private RelativeLayout nothingLayout, no_internet;
    private static final int index_refresh_type = 221;
    private static final int add_refresh_type = 222;

    /**
     * Handles results by code: 7259 retries after a network outage, 1 carries an HTTP reply, and 2
     * reports a lost connection.
     */
    @Override
    public void aidHandleMessage(int what, Object data) {
        switch (what) {
            case 7259:
                // Hides the no-network banner and reloads from page 1, which also resets the page
                // counter.
                no_internet.setVisibility(View.GONE);
                initData();
                break;
            case 1:// 请求返回，隐藏进度框
                loadingMore = false;
                // With no reply body, the spinners and the pull state are still cleared so the
                // list does not stay stuck refreshing, and the rows are left as they were.
                if (data == null) {
                    hideCustomProgressDialog();
                    hideProgressDialog();
                    pullToRefreshListView.onRefreshComplete();
                    return;
                }
                ResponseModel responseModel = (ResponseModel) data;
                hideCustomProgressDialog();
                hideProgressDialog();
                pullToRefreshListView.onRefreshComplete();
                if (responseModel.code.equals("200")) {
                    switch (responseModel.type) {
                        case index_refresh_type:
                            List<NotifyModel> indexList = (List<NotifyModel>) responseModel.data;
                            if (indexList != null && indexList.size() > 0) {
                                nothingLayout.setVisibility(View.INVISIBLE);
                                pullToRefreshListView.setVisibility(View.VISIBLE);
                                // The adapter now holds the reply's own list object, so later
                                // pull-up pages are added into that same list.
                                adapter.mlist = indexList;
                                adapter.notifyDataSetChanged();
                            } else {
                                nothingLayout.setVisibility(View.VISIBLE);
                                pullToRefreshListView.setVisibility(View.INVISIBLE);
                            }
                            break;

                        case add_refresh_type:
                            List<NotifyModel> nodifyModelList = (List<NotifyModel>) responseModel.data;
                            if (nodifyModelList != null && nodifyModelList.size() > 0) {
                                // Appends the new page in place, for example 10 existing rows plus
                                // a full page of 10 gives 20 rows.
                                adapter.mlist.addAll(nodifyModelList);
                                adapter.notifyDataSetChanged();
                            } else {
                                // Undoes the pull-up increment so the next pull-up asks for the
                                // same page again. For example, the counter went from 2 to 3, page
                                // 3 came back empty, and it returns to 2.
                                currentPage--;
                                NotifyMgr.showShortToast("没有更多内容了！");
                            }
                            break;
                        case RECEIVERLIST_REFRESH_TYPE:
                            List<NotifyModel> receiverList = (List<NotifyModel>) responseModel.data;
                            if (receiverList != null && receiverList.size() > 0) {
                                nothingLayout.setVisibility(View.INVISIBLE);
                                pullToRefreshListView.setVisibility(View.VISIBLE);
                                adapter.mlist = receiverList;
                                adapter.notifyDataSetChanged();
                            } else {
                                nothingLayout.setVisibility(View.VISIBLE);
                                pullToRefreshListView.setVisibility(View.INVISIBLE);
                            }
                            break;

                        default:
                            break;
                    }
                } else {
                    // On a non-200 code, the server's data is shown as toast text and the empty
                    // view replaces the list, even if rows had loaded before.
                    NotifyMgr.showShortToast(responseModel.data + "");
                    nothingLayout.setVisibility(View.VISIBLE);
                    pullToRefreshListView.setVisibility(View.INVISIBLE);
                    if (responseModel.type == add_refresh_type) {
                        currentPage--;
                    }
                }
                break;

            case 2:// 网络断开时显示无网络提示
                // Only a pending pull-up has advanced the counter, so only then is it rolled back.
                if (loadingMore) {
                    currentPage--;
                    loadingMore = false;
                }
                pullToRefreshListView.onRefreshComplete();
                no_internet.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onViewCreated(
            View view,
            @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.info(TAG + "==>onViewCreated");
        // Registers this fragment under key 52 so that data pushed for that key reaches
        // aidHandleMessage; onDestroy clears the same key with null. initUi runs before initData
        // so the views used by the reply handler exist before any reply can arrive.
        Global.mAppMgr.setActivtyDataRefreshListener(this,
                52);
        initUi(view);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Global.mAppMgr.setActivtyDataRefreshListener(null,
                52);
    }

    /**
     * Resets to page 1, sends the account credentials with the paging values, tags the request for
     * a full replace, and shows a blocking progress dialog.
     */
    private void initData() {
        //获取消息
        HashMap<String, Object> params = new HashMap<>();
        currentPage = 1;
        params.put("username", Global.currentAccountModel.getUserName());
        params.put("password", Global.currentAccountModel.getPassword());
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);

        // The anonymous TypeToken subclass keeps the generic type, so the reply can be parsed as
        // List<NotifyModel> rather than a raw list.
        sendHttp(new TypeToken<List<NotifyModel>>() {
                 }.getType(), Comm.tipMessList, params,
                RECEIVERLIST_REFRESH_TYPE);
        showProgressDialog();
    }

    private void initUi(View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        nothingLayout = (RelativeLayout) view.findViewById(R.id.nothingLayout);
        no_internet = (RelativeLayout) view.findViewById(R.id.no_internet);
        // The adapter starts with an empty list, so nothing shows until the first reply replaces
        // it.
        adapter = new NotifyAdapter(getActivity(), new ArrayList<NotifyModel>());
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnItemClickListener(this);
    }

    @Override
    public int getFragmentViewLayout() {
        return R.layout.fragment_notify;
    }

    /**
     * Sends the same page-1 request as initData but with the pull-down tag and no progress dialog.
     * onRefreshComplete in the reply handler ends the pull gesture.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        HashMap<String, Object> params = new HashMap<>();
        currentPage = 1;
        params.put("username", Global.currentAccountModel.getUserName());
        params.put("password", Global.currentAccountModel.getPassword());
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        Type type = new TypeToken<List<NotifyModel>>() {
        }.getType();
        sendHttp(type, Comm.tipMessList, params, index_refresh_type);// 查询消息接口
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        HashMap<String, Object> params = new HashMap<>();

        params.put("username", Global.currentAccountModel.getUserName());
        params.put("password", Global.currentAccountModel.getPassword());
        // Set before sending so that a disconnect arriving after this point knows to undo the
        // increment below.
        loadingMore = true;
        // Pre-increments, so after page 1 has loaded this asks for page 2 and the counter already
        // reads 2.
        params.put("currentPage", ++currentPage);
        params.put("pageSize", pageSize);

        Type type = new TypeToken<List<NotifyModel>>() {
        }.getType();
        sendHttp(type, Comm.tipMessList, params, add_refresh_type);// 加载下一页消息
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Reads the item through the list view's own adapter rather than the NotifyAdapter, so
        // position mapping follows whatever adapter the list wraps. A null item opens nothing.
        NotifyModel nm = (NotifyModel) parent.getAdapter().getItem(position);
        if (nm != null) {
            Intent intent = new Intent(getActivity(), OrderDetailsActivity_.class);
            // Passes only the message's related id, under the "order_details_id" key.
            intent.putExtra("order_details_id", nm.getRelId());
            startActivity(intent);
        }

    }
}
