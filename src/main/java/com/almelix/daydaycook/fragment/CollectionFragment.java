/*
 * Loads a user's records from Comm.scoreRecord page by page and shows them in a pull-to-refresh
 * list of month groups (AddMonthRecordModel, each holding yyyyMM and monthRecords). onViewCreated
 * resets the page to 1, builds the views and adapter, then requests the first page. Each pull
 * requests the next page. aidHandleMessage receives every response: it replaces the list for the
 * first page and merges later pages into it. currentPage is the state shared between the request
 * side and the response side.
 */
package com.almelix.daydaycook.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.AddPointsRecyclerViewAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.AddMonthRecordModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionFragment extends BaseFragment {
    private static final String TAG = CollectionFragment.class.getName();
    /**
     * Request codes passed to sendHttp and matched against response.type in aidHandleMessage: 101
     * for a following page, 100 for the first page.
     */
    private static final int add_List_date = 101;
    private static final int get_List_date = 100;
    private RelativeLayout nothingLayout;
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    /**
     * Static, so one value is shared by every instance of this class. It is reset to 1 in
     * onViewCreated, raised before each pull request and lowered again when that request fails.
     */
    private static int currentPage;
    private int pageSize = 10;    //分页
    private AddPointsRecyclerViewAdapter mAdapter;

    @Override
    public int getFragmentViewLayout() {
        return R.layout.fragment_collection;
    }

    @Override
    public void aidHandleMessage(int what, Object obj) {
        switch (what) {
            case 1:
                hideCustomProgressDialog();
                dismissProgressDialog();
                // Runs before the response is checked, so the pull indicator stops on success, on
                // failure and on a null response alike.
                pullToRefreshRecyclerView.onRefreshComplete();
                if (obj != null) {
                    ResponseModel response = (ResponseModel) obj;
                    if (!response.code.equals("200")) {

                        // A failed first page shows the empty layout. A failed next page undoes
                        // the ++currentPage from onRefresh, so the next pull asks for the same
                        // page again.
                        if (get_List_date == response.type) {
                            nothingLayout.setVisibility(View.VISIBLE);
                        } else if (response.type == add_List_date) {
                            currentPage--;
                        } else {
                            pullToRefreshRecyclerView.setVisibility(View.GONE);
                        }
                        return;
                    }
                    switch (response.type) {
                        case get_List_date:
                            ArrayList<AddMonthRecordModel> getDateFromServer = (ArrayList<AddMonthRecordModel>) response.data;
                            if (getDateFromServer != null && getDateFromServer.size() > 0) {
                                nothingLayout.setVisibility(View.GONE);
                                // The adapter now holds the response list itself rather than a
                                // copy, and later pages are merged into that object. An empty
                                // first page leaves the views as they are.
                                mAdapter.mList = getDateFromServer;
                                mAdapter.notifyDataSetChanged();
                            }
                            break;
                        case add_List_date:
                            ArrayList<AddMonthRecordModel> addList = (ArrayList<AddMonthRecordModel>) response.data;
                            if (addList != null && addList.size() > 0) {
                                AddMonthRecordModel amrm = addList.get(0);
                                // If the adapter holds no group yet, the whole page is appended.
                                AddMonthRecordModel amrm2 = mAdapter.mList.isEmpty() ? null : mAdapter.mList.get(mAdapter.mList.size() - 1);
                                // A page can continue the month that ended the previous page. For
                                // example, the adapter ends with month M holding 3 records and the
                                // new page starts with M (2 records) and then N: M grows to 5
                                // records and N is appended as a new group.
                                if (amrm2 != null && amrm.yyyyMM.equals(amrm2.yyyyMM)) {
                                    amrm2.monthRecords.addAll(amrm.monthRecords);
                                    // Stores the same object back at its own index, so the list's
                                    // last slot keeps the merged group.
                                    mAdapter.mList.set(mAdapter.mList.size() - 1, amrm2);
                                    if (addList.size() > 1) {
                                        // The groups after the first one are always new months, so
                                        // they are appended unchanged.
                                        for (int i = 1; i < addList.size(); i++) {
                                            mAdapter.mList.add(addList.get(i));
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // 新一页从新的月份开始，整页追加
                                    mAdapter.mList.addAll(addList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initData: the request reads currentPage. initUi must also run first,
        // because the response handler uses mAdapter and the views.
        currentPage = 1;
        initUi(view);
        initData();
    }

    private void initData() {
        HashMap<String, Object> map = new HashMap<>();
        // Global.currentAccountModel must be non-null here, since getId is called on it without a
        // check.
        map.put("uid", Global.currentAccountModel.getId());
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);
        sendHttp(new TypeToken<List<AddMonthRecordModel>>() {
        }.getType(), Comm.scoreRecord, map, get_List_date);
        showProgressDialog();
    }

    private void initUi(View view) {
        nothingLayout = (RelativeLayout) view.findViewById(R.id.nothing_layout);
        pullToRefreshRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.ptrrecv_refreshRecyView);
        // Starts with an empty list, so the mList.isEmpty() check in the next-page branch works
        // before the first page arrives.
        mAdapter = new AddPointsRecyclerViewAdapter(getContext(), new ArrayList<AddMonthRecordModel>());
        pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        pullToRefreshRecyclerView.getRefreshableView().setAdapter(mAdapter);
        pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {

            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("uid", Global.currentAccountModel.getId());
                // Pre-increment, so the first pull asks for page 2 after initData asked for page
                // 1.
                map.put("currentPage", ++currentPage);
                map.put("pageSize", pageSize);
                sendHttp(new TypeToken<List<AddMonthRecordModel>>() {
                }.getType(), Comm.scoreRecord, map, add_List_date);
            }
        });
    }
}
