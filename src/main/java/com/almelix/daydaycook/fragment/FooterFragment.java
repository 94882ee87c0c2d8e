/*
 * Shows the signed-in user's records from Comm.browserecord in a two-column staggered grid with
 * pull-to-refresh, and lets the user add or remove a favourite on each item. All work goes through
 * aidHandleMessage. Requests leave through sendHttp tagged with a request type. Results arrive as
 * message 1 (or 2 on error) and are routed by ResponseModel.type. Other screens reach the fragment
 * through Global.mAppMgr, where it is registered under key 19 from onCreate to onDestroy, and the
 * go and top button ids also serve as message types. The pull handlers share currentPage:
 * pull-down resets it and replaces the list, while pull-up increments it and appends. Without a
 * logged-in account the grid is hidden and nothingLayout is shown instead.
 */
package com.almelix.daydaycook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.DetailsRecipeActivity;
import com.almelix.daydaycook.adapter.FavFragmentAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.FavoriteModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.ui.likebutton.LikeButton;
import com.almelix.daydaycook.util.LogUtils;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FooterFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    private static final String TAG = FooterFragment.class.getName();
    /**
     * Request type for a first-page or reload request; its response replaces the whole adapter
     * list.
     */
    private static final int FOOT_REFRESH_TYPE = 100; //刷新
    /**
     * Request type for the next page; its response is appended after the items already shown.
     */
    private static final int FOOT_ADD_TYPE = 101; //上拉刷新加载更多
    /**
     * Message type for opening a recipe's details; the go button also sends it with data "0" to
     * target 20 through Global.mAppMgr.
     */
    public static final int to_details_refresh_type = 102; //跳转详情页面的
    /**
     * Message types raised with the LikeButton as data when the user likes or unlikes an item;
     * both lead to a favourite request.
     */
    public static final int like_refresh_type = 104;
    public static final int unlike_refresh_type = 105;
    /**
     * Request types for the add and remove favourite calls; on success the matching item's
     * favorite flag is set to true or false.
     */
    private static final int add_favorite_refresh_type = 106;
    private static final int del_favorite_refresh_type = 107;
    /**
     * Message type that reloads currentPage from the server without a progress dialog; it is also
     * sent to target 18 after each favourite change.
     */
    public static final int network_data_refresh_type = 108; //刷新网络获取数据

    /**
     * Items requested per page; pull-up asks for the page after currentPage with this size.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Empty-state layout shown in place of the grid when there is no account or nothing could be
     * loaded.
     */
    RelativeLayout nothingLayout;
    Activity mActivity;
    AppCompatActivity mAppCompatActivity;
    /**
     * customized widgets
     */
    PullToRefreshRecyclerView pullToRefreshRecyclerView;
    /**
     * Item whose add or remove favourite request is in flight, taken from the LikeButton tag; the
     * response branch flips its flag and then clears it, so only the most recently tapped item is
     * tracked.
     */
    FavoriteModel favSearchModel;
    /**
     * Zero-based index of the last page requested; pull-down resets it to 0 and pull-up increments
     * it before sending.
     */
    int currentPage = 0;
    /**
     * data list adapter
     */
    FavFragmentAdapter favFragmentAdapter;

    /**
     * Single entry point for network results, errors, cross-screen messages and button ids; every
     * branch catches Throwable and only logs it, so a failure leaves the screen as it was.
     */
    @Override
    public void aidHandleMessage(int msgType, Object data) {
        switch (msgType) {
            case 1: // network response
                try {
                    hideProgressDialog();
                    // Ends the pull-to-refresh animation for every response, including those from
                    // pull-up and favourite requests.
                    pullToRefreshRecyclerView.onRefreshComplete();
                    if (data != null) {
                        ResponseModel responseModel = (ResponseModel) data;
                        // A non-200 code shows the server's data field as a toast; a list that
                        // already has items stays visible, and only an empty one is swapped for
                        // the empty-state layout.
                        if (!responseModel.code.equals("200")) {
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                            if (favFragmentAdapter != null && favFragmentAdapter.getItemCount() > 0) {

                            } else {
                                pullToRefreshRecyclerView.setVisibility(View.GONE);
                                nothingLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // These branches match the request types this class passes as the last
                            // argument of sendHttp.
                            switch (responseModel.type) {
                                case FOOT_REFRESH_TYPE:
                                    hideCustomProgressDialog();
                                    hideProgressDialog();
                                    if (!responseModel.code.equals("200")) {
                                        if (favFragmentAdapter != null && favFragmentAdapter.getItemCount() > 0) {

                                        } else {
                                            pullToRefreshRecyclerView.setVisibility(View.GONE);
                                            nothingLayout.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // A reload replaces the list reference outright, so pages
                                        // added by pull-up are dropped; for example, 30 items
                                        // shown before a pull-down become the 10 items of page 0.
                                        favFragmentAdapter.mList = (List<FavoriteModel>) responseModel.data;
                                        favFragmentAdapter.notifyDataSetChanged();
                                        pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                                        nothingLayout.setVisibility(View.GONE);
                                    }

                                    break;
                                case FOOT_ADD_TYPE:
                                    // Builds a new list of the old items followed by the new page
                                    // (10 shown plus 10 received gives 20), then swaps it into the
                                    // adapter.
                                    List<FavoriteModel> tempList = new ArrayList<>();
                                    tempList.addAll(favFragmentAdapter.mList);
                                    tempList.addAll((List<FavoriteModel>) responseModel.data);
                                    favFragmentAdapter.mList = tempList;
                                    favFragmentAdapter.notifyDataSetChanged();
                                    break;
                                case add_favorite_refresh_type:
                                    NotifyMgr.showToastLayout(R.drawable.collection_toast);
                                    hideProgressDialog();
                                    if (favSearchModel != null) {
                                        // Finds the item with indexOf, which relies on
                                        // FavoriteModel equality, and writes it back at the same
                                        // index before refreshing the grid.
                                        FavoriteModel model = favFragmentAdapter.mList.get(favFragmentAdapter.mList.indexOf(favSearchModel));
                                        model.recipeId.favorite = true;
                                        favFragmentAdapter.mList.set(favFragmentAdapter.mList.indexOf(favSearchModel), model);
                                        favFragmentAdapter.notifyDataSetChanged();
                                        //操作完毕，置空
                                        favSearchModel = null;
                                    }
                                    // Passes network_data_refresh_type with no data to target 18
                                    // through Global.mAppMgr once the favourite change has
                                    // succeeded.
                                    Global.mAppMgr.refreshActivityData(18, network_data_refresh_type, null);
                                    break;
                                case del_favorite_refresh_type:
                                    NotifyMgr.showToastLayout(R.drawable.delete_collection_toast);
                                    hideProgressDialog();
                                    if (favSearchModel != null) {
                                        FavoriteModel model = favFragmentAdapter.mList.get(favFragmentAdapter.mList.indexOf(favSearchModel));
                                        model.recipeId.favorite = false;
                                        favFragmentAdapter.mList.set(favFragmentAdapter.mList.indexOf(favSearchModel), model);
                                        favFragmentAdapter.notifyDataSetChanged();
                                        //操作完毕，置空
                                        favSearchModel = null;
                                    }
                                    Global.mAppMgr.refreshActivityData(18, network_data_refresh_type, null);
                                    break;
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case 2: // network error
                try {
                    hideProgressDialog();
                    pullToRefreshRecyclerView.onRefreshComplete();
                    // On a network error an existing list is kept; only an empty one is replaced
                    // by the empty-state layout.
                    if (favFragmentAdapter != null && favFragmentAdapter.getItemCount() > 0) {

                    } else {
                        pullToRefreshRecyclerView.setVisibility(View.GONE);
                        nothingLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case network_data_refresh_type:
                try {
                    // Requests currentPage as it stands, without resetting it to 0, and tags the
                    // request FOOT_REFRESH_TYPE so that the response replaces the list.
                    if (Global.currentAccountModel != null) {
                        HashMap<String, Object> requestMapParams = new HashMap<>();
                        requestMapParams.put("currentPage", currentPage);
                        requestMapParams.put("pageSize", PAGE_SIZE);
                        requestMapParams.put("username", Global.currentAccountModel.getUserName());
                        requestMapParams.put("password", Global.currentAccountModel.getPassword());
                        Type type = new TypeReference<List<FavoriteModel>>() {
                        }.getType();
                        sendHttp(type, Comm.browserecord, requestMapParams, FOOT_REFRESH_TYPE);
                    } else {
                        pullToRefreshRecyclerView.setVisibility(View.GONE);
                        nothingLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case to_details_refresh_type:
                try {
                    // data must be a SearchModel; it is passed whole to DetailsRecipeActivity as
                    // the "data" extra.
                    if (data != null) {
                        SearchModel searchModel = (SearchModel) data;
                        //跳转到详情
                        Intent intent = new Intent(mAppCompatActivity, DetailsRecipeActivity.class);
                        intent.putExtra("data", searchModel);
                        mAppCompatActivity.startActivity(intent);
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case like_refresh_type:
            case unlike_refresh_type:
                try {
                    if (data != null) {

                        // The like button itself is the message data; the FavoriteModel it stands
                        // for is read from its tag further down.
                        LikeButton likeButton = (LikeButton) data;
                        // not logged in: ask to log in and revert the button state
                        if (Global.currentAccountModel == null) {
                            AppMgr.login(mAppCompatActivity);
                            NotifyMgr.showShortToast(getString(R.string.details_no_login));
                            // The button has already toggled, so it is set back: a like reverts to
                            // unliked and an unlike reverts to liked.
                            if (msgType == like_refresh_type) {
                                likeButton.setLiked(false);
                            } else {
                                likeButton.setLiked(true);
                            }
                            // Returns without sending a request or showing the progress dialog.
                            return;
                        }
                        FavoriteModel favoriteModel = (FavoriteModel) likeButton.getTag();
                        // Kept so that the add or remove response can update this same item.
                        favSearchModel = favoriteModel;
                        HashMap<String, Object> requestMapParams = new HashMap<>();
                        requestMapParams.put("recipeId", favoriteModel.recipeId.id);
                        requestMapParams.put("username", Global.currentAccountModel.getUserName());
                        requestMapParams.put("password", Global.currentAccountModel.getPassword());
                        // Both requests pass null as the type because their branches read only the
                        // response code and type, not the data.
                        if (msgType == like_refresh_type) {
                            //添加到收藏
                            sendHttp(null, Comm.addFavorite, requestMapParams, add_favorite_refresh_type);
                        } else {
                            //取消收藏
                            sendHttp(null, Comm.delFavorite, requestMapParams, del_favorite_refresh_type);
                        }
                        // This dialog is hidden by the add or remove favourite branch, or by the
                        // error branch.
                        showProgressDialog();
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // A view id used as a message type; initUi registers this fragment as the go button's
            // click listener.
            case R.id.goButton:
                try {
                    Global.mAppMgr.refreshActivityData(20, to_details_refresh_type, "0");
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.topButton:
                try {
                    // Scrolls the inner RecyclerView back to the first item.
                    pullToRefreshRecyclerView.getRefreshableView().smoothScrollToPosition(0);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
        }
    }

    @Override
    public int getFragmentViewLayout() {
        return R.layout.fragment_footer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.info(TAG + "==>onViewCreated");
        initUi(view);
        initData();
    }

    /**
     * Finds the grid and empty-state views, sets a two-column vertical staggered layout, and
     * registers this fragment for go-button clicks and pull events; it must run before initData,
     * which uses these views.
     */
    void initUi(View view) {
        try {
            // The hosting activity is used later for the adapter, for login and for starting the
            // details screen.
            mAppCompatActivity = (AppCompatActivity) getActivity();

            pullToRefreshRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.fav_recyclerViews);
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                    2,
                    StaggeredGridLayoutManager.VERTICAL);
            pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(staggeredGridLayoutManager);

            nothingLayout = (RelativeLayout) view.findViewById(R.id.nhLayout);
            view.findViewById(R.id.goButton).setOnClickListener(this);
            pullToRefreshRecyclerView.setOnRefreshListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers under key 19 so that other screens can send this fragment messages; onDestroy
        // clears the same key so that none reach it afterwards.
        Global.mAppMgr.setActivtyDataRefreshListener(this, 19);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Global.mAppMgr.setActivtyDataRefreshListener(null, 19);
    }

    /**
     * Starts with an empty adapter so the grid can be drawn before the first response arrives,
     * then requests the first page.
     */
    void initData() {
        try {
            if (Global.currentAccountModel == null) {
                pullToRefreshRecyclerView.setVisibility(View.GONE);
                nothingLayout.setVisibility(View.VISIBLE);
            } else {
                pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                nothingLayout.setVisibility(View.GONE);
            }
            List<FavoriteModel> list = new ArrayList<>();
            favFragmentAdapter = new FavFragmentAdapter(mAppCompatActivity, list);
            pullToRefreshRecyclerView.getRefreshableView().setAdapter(favFragmentAdapter);
            //加载数据
            sendRefreshNetworkType();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Sends the page request with the account's credentials and shows a progress dialog that
     * message 1 or 2 hides; without an account it only switches to the empty-state layout.
     */
    void sendRefreshNetworkType() {
        if (Global.currentAccountModel != null) {
            HashMap<String, Object> requestMapParams = new HashMap<>();
            requestMapParams.put("currentPage", currentPage);
            requestMapParams.put("pageSize", PAGE_SIZE);
            requestMapParams.put("username", Global.currentAccountModel.getUserName());
            requestMapParams.put("password", Global.currentAccountModel.getPassword());
            String url = Comm.browserecord;
            Type type = new TypeReference<List<FavoriteModel>>() {
            }.getType();
            sendHttp(type, url, requestMapParams, FOOT_REFRESH_TYPE);
            showProgressDialog();
        } else {
            pullToRefreshRecyclerView.setVisibility(View.GONE);
            nothingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets to page 0 and reloads; unlike sendRefreshNetworkType it sends the request even
     * without an account, just without credentials, and shows the pull animation instead of a
     * dialog.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        currentPage = 0;
        HashMap<String, Object> requestMapParams = new HashMap<>();
        requestMapParams.put("currentPage", currentPage);
        requestMapParams.put("pageSize", PAGE_SIZE);
        if (Global.currentAccountModel != null) {
            requestMapParams.put("username", Global.currentAccountModel.getUserName());
            requestMapParams.put("password", Global.currentAccountModel.getPassword());
        }
        String url = Comm.browserecord;
        Type type = new TypeReference<List<FavoriteModel>>() {
        }.getType();
        sendHttp(type, url, requestMapParams, FOOT_REFRESH_TYPE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        HashMap<String, Object> requestMapParams = new HashMap<>();
        // The compound assignment runs before put, so the first pull-up from page 0 requests page
        // 1 and leaves currentPage at 1.
        requestMapParams.put("currentPage", currentPage += 1);//页面上拉则加载更多
        requestMapParams.put("pageSize", PAGE_SIZE);
        if (Global.currentAccountModel != null) {
            requestMapParams.put("username", Global.currentAccountModel.getUserName());
            requestMapParams.put("password", Global.currentAccountModel.getPassword());
        }
        String url = Comm.browserecord;
        Type type = new TypeReference<List<FavoriteModel>>() {
        }.getType();
        sendHttp(type, url, requestMapParams, FOOT_ADD_TYPE);
    }
}
