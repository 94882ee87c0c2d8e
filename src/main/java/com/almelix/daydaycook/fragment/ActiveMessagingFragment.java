/*
 * Shows a paged list of activity messages for the current account and opens a detail screen when a
 * row is tapped. Three request kinds share one endpoint and differ only by the type tag echoed
 * back in ResponseModel: the first load and a pull-down both replace the list, while a pull-up
 * appends the next page. Replies arrive in aidHandleMessage, which hides the progress dialogs,
 * ends the refresh animation and switches between the list, an empty-state layout and a no-network
 * layout. currentPage is advanced before a pull-up request and rolled back when that page comes
 * back empty or rejected.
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
import com.almelix.daydaycook.activity.VideoDetailsActivity;
import com.almelix.daydaycook.adapter.ActiveMessagingAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ActiveMessagingModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 *     desc   : 活动消息提醒
 * </pre>
 */
public class ActiveMessagingFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

    private static final String TAG = ActiveMessagingFragment.class.getName();

    /**
     * These tags go to sendHttp and come back in ResponseModel.type, so aidHandleMessage can tell
     * a first load (220), a pull-down (221) and a pull-up (222) apart.
     */
    private static final int RECEIVERLIST_REFRESH_TYPE = 220;
    private static final int index_refresh_type = 221;
    private static final int add_refresh_type = 222;

    /**
     * Static fields, so the page counter outlives this fragment and is shared by every instance;
     * initData starts again from page 1.
     */
    private static int currentPage = 1;
    /**
     * This is the number of rows requested per page; a returned page is appended whatever its
     * length, and its size is never compared with this value.
     */
    private static int pageSize = 10;

    private PullToRefreshListView pullToRefreshListView;
    private RelativeLayout nothingLayout;           //无数据界面
    private ActiveMessagingAdapter adapter;
    private RelativeLayout no_internet;  //  没有网络界面


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers this fragment under key 53; onDestroy clears the same key, so both calls must
        // keep the same number. initUi must run before initData, because replies use the list
        // view, the adapter and the layouts that initUi looks up.
        Global.mAppMgr.setActivtyDataRefreshListener(this, 53);
        initUi(view);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Global.mAppMgr.setActivtyDataRefreshListener(null, 53);
    }

    /**
     * Resets paging to page 1 and requests the first page with uid, currentPage and pageSize.
     * Global.currentAccountModel must be non-null here, or getId() throws.
     */
    private void initData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", Global.currentAccountModel.getId());
        currentPage = 1;
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);
        sendHttp(new TypeToken<List<ActiveMessagingModel>>() {
        }.getType(), Comm.messageList, map, RECEIVERLIST_REFRESH_TYPE);
        // The dialog is shown after the request is sent, and every path for message 1 in
        // aidHandleMessage hides it again.
        showProgressDialog();
    }

    @Override
    public void aidHandleMessage(int what, Object msg) {
        // Message 1 carries the server reply or null, 2 shows the no-network layout, and 7259
        // hides that layout and reloads from page 1.
        switch (what) {
            case 1:
                // A null reply only stops the spinners and the pull animation; the rows and the
                // page counter are left as they were.
                if (msg == null) {    //  返回空数据
                    hideCustomProgressDialog();
                    hideProgressDialog();
                    pullToRefreshListView.onRefreshComplete();
                    return;
                }
                ResponseModel data = (ResponseModel) msg;
                hideCustomProgressDialog();
                hideProgressDialog();
                pullToRefreshListView.onRefreshComplete();
                // Only code "200" counts as success; every other code goes to the else branch,
                // which handles each request kind separately.
                if (data.code.equals("200")) {
                    switch (data.type) {
                        case RECEIVERLIST_REFRESH_TYPE:
                            hideCustomProgressDialog();
                            hideProgressDialog();
                            List<ActiveMessagingModel> list = (List<ActiveMessagingModel>) data.data;
                            // A null or empty first page hides the list and shows the empty-state
                            // layout instead.
                            if (list != null && list.size() > 0) {
                                // The adapter takes the returned list object itself as its backing
                                // list, so later pull-up pages are added into that same object.
                                adapter.mlist = list;
                                adapter.notifyDataSetChanged();
                                nothingLayout.setVisibility(View.INVISIBLE);
                                pullToRefreshListView.setVisibility(View.VISIBLE);
                            } else {
                                nothingLayout.setVisibility(View.VISIBLE);
                                pullToRefreshListView.setVisibility(View.INVISIBLE);
                            }
                            break;
                        // A pull-down replaces the rows in the same way as the first load, but no
                        // progress dialog was shown when it was sent.
                        case index_refresh_type:
                            List<ActiveMessagingModel> list1 = (List<ActiveMessagingModel>) data.data;
                            if (list1 != null && list1.size() > 0) {
                                adapter.mlist = list1;
                                adapter.notifyDataSetChanged();
                                nothingLayout.setVisibility(View.INVISIBLE);
                                pullToRefreshListView.setVisibility(View.VISIBLE);
                            } else {
                                nothingLayout.setVisibility(View.VISIBLE);
                                pullToRefreshListView.setVisibility(View.INVISIBLE);
                            }
                            break;

                        case add_refresh_type:
                            List<ActiveMessagingModel> list2 = (List<ActiveMessagingModel>) data.data;
                            // A null page is treated like an empty one.
                            if (list2 != null && list2.size() > 0) { //返回的列表有数据者不为空
                                // addAll extends the list the adapter received at the last first
                                // load or pull-down, so page order follows the order of the
                                // pull-ups.
                                adapter.mlist.addAll(list2);
                                adapter.notifyDataSetChanged();
                            } else {      //提示没更多数据了
                                // Undoes the increment made in onPullUpToRefresh. For example,
                                // page 3 is requested and comes back empty, so currentPage returns
                                // to 2 and the next pull-up asks for page 3 again.
                                currentPage--;
                                NotifyMgr.showShortToast("没有更多内容了！");
                            }
                            break;
                    }
                } else {
                    // On failure, the server's data field is shown as the toast text.
                    NotifyMgr.showShortToast(String.valueOf(data.data));
                    // A rejected pull-up rolls the page counter back like an empty one, and a
                    // rejected first load shows the empty layout; a rejected pull-down leaves the
                    // current rows on screen.
                    if (data.type == add_refresh_type) {
                        currentPage--;
                    }
                    if (data.type == RECEIVERLIST_REFRESH_TYPE) {
                        nothingLayout.setVisibility(View.VISIBLE);
                        pullToRefreshListView.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case 2:
                // Ends the pull animation so the list does not stay in its refreshing state;
                // no_internet stays visible until message 7259 arrives.
                pullToRefreshListView.onRefreshComplete();
                no_internet.setVisibility(View.VISIBLE);
                break;

            case 7259:

                no_internet.setVisibility(View.GONE);
                initData();
                break;
        }
    }

    /**
     * Starts the adapter on an empty list so the view can be bound before any data arrives; the
     * fragment itself handles pulls in both directions and row taps.
     */
    private void initUi(View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        adapter = new ActiveMessagingAdapter(getActivity(), new ArrayList<>());
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
        nothingLayout = (RelativeLayout) view.findViewById(R.id.layout_nothing);
        no_internet = (RelativeLayout) view.findViewById(R.id.no_internet);
    }

    @Override
    public int getFragmentViewLayout() {
        return R.layout.fragment_activemessaging;
    }

    /**
     * Restarts paging at page 1 and tags the request 221, so its reply replaces all rows.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        HashMap<String, Object> map = new HashMap<>();
        currentPage = 1;
        map.put("uid", Global.currentAccountModel.getId());
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);
        sendHttp(new TypeToken<List<ActiveMessagingModel>>() {
        }.getType(), Comm.messageList, map, index_refresh_type);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        HashMap<String, Object> map = new HashMap<>();
        // Incremented before sending so the request asks for the next page; aidHandleMessage
        // decrements it again if that page is empty or rejected. Starting from page 1, the first
        // pull-up requests page 2.
        currentPage++;
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);
        map.put("uid", Global.currentAccountModel.getId());
        sendHttp(new TypeToken<List<ActiveMessagingModel>>() {
        }.getType(), Comm.messageList, map, add_refresh_type);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tap to the VdsAgent instrumentation first, then opens a screen chosen by the
        // message's type and code.
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The item is read through the list view's own adapter, and a null item skips navigation
        // entirely.
        ActiveMessagingModel amm = (ActiveMessagingModel) parent.getAdapter().getItem(position);
        if (amm != null) {
            Intent intent = new Intent();
            // Types 1 and 5 pick the target from getRecipeType, and type 2 picks it from
            // getLikeType. Any other type, an empty code or an unlisted code opens nothing.
            switch (amm.getType()) {
                case 1:
                    if (!TextUtils.isEmpty(amm.getRecipeType())) {
                        switch (amm.getRecipeType()) {
                            case "00":
                                intent.setClass(getActivity(), DetailsRecipeActivity.class);
                                intent.putExtra("ids", amm.getSourceId());
                                intent.putExtra("commentId", amm.getCommentId());
                                startActivity(intent);
                                break;
                            case "01":
                                intent.setClass(getActivity(), DetailsThemeActivity.class);
                                intent.putExtra("ids", amm.getSourceId());
                                intent.putExtra("commentId", amm.getCommentId());
                                startActivity(intent);
                                break;
                            case "20":
                                intent.setClass(getActivity(), VideoDetailsActivity.class);
                                intent.putExtra("ids", amm.getSourceId());
                                intent.putExtra("commentId", amm.getCommentId());
                                startActivity(intent);
                                break;
                            case "21":
                                intent.setClass(getContext(), ActiveDetailsActivity.class);
                                intent.putExtra("ids", amm.getSourceId());
                                intent.putExtra("commentId", amm.getCommentId());
                                startActivity(intent);
                                break;
                            case "22":
                                // Code "22" sends the source id as courseId instead of ids and
                                // also adds position "2", unlike every other target.
                                intent.setClass(getContext(), CookingClassDetailsActivity.class);
                                intent.putExtra("courseId", amm.getSourceId());
                                intent.putExtra("commentId", amm.getCommentId());
                                intent.putExtra("position","2");
                                startActivity(intent);
                                break;
                            case "23":
                                intent.setClass(getContext(), ActiveDetailsShowPicActivity.class);
                                intent.putExtra("ids", amm.getSourceId());
                                intent.putExtra("commentId", amm.getCommentId());
                                startActivity(intent);
                                break;
                        }
                     }
                    break;
                //对于  点赞
                case 2:
                    if (!TextUtils.isEmpty(amm.getLikeType())) {
                        switch (amm.getLikeType()) {
                            case "00":
                                intent.setClass(getActivity(), DetailsRecipeActivity.class);
                                intent.putExtra("ids", amm.getSourceId());
                                intent.putExtra("commentId", amm.getCommentId());
                                startActivity(intent);
                                break;
                            case "01":
                                intent.setClass(getActivity(), DetailsThemeActivity.class);
                                intent.putExtra("ids", amm.getSourceId());
                                intent.putExtra("commentId", amm.getCommentId());
                                startActivity(intent);
                                break;
                            // Code "11" is matched, but it opens nothing.
                            case "11":
                                break;
                            case "20":
                                intent.setClass(getActivity(), VideoDetailsActivity.class);
                                intent.putExtra("ids", amm.getSourceId());
                                intent.putExtra("commentId", amm.getCommentId());
                                startActivity(intent);
                                break;
                            case "21":
                                intent.setClass(getContext(), ActiveDetailsActivity.class);
                                intent.putExtra("ids", amm.getSourceId());
                                intent.putExtra("commentId", amm.getCommentId());
                                startActivity(intent);
                                break;
                            case "22":
                                intent.setClass(getContext(), CookingClassDetailsActivity.class);
                                intent.putExtra("courseId", amm.getSourceId());
                                intent.putExtra("commentId", amm.getCommentId());
                                intent.putExtra("position","2");
                                startActivity(intent);
                                break;
                            case "23":
                                intent.setClass(getContext(), ActiveDetailsShowPicActivity.class);
                                intent.putExtra("ids", amm.getSourceId());
                                intent.putExtra("commentId", amm.getCommentId());
                                startActivity(intent);
                                break;
                        }
                    }
                    break;
                // Type 5 maps only the codes "00", "01" and "20"; the other targets reachable
                // under types 1 and 2 open nothing here.
                case 5:
                    if (!TextUtils.isEmpty(amm.getRecipeType())) {
                        switch (amm.getRecipeType()) {
                            case "00":
                                intent.setClass(getActivity(), DetailsRecipeActivity.class);
                                intent.putExtra("ids", amm.getSourceId());
                                intent.putExtra("commentId", amm.getCommentId());
                                startActivity(intent);
                                break;
                            case "01":
                                intent.setClass(getActivity(), DetailsThemeActivity.class);
                                intent.putExtra("ids", amm.getSourceId());
                                intent.putExtra("commentId", amm.getCommentId());
                                startActivity(intent);
                                break;
                            case "20":
                                intent.setClass(getActivity(), VideoDetailsActivity.class);
                                intent.putExtra("ids", amm.getSourceId());
                                intent.putExtra("commentId", amm.getCommentId());
                                startActivity(intent);
                                break;
                        }
                    }
                    break;
            }
        }
    }
}
