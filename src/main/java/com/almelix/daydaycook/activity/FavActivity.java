/*
 * Lists the signed-in user's favorites, recipes and videos, in a two-column staggered grid with
 * pull-down refresh and pull-up paging, and lets the user add or remove a favorite from the list.
 * Each request goes out through sendHttp with a type code (100 for refresh, 101 for the next page,
 * 106 for add, 107 for delete). The reply is handled in aidHandleMessage under msgType 1 as a
 * ResponseModel whose type picks the branch, while msgType 2 handles a network failure.
 * currentPage is shared state: reset to 0 on refresh, raised before a next-page request, and
 * lowered back when that page fails. favSearchModel holds the item whose like button was tapped
 * until the add reply arrives. onCreate registers the activity as data-refresh listener slot 18,
 * and onDestroy clears that slot.
 */
package com.almelix.daydaycook.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.FavFragmentAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.FavoriteModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.model.VideoModel;
import com.almelix.daydaycook.ui.likebutton.LikeButton;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收藏
 */
public class FavActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private final static String TAG = FavActivity.class.getName();
    PullToRefreshRecyclerView pullToRefreshRecyclerView;
    /**
     * Set when a like button is tapped. The add-favorite reply finds this item in the adapter list
     * with indexOf, so it must equal an entry still in that list. The reply branch sets it back to
     * null.
     */
    FavoriteModel favSearchModel;
    FavFragmentAdapter favFragmentAdapter;

    RelativeLayout nothingLayout;
    RelativeLayout no_internet;
    Button goButton;
    TextView mTitle;
    Toolbar toolbar;
    /**
     * Floating scroll-to-top button. initUpTop creates it, MyScrollListener shows or hides it, and
     * onDestroy dismisses it.
     */
    PopupWindow pop = null;
    View bottomLayout;
    MyScrollListener myScrollListener;
    /**
     * Zero-based index of the last page requested, sent to the server as currentPage.
     */
    int currentPage = 0;
    private final static int PAGE_SIZE = 10;

    /**
     * Codes passed to sendHttp and matched against ResponseModel.type, so the reply branch knows
     * which request it answers. Several of the public ones also serve as msgType values in
     * aidHandleMessage.
     */
    private static final int FAVORITE_REFRESH_TYPE = 100;
    private static final int FAVORITE_ADD_TYPE = 101;
    public static final int to_details_refresh_type = 102;
    public static final int like_refresh_type = 104;
    public static final int unlike_refresh_type = 105;
    private static final int add_favorite_refresh_type = 106;
    private static final int del_favorite_refresh_type = 107;
    public static final int network_data_refresh_type = 108;
    public static final int to_videodetails_refresh_type = 109;
    public static final int favoritedel_refresh_type = 111;

    /**
     * 处理消息
     */
    @Override
    public void aidHandleMessage(int msgType, Object msgContent) {
        // msgType can be a clicked view id, 1 for a server reply, 2 for a network failure, or one
        // of the refresh type codes. Each branch is wrapped so that an exception is only logged
        // and never leaves this method.
        try {
            switch (msgType) {
                case R.id.goButton:
                    // Sends a refresh request to whichever screen is registered under slot 20,
                    // then closes this one.
                    Global.mAppMgr.refreshActivityData(20, 102, "0");
                    finish();
                    break;
                case R.id.topButton:
                    pullToRefreshRecyclerView.getRefreshableView().smoothScrollToPosition(0);
                    break;
                // Shows the list again, hides the no-internet view and re-requests page
                // currentPage. If a pull was in progress, case 2 has already rolled that page
                // back.
                case 7259:
                    pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                    no_internet.setVisibility(View.GONE);
                    initData();
                    break;
                case 1:
                    try {
                        // The dialogs and the pull spinner are closed before the content is
                        // examined, so they disappear whatever the outcome.
                        hideProgressDialog();
                        hideCustomProgressDialog();
                        pullToRefreshRecyclerView.onRefreshComplete();
                        if (msgContent != null) {
                            ResponseModel responseModel = (ResponseModel) msgContent;
                            // On a non-200 reply, a failed refresh empties the list and shows the
                            // empty view. A failed next-page request lowers currentPage so the
                            // next pull asks for the same page again, e.g. a pull from page 2 sent
                            // 3 and the counter returns to 2. Every other failed type shows the
                            // reply's data as a toast.
                            if (!responseModel.code.equals("200")) {
                                if (FAVORITE_REFRESH_TYPE == responseModel.type) {
                                    pullToRefreshRecyclerView.setVisibility(View.GONE);
                                    nothingLayout.setVisibility(View.VISIBLE);
                                    favFragmentAdapter.mList.clear();
                                }
                                if (responseModel.type == FAVORITE_ADD_TYPE) {
                                    currentPage--;
                                    NotifyMgr.showShortToast(getString(R.string.no_more_contents));
                                } else {
                                    NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                                }
                            } else {
                                switch (responseModel.type) {
                                    case FAVORITE_REFRESH_TYPE:
                                        // A non-empty first page replaces the adapter's list
                                        // reference; a null or empty page shows the empty layout
                                        // instead.
                                        List<FavoriteModel> list = (List<FavoriteModel>) responseModel.data;
                                        if (null != list && list.size() > 0) {
                                            favFragmentAdapter.mList = list;
                                            favFragmentAdapter.notifyDataSetChanged();
                                            pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                                            nothingLayout.setVisibility(View.GONE);
                                        } else {
                                            pullToRefreshRecyclerView.setVisibility(View.GONE);
                                            nothingLayout.setVisibility(View.VISIBLE);
                                        }

                                        break;
                                    case FAVORITE_ADD_TYPE:
                                        // Appends the new page by copying the old and new items
                                        // into a fresh list and then swapping the adapter's
                                        // reference, rather than adding in place.
                                        List<FavoriteModel> tempList = new ArrayList<>();
                                        tempList.addAll(favFragmentAdapter.mList);
                                        tempList.addAll((List<FavoriteModel>) responseModel.data);
                                        favFragmentAdapter.mList = tempList;
                                        favFragmentAdapter.notifyDataSetChanged();

                                        break;
                                    case add_favorite_refresh_type:
                                        // Cycles through the collection toast strings with a saved
                                        // counter. Index tag % 5 picks the text, and the counter
                                        // is stored incremented, so a counter of 7 shows entry 2
                                        // and saves 8. R.array.collections therefore needs at
                                        // least five entries.
                                        int tag = Utils.getLocalSaveInt(FavActivity.this, "collectionsToast", "collectionsToastType");
                                        String[] collecionsToast = getResources().getStringArray(R.array.collections);
                                        NotifyMgr.showToastForCollection(collecionsToast[tag % 5]);
                                        Utils.setLocalSaveInt(FavActivity.this, "collectionsToast", "collectionsToastType", ++tag);
                                        hideProgressDialog();
                                        if (null != favSearchModel) {
                                            switch (favSearchModel.type) {
                                                case "1":
                                                    // Looks the tapped item up by indexOf, sets its
                                                    // recipe's favorite flag, and writes it back at the
                                                    // same position so the grid redraws it as liked.
                                                    FavoriteModel addFavModel = favFragmentAdapter.mList.get(favFragmentAdapter.mList.indexOf(favSearchModel));
                                                    addFavModel.recipeId.favorite = true;
                                                    favFragmentAdapter.mList.set(favFragmentAdapter.mList.indexOf(favSearchModel), addFavModel);
                                                    favFragmentAdapter.notifyDataSetChanged();
                                                    favSearchModel = null;
                                                    // Notifies seven other registered slots in one call.
                                                    // The three arrays are parallel: slot 6 gets type
                                                    // 101 with null, slot 10 gets 108 with the recipe
                                                    // id, and so on, so all three must stay the same
                                                    // length.
                                                    Global.mAppMgr.refreshActivityData(new int[]{6, 10, 8, 14, 13, 17, 15},
                                                            new int[]{101, network_data_refresh_type, to_videodetails_refresh_type, like_refresh_type, to_videodetails_refresh_type, 112, del_favorite_refresh_type},
                                                            new Object[]{null, addFavModel.recipeId.id, addFavModel.recipeId.id, addFavModel.recipeId.id, null, addFavModel.recipeId.id, addFavModel.recipeId.id});
                                                    // Then reloads this list from page 0 by posting
                                                    // network_data_refresh_type back to this handler.
                                                    aidsendMessage(network_data_refresh_type, null);
                                                    break;
                                                case "2":
                                                    FavoriteModel addFavModel2 = favFragmentAdapter.mList.get(favFragmentAdapter.mList.indexOf(favSearchModel));
                                                    addFavModel2.recipeId.favorite = true;
                                                    favFragmentAdapter.mList.set(favFragmentAdapter.mList.indexOf(favSearchModel), addFavModel2);
                                                    favFragmentAdapter.notifyDataSetChanged();
                                                    favSearchModel = null;
                                                    // Video favorites skip the cross-screen notification
                                                    // and only reload this list.
                                                    aidsendMessage(network_data_refresh_type, null);
                                                    break;
                                            }
                                        }

                                        break;
                                    case del_favorite_refresh_type:
                                        // After a delete the list is reloaded from page 0, so the
                                        // removed item drops out of the grid.
                                        NotifyMgr.showToastWithDialog(getString(R.string.unlike), 0);
                                        hideProgressDialog();
                                        aidsendMessage(network_data_refresh_type, null);
                                        break;
                                }
                            }
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case 2:
                    try {
                        // A failure during a pull rolls the page counter back, but only when it is
                        // above 0. After a pull-down, or on first load, it stays at 0.
                        if (pullToRefreshRecyclerView.isRefreshing() && currentPage > 0) {
                            currentPage--;
                        }
                        pullToRefreshRecyclerView.onRefreshComplete();
                        pullToRefreshRecyclerView.setVisibility(View.GONE);
                        no_internet.setVisibility(View.VISIBLE);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case to_details_refresh_type:
                    try {
                        if (null != msgContent) {
                            SearchModel searchModel = (SearchModel) msgContent;
                            Intent intent = new Intent();
                            // Type "00" opens the recipe screen with the whole SearchModel. Any
                            // other type opens the theme screen with only the id.
                            if ("00".equals(searchModel.type)) {//菜谱
                                intent.setClass(this, DetailsRecipeActivity.class);
                                intent.putExtra("data", searchModel);
                            } else {//专辑
                                intent.setClass(this, DetailsThemeActivity.class);
                                intent.putExtra("ids", searchModel.id);
                            }
                            startActivity(intent);
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case like_refresh_type:
                case unlike_refresh_type:
                    try {
                        if (msgContent != null) {
                            LikeButton likeButton = (LikeButton) msgContent;
                            // Without a signed-in account, opens login and returns the like button
                            // to its state before the tap: a like becomes unliked again, and an
                            // unlike becomes liked again.
                            if (null == Global.currentAccountModel) {
                                AppMgr.login(this);
                                NotifyMgr.showShortToast(getString(R.string.details_no_login));
                                if (msgType == like_refresh_type) {
                                    likeButton.setLiked(false);
                                } else {
                                    likeButton.setLiked(true);
                                }
                            } else {
                                // The FavoriteModel travels on the button's tag. Type "1" is a
                                // recipe favorite keyed by recipeId, and type "2" is a video keyed
                                // by videoId. Any other type sends nothing and shows no dialog.
                                FavoriteModel model = (FavoriteModel) likeButton.getTag();
                                favSearchModel = model;
                                switch (model.type) {
                                    case "1":
                                        HashMap<String, Object> favMap = new HashMap<String, Object>();
                                        favMap.put("recipeId", model.recipeId.id);
                                        favMap.put("username", Global.currentAccountModel.getUserName());
                                        favMap.put("password", Global.currentAccountModel.getPassword());
                                        if (msgType == like_refresh_type) {
                                            sendHttp(null, Comm.addFavorite, favMap, add_favorite_refresh_type);
                                        } else {
                                            sendHttp(null, Comm.delFavorite, favMap, del_favorite_refresh_type);
                                        }
                                        showProgressDialog();
                                        break;
                                    case "2":
                                        HashMap<String, Object> favMap2 = new HashMap<String, Object>();
                                        favMap2.put("videoId", model.video.getId());
                                        favMap2.put("username", Global.currentAccountModel.getUserName());
                                        favMap2.put("password", Global.currentAccountModel.getPassword());
                                        if (msgType == like_refresh_type) {
                                            sendHttp(null, Comm.addVideoFav, favMap2, add_favorite_refresh_type);
                                        } else {
                                            sendHttp(null, Comm.delVideoFav, favMap2, del_favorite_refresh_type);
                                        }
                                        showProgressDialog();
                                        break;
                                }
                            }
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case network_data_refresh_type:
                    try {
                        // Reloads from page 0 when signed in. Without an account it shows the
                        // empty layout and sends nothing.
                        if (null != Global.currentAccountModel) {
                            currentPage = 0;
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("currentPage", currentPage);
                            map.put("pageSize", PAGE_SIZE);
                            map.put("username", Global.currentAccountModel.getUserName());
                            map.put("password", Global.currentAccountModel.getPassword());
                            sendHttp(new TypeReference<List<FavoriteModel>>() {
                            }.getType(), Comm.favorite, map, FAVORITE_REFRESH_TYPE);
                        } else {
                            pullToRefreshRecyclerView.setVisibility(View.GONE);
                            nothingLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case to_videodetails_refresh_type:
                    try {
                        if (null != msgContent) {
                            VideoModel.VideosBean vb = (VideoModel.VideosBean) msgContent;
                            Intent toVideoDetails = new Intent(this, VideoDetailsActivity.class);
                            toVideoDetails.putExtra("VideoModel.VideosBean", vb);
                            startActivity(toVideoDetails);
                        }
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }


    /**
     * 创建界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_fav);
        // initUi must run before initData, because the reply branch writes into favFragmentAdapter
        // and the layouts that initUi assigns.
        initUi();
        initData();
        Global.mAppMgr.setActivtyDataRefreshListener(this, 18);
    }

    @Override
    public void onDestroy() {
        // Dismisses the popup so it is not left attached to a closing window. It also removes the
        // scroll listener and clears slot 18, so the app manager no longer calls into this
        // activity.
        super.onDestroy();
        if (null != pop && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
        pullToRefreshRecyclerView.getRefreshableView().removeOnScrollListener(myScrollListener);
        Global.mAppMgr.setActivtyDataRefreshListener(null, 18);
    }

    void initUi() {
        try {
            pullToRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.pull_refresh_recyclerview);
            // Two vertical columns; item heights may differ per column.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(staggeredGridLayoutManager);
            nothingLayout = (RelativeLayout) findViewById(R.id.layout_biface_mainui_nothing);
            no_internet = (RelativeLayout) findViewById(R.id.no_internet);
            goButton = (Button) findViewById(R.id.goButton);
            // The click reaches aidHandleMessage as R.id.goButton.
            goButton.setOnClickListener(this);
            myScrollListener = new MyScrollListener();
            pullToRefreshRecyclerView.getRefreshableView().addOnScrollListener(myScrollListener);
            pullToRefreshRecyclerView.setOnRefreshListener(this);
            mTitle = (TextView) findViewById(R.id.tv_toolbar_title);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            // Only applies when the layout has a toolbar. Its own title is blanked and its
            // navigation icon closes the activity.
            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        finish();
                    }
                });
            }
            bottomLayout = findViewById(R.id.bottomLayout);
            // Must run before the list can scroll, because MyScrollListener reads pop and its
            // height without a null check.
            initUpTop();
            // Starts with an empty list so the adapter exists before the first reply replaces its
            // list.
            List<FavoriteModel> list = new ArrayList<>();
            favFragmentAdapter = new FavFragmentAdapter(this, list);
            pullToRefreshRecyclerView.getRefreshableView().setAdapter(favFragmentAdapter);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Requests page currentPage with the progress dialog. Global.currentAccountModel must be set:
     * if it is null, the call throws before sendHttp, the error is logged, and no request or
     * dialog appears.
     */
    void initData() {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("currentPage", currentPage);
            map.put("pageSize", PAGE_SIZE);
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
            sendHttp(new TypeReference<List<FavoriteModel>>() {
            }.getType(), Comm.favorite, map, FAVORITE_REFRESH_TYPE);
            showProgressDialog();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down always restarts at page 0 with the refresh type, so the reply replaces the
        // list. Credentials are added only when signed in.
        currentPage = 0;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("currentPage", currentPage);
        map.put("pageSize", PAGE_SIZE);
        if (null != Global.currentAccountModel) {
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
        }
        sendHttp(new TypeReference<List<FavoriteModel>>() {
        }.getType(), Comm.favorite, map, FAVORITE_REFRESH_TYPE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Pre-increments so the request asks for the next page, e.g. 0 becomes 1. The reply type
        // 101 appends the page, and a non-200 reply rolls the counter back.
        map.put("currentPage", ++currentPage);
        map.put("pageSize", PAGE_SIZE);
        if (null != Global.currentAccountModel) {
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
        }
        sendHttp(new TypeReference<List<FavoriteModel>>() {
        }.getType(), Comm.favorite, map, FAVORITE_ADD_TYPE);
    }

    private void initUpTop() {
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.new_upupup);
        // The final false makes the popup non-focusable, so it does not take key focus from the
        // activity.
        pop = new PopupWindow(iv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Jumps straight to the top without animation, unlike topButton, which
                // smooth-scrolls, then hides the popup.
                pullToRefreshRecyclerView.getRefreshableView().scrollToPosition(0);
                if (null != pop) {
                    if (pop.isShowing()) {
                        pop.dismiss();
                    }
                }
            }
        });
    }

    class MyScrollListener extends RecyclerView.OnScrollListener {
        public MyScrollListener() {
        }

        @SuppressLint("NewApi")
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // canScrollVertically(-1) is true whenever the list is not at its top, and the button
            // then shows at the bottom-right, 30 in from the edge. Its vertical offset is the
            // bottom layout's height plus the popup's height plus 40, e.g. 120 + 60 + 40 = 220. At
            // the top the popup is hidden.
            if (recyclerView.canScrollVertically(-1)) {
                int yOffset = bottomLayout.getHeight() + pop.getHeight() + 40;
                VdsAgent.showAtLocation(pop, bottomLayout, Gravity.BOTTOM | Gravity.RIGHT, 30, yOffset);
            } else {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Does nothing beyond the default; all visibility work happens when the scroll state
            // changes.
            super.onScrolled(recyclerView, dx, dy);
        }
    }

}
