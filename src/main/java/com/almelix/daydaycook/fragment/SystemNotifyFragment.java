/*
 * Shows the signed-in account's system notifications as a paged pull-to-refresh list, and opens a
 * matching screen when one is tapped. The first load, a pull-down and a pull-up each post a
 * request to Comm.getNotifyList with uid, currentPage, pageSize and a type code. aidHandleMessage
 * later reads that code back from the reply to decide whether to replace or extend the adapter's
 * list. A short page or a failed request leaves a marker item at the end, titled with
 * sys_default_notify_title. Messages 2 and 7259 show and hide the no-internet view; 7259 also
 * reloads page 1.
 */
package com.almelix.daydaycook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.ActiveDetailsActivity;
import com.almelix.daydaycook.activity.ActiveDetailsShowPicActivity;
import com.almelix.daydaycook.activity.CookingClassDetailsActivity;
import com.almelix.daydaycook.activity.DetailsRecipeActivity;
import com.almelix.daydaycook.activity.DetailsThemeActivity;
import com.almelix.daydaycook.activity.DiscountListActivity;
import com.almelix.daydaycook.activity.ExchangeRecordActivity;
import com.almelix.daydaycook.activity.LoadUrl3Activity_;
import com.almelix.daydaycook.activity.LoadUrlActivity_;
import com.almelix.daydaycook.adapter.SysNotifyAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SysNotifyModel;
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

/**
 * Serves as its own refresh listener for the pull-to-refresh list and as the item-click listener
 * of the inner ListView, both wired in initUi.
 */
