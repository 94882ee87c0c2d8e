/*
 * Lists the current account's voucher exchange records grouped by month, loading pages of ten that
 * start at page 1. The first load replaces the adapter's list and shows an empty layout when
 * nothing or an error comes back. Each pull-to-refresh requests the next page and appends it. When
 * the first group of a new page has the same yyyyMM value as the last shown group, its records are
 * merged into that group, so a month split across two pages appears as one group.
 */
package com.almelix.daydaycook.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.ExchangePointsRecyclerViewAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ExchangeMonthRecordModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.google.gson.reflect.TypeToken;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExchangeFragment extends BaseFragment {
    private static final String TAG = ExchangeFragment.class.getName();

    private RelativeLayout nothingLayout;
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private ExchangePointsRecyclerViewAdapter mAdapter;
    private int pageSize = 10;
    /**
     * Static, so the page index is shared by instances of this fragment; initData resets it
     * before each first load.
     */
    private static int currentPage = 1;
    /**
     * Request tags are echoed back in ResponseModel.type to tell a first-load reply from a
     * next-page reply.
     */
    private static final int get_List_date = 100;
    private static final int add_List_date = 101;
    /**
     * Applies replies to the list; a what of 1 carries the ResponseModel. Both dialogs and the
     * refresh spinner are cleared before obj is checked, so they close even when obj is null.
     */
    @Override
    public void aidHandleMessage(int what, Object obj) {
        switch (what){
            case 1:
                hideCustomProgressDialog();
                dismissProgressDialog();
                pullToRefreshRecyclerView.onRefreshComplete();
                if (obj != null) {
                    ResponseModel responseModel = (ResponseModel) obj;
                    if (!responseModel.code.equals("200")) {
                        // A failed first load only shows the empty layout. A failed next-page load
                        // shows the server's message and steps currentPage back, so the following
                        // pull retries the same page.
                        if(get_List_date == responseModel.type){
                            nothingLayout.setVisibility(View.VISIBLE);
                        }else{
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                            if(responseModel.type == add_List_date){
                                currentPage--;
                            }else{
                                pullToRefreshRecyclerView.setVisibility(View.GONE);
                            }
                        }
                        return;
                    }
                    switch (responseModel.type){
                        case get_List_date:
                            ArrayList<ExchangeMonthRecordModel> getDateFromServer = (ArrayList<ExchangeMonthRecordModel>)responseModel.data;
                            // A null or empty first page shows the empty layout and leaves the
                            // adapter's list as it was.
                            if(getDateFromServer != null && getDateFromServer.size() > 0){
                                nothingLayout.setVisibility(View.GONE);
                                mAdapter.mList = getDateFromServer;
                                mAdapter.notifyDataSetChanged();
                            }else{
                                nothingLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case add_List_date:
                            ArrayList<ExchangeMonthRecordModel> addList = (ArrayList<ExchangeMonthRecordModel>)responseModel.data;
                            if(addList != null && addList.size() > 0){
                                // Only the first returned group is compared with the last shown
                                // group; any further groups are appended unchanged.
                                ExchangeMonthRecordModel amrm = addList.get(0);
                                // With no group shown yet, nothing can be merged and all groups
                                // are appended.
                                if(mAdapter.mList.isEmpty()){
                                    nothingLayout.setVisibility(View.GONE);
                                    mAdapter.mList.addAll(addList);
                                    mAdapter.notifyDataSetChanged();
                                    break;
                                }
                                ExchangeMonthRecordModel amrm2 = mAdapter.mList.get(mAdapter.mList.size() - 1);
                                // same month as the last shown group: merge its records into that group
                                if(amrm.yyyyMM.equals(amrm2.yyyyMM)){
                                    // Example: if the last shown group has 3 records and the new
                                    // page's first group has the same month with 2 records plus
                                    // one more group, the last group ends up with 5 records and
                                    // one group is appended.
                                    amrm2.monthRecords.addAll(amrm.monthRecords);
                                    mAdapter.mList.set(mAdapter.mList.size() - 1, amrm2);
                                    if(addList.size() > 1){
                                        for(int i = 1; i < addList.size(); ++i){
                                            mAdapter.mList.add(addList.get(i));
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }else{
                                    mAdapter.mList.addAll(addList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            break;
                    }
                }
                break;
            case 0:
                break;
        }
    }

    @Override
    public int getFragmentViewLayout() {
        return R.layout.fragment_exchange;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUi(view);
        initData();
    }

    /**
     * Resets the static page index to 1 before the first load, so paging restarts no matter what
     * an earlier instance left behind. The uid comes from the globally held current account.
     */
    private void initData() {
        HashMap<String,Object> map = new HashMap<>();
        map.put("uid", Global.currentAccountModel.getId());
        currentPage = 1;
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);

        this.sendHttp(new TypeToken<List<ExchangeMonthRecordModel>>(){}.getType(),Comm.voucherRecord,map, get_List_date);
        showProgressDialog();
    }

    private void initUi(View view) {
        nothingLayout = (RelativeLayout)view.findViewById(R.id.nothingLayout);
        pullToRefreshRecyclerView = (PullToRefreshRecyclerView)view.findViewById(R.id.pullToRefreshRecyclerView);
        mAdapter = new ExchangePointsRecyclerViewAdapter(getContext(), new ArrayList<ExchangeMonthRecordModel>());
        pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        pullToRefreshRecyclerView.getRefreshableView().setAdapter(mAdapter);
        // This single-direction listener makes each pull load the next page.
        pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                HashMap<String,Object> map = new HashMap<>();
                map.put("uid", Global.currentAccountModel.getId());
                // The pre-increment writes the new page number into both currentPage and the
                // request before it is sent. aidHandleMessage lowers it again if the reply fails.
                map.put("currentPage", ++currentPage);
                map.put("pageSize", pageSize);

                ExchangeFragment.this.sendHttp(new TypeToken<List<ExchangeMonthRecordModel>>(){}.getType(),Comm.voucherRecord,map, add_List_date);
            }
        });
    }
}