public class SystemNotifyFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    /**
     * Starts with an empty list. aidHandleMessage then replaces or appends to its mlist field
     * directly and calls notifyDataSetChanged after each change.
     */
    private SysNotifyAdapter adapter;
    private static final String TAG = SystemNotifyFragment.class.getName();
    private PullToRefreshListView pullToRefreshListView;
    /**
     * The paging state is static, so it is shared by every instance of this fragment and survives
     * recreation. The first load and the pull-down refresh reset it to 1.
     */
    private static int currentPage = 1;
    /**
     * A reply with at most pageSize - 1 items (9 here) is treated as the last page. Exactly 10
     * items add no marker, so another pull-up can follow.
     */
    private static int pageSize = 10;
    /**
     * These type codes are handed to sendHttp and read back from ResponseModel.type to tell apart
     * the first load (220), the pull-down (221) and the pull-up (222) replies.
     */
    private static final int RECEIVERLIST_REFRESH_TYPE = 220;
    private static final int index_refresh_type = 221;
    private static final int add_refresh_type = 222;
    private RelativeLayout no_internet;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.info(TAG + "==>onViewCreated");
        Global.mAppMgr.setActivtyDataRefreshListener(this, 51);
        // initUi must run before initData, because the reply handler uses pullToRefreshListView,
        // no_internet and adapter, which initUi sets.
        initUi(view);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onViewCreated by passing null for the same slot 51.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 51);
    }

    /**
     * Requests page 1 with type code 220. It runs when the view is created and again when message
     * 7259 arrives.
     */
    private void initData() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        currentPage = 1;
        map.put("uid", Global.currentAccountModel.getId());
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);
        // The anonymous TypeToken subclass keeps the generic List<SysNotifyModel> type at runtime,
        // so sendHttp gets the full element type for the reply. aidHandleMessage later casts
        // ResponseModel.data to that list.
        Type reviceType = new TypeToken<List<SysNotifyModel>>() {
        }.getType();
        sendHttp(reviceType, Comm.getNotifyList, map, RECEIVERLIST_REFRESH_TYPE);
        showProgressDialog();
    }

    private void initUi(View view) {
        pullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.pullToRefreshListView);
        no_internet = (RelativeLayout) view.findViewById(R.id.no_internet);
        adapter = new SysNotifyAdapter(getActivity(), new ArrayList<SysNotifyModel>());
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(this);
        // The click listener is set on the inner ListView from getRefreshableView, so the
        // positions it reports are that ListView's, which onItemClick shifts by one.
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
    }

    @Override
    public int getFragmentViewLayout() {
        return R.layout.fragment_systemnotify;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        currentPage = 1;
        map.put("uid", Global.currentAccountModel.getId());
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);
        Type reviceType = new TypeToken<List<SysNotifyModel>>() {
        }.getType();
        sendHttp(reviceType, Comm.getNotifyList, map, index_refresh_type);
        showProgressDialog();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The page is advanced before the request is sent. If the reply fails or is empty,
        // aidHandleMessage steps it back: a failure on page 3 leaves currentPage at 2, and the
        // next pull-up asks for 3 again.
        currentPage = currentPage + 1;
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);
        map.put("uid", Global.currentAccountModel.getId());
        Type reviceType = new TypeToken<List<SysNotifyModel>>() {
        }.getType();
        sendHttp(reviceType, Comm.getNotifyList, map, add_refresh_type);
        showProgressDialog();
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Subtracts one from the clicked position before the adapter lookup, so ListView row 1
        // maps to adapter item 0.
        SysNotifyModel snm = adapter.getItem(position - 1);
        LogUtils.e(TAG, "snm===>" + snm.toString());
        //解析跳转类型  1：跳h5  2：活动页 3:资讯页  4:课程 5:商超推荐  6:积分换礼
        if(!TextUtils.isEmpty(snm.sourceType)){
            switch (snm.sourceType) {
                case "00"://00-食谱
                    Intent  intent = new Intent();
                    intent.setClass(getActivity(), DetailsRecipeActivity.class);
                    // linkUrl must hold a numeric id here. Integer.valueOf throws
                    // NumberFormatException if it is not a decimal integer, and the same holds for
                    // the other Integer.valueOf calls below.
                    intent.putExtra("ids", Integer.valueOf(snm.linkUrl));
                    startActivity(intent);
                    return;
                case "01"://01-专题
                    Intent  intent1 = new Intent();
                    intent1.setClass(getActivity(),
                            DetailsThemeActivity.class);
                    intent1.putExtra("ids", Integer.valueOf(snm.linkUrl));
                    startActivity(intent1);
                    return;
            }

        }

        // linkType values outside 1 to 6 start no screen, so such a tap has no effect.
        if (snm.linkType == 3) {//资讯
            Intent inten = new Intent(getActivity(), LoadUrl3Activity_.class);
            inten.putExtra("PGC_RECUIT_URL", snm.linkUrl);
            inten.putExtra("TITLE", snm.title);
            inten.putExtra("SHARE_IMG", snm.imageUrl);
            // A link containing coupon.html also sets IS_COUPON_SHARE to true for the web page
            // screen.
            if(snm.linkUrl.contains("coupon.html")){
                inten.putExtra("IS_COUPON_SHARE", true);
            }
            startActivity(inten);
        } else if(snm.linkType == 2){//活动
            Intent intent2 = new Intent();
            // Only activityCode activity_shequ opens the picture-style detail screen. Every other
            // code, including null, opens ActiveDetailsActivity; both get the numeric id from
            // linkUrl.
            if("activity_shequ".equals(snm.activityCode)){
                intent2.setClass(getContext(),
                        ActiveDetailsShowPicActivity.class);
                intent2.putExtra("ids", Integer.valueOf(snm.linkUrl));
            }else {
                intent2.setClass(getContext(),
                        ActiveDetailsActivity.class);
                intent2.putExtra("ids", Integer.valueOf(snm.linkUrl));
            }
            startActivity(intent2);


        }else if (snm.linkType == 1) { //h5
            Intent inten = new Intent(getActivity(), LoadUrlActivity_.class);
            inten.putExtra("url", snm.linkUrl);
            inten.putExtra("title", snm.title);
            startActivity(inten);
        }else if(snm.linkType == 4){
            Intent intent2 = new Intent();
            intent2.setClass(getActivity(),
                    CookingClassDetailsActivity.class);
            intent2.putExtra("courseId", Integer.valueOf(snm.linkUrl));
            startActivity(intent2);

        }else if(snm.linkType == 5){
            Intent intent2 = new Intent(getActivity(), DiscountListActivity.class);
            // Only linkUrl values 1 and 2 start DiscountListActivity, passing that same number as
            // has_flashsales_has_discount. Any other value starts nothing.
            switch (snm.linkUrl){
                case "1":
                    intent2.putExtra("has_flashsales_has_discount", 1);
                    startActivity(intent2);
                    break;
                case "2":
                    intent2.putExtra("has_flashsales_has_discount",2);
                    startActivity(intent2);
                    break;
            }
        } else if(snm.linkType == 6){//积分换礼
            Intent  intent4 = new Intent(getContext(), ExchangeRecordActivity.class);
            startActivity(intent4);
        }
    }

    @Override
    public void aidHandleMessage(int message_what, Object message_obj) {
        switch (message_what) {
            case 2:
                pullToRefreshListView.onRefreshComplete();
                no_internet.setVisibility(View.VISIBLE);
                break;
            case 7259:
                no_internet.setVisibility(View.GONE);
                // Reloading after the network returns starts over from the first page.
                initData();
                break;
            case 1:
                // A null result still closes both dialogs and the refresh indicator, so the list
                // does not stay in its loading state. The items are left unchanged.
                if (message_obj == null) {
                    hideCustomProgressDialog();
                    hideProgressDialog();
                    pullToRefreshListView.onRefreshComplete();
                    return;
                }
                ResponseModel model_result = (ResponseModel) message_obj;
                hideCustomProgressDialog();
                hideProgressDialog();
                pullToRefreshListView.onRefreshComplete();
                // Any code other than 200 is a failure. For 220 and 221 a marker is added unless
                // the last item already is one, so repeated failures do not stack markers; both
                // cases return before the toast.
                if (!model_result.code.equals("200")) {
                    if (RECEIVERLIST_REFRESH_TYPE == model_result.type) {
                        if (adapter.mlist != null && adapter.mlist.size() > 0) {
                            SysNotifyModel snm = adapter.mlist.get(adapter.mlist.size() - 1);
                            if (!snm.title.equals(getString(R.string.sys_default_notify_title))) {
                                snm = new SysNotifyModel();
                                snm.title = getString(R.string.sys_default_notify_title);
                                adapter.mlist.add(snm);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            SysNotifyModel snm = new SysNotifyModel();
                            snm.title = getString(R.string.sys_default_notify_title);
                            adapter.mlist.add(snm);
                            adapter.notifyDataSetChanged();
                        }
                        return;

                    } else if (index_refresh_type == model_result.type) {
                        if (adapter.mlist != null && adapter.mlist.size() > 0) {
                            SysNotifyModel snm = adapter.mlist.get(adapter.mlist.size() - 1);
                            if (!snm.title.equals(getString(R.string.sys_default_notify_title))) {
                                snm = new SysNotifyModel();
                                snm.title = getString(R.string.sys_default_notify_title);
                                adapter.mlist.add(snm);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            SysNotifyModel snm = new SysNotifyModel();
                            snm.title = getString(R.string.sys_default_notify_title);
                            adapter.mlist.add(snm);
                            adapter.notifyDataSetChanged();
                        }
                        return;

                    } else if (add_refresh_type == model_result.type) {
                        // Undoes the page step from onPullUpToRefresh, so the failed page is
                        // requested again next time.
                        currentPage--;
                        // An empty list gives null here, which the next check treats as needing a
                        // marker.
                        SysNotifyModel snm = adapter.mlist.isEmpty() ? null : adapter.mlist.get(adapter.mlist.size() - 1);
                        if (snm == null || !snm.title.equals(getString(R.string.sys_default_notify_title))) {
                            snm = new SysNotifyModel();
                            snm.title = getString(R.string.sys_default_notify_title);
                            adapter.mlist.add(snm);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Reached only for type 222 or an unrecognised type. data is shown through
                    // String.valueOf, so a null data shows the text null.
                    NotifyMgr.showShortToast(String.valueOf(model_result.data));
                    return;
                }
                switch (model_result.type) {// 首页刷新
                    case RECEIVERLIST_REFRESH_TYPE:
                        hideCustomProgressDialog();
                        hideProgressDialog();
                        // On success, data is cast unchecked to the list type given to sendHttp.
                        List<SysNotifyModel> list = (List<SysNotifyModel>) model_result.data;
                        if (list != null && list.size() > 0) {
                            // A page of 1 to 9 items becomes mlist with the marker appended to it,
                            // while a full page of 10 is shown as is. An empty or null reply
                            // leaves the current items on screen.
                            if (list.size() <= pageSize - 1) {
                                adapter.mlist = list;
                                SysNotifyModel snm = new SysNotifyModel();
                                snm.title = getString(R.string.sys_default_notify_title);
                                adapter.mlist.add(snm);
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.mlist = list;
                                adapter.notifyDataSetChanged();
                            }

                        }
                        break;
                    case index_refresh_type:// 首页下拉刷新
                        // Follows the same rule as 220: the reply replaces every row, including
                        // rows appended by earlier pull-ups.
                        List<SysNotifyModel> list1 = (List<SysNotifyModel>) model_result.data;
                        if (list1 != null && list1.size() > 0) {
                            if (list1.size() <= pageSize - 1) {
                                adapter.mlist = list1;
                                SysNotifyModel snm = new SysNotifyModel();
                                snm.title = getString(R.string.sys_default_notify_title);
                                adapter.mlist.add(snm);
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.mlist = list1;
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case add_refresh_type:// 首页追加数据

                        List<SysNotifyModel> list2 = (List<SysNotifyModel>) model_result.data;
                        if (list2 != null && list2.size() > 0) {
                            // Appended pages follow the same 9-or-fewer rule: a page of 4 items
                            // adds 4 rows plus the marker.
                            if (list2.size() <= pageSize - 1) {
                                adapter.mlist.addAll(list2);
                                SysNotifyModel snm = new SysNotifyModel();
                                snm.title = getString(R.string.sys_default_notify_title);
                                adapter.mlist.add(snm);
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.mlist.addAll(list2);
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            // An empty or null page undoes the page step and shows a toast saying
                            // there is no more content, leaving the list unchanged.
                            currentPage--;
                            NotifyMgr.showShortToast("没有更多内容了！");
                        }

                        break;
                }
                break;
        }
    }
}
