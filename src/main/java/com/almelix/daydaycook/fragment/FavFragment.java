/*
 * Shows the signed-in user's favourites in a two-column staggered grid, ten per page. Pull down
 * reloads page 0 and pull up appends the next page. Every event goes through aidHandleMessage:
 * case 1 replies for the list and for add/remove requests, case 2, like toggles, detail taps,
 * reload requests and the goButton click. currentPage is shared state: the pull handlers set it
 * before sendFavoriteList, and refused or unfinished page loads step it back. A successful add or
 * remove ends by reloading the first page.
 */
package com.almelix.daydaycook.fragment;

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
import com.almelix.daydaycook.activity.DetailsThemeActivity;
import com.almelix.daydaycook.activity.VideoDetailsActivity;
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
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏 (MyFragment's first page): favourite recipes, themes and videos from Comm.favorite.
 */
public class FavFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    private static final String TAG = FavFragment.class.getName();
    /**
     * 100, 101, 106 and 107 go to sendHttp as request type codes and come back on
     * responseModel.type. The other codes are message codes handled directly in aidHandleMessage.
     */
    private static final int FAVORITE_REFRESH_TYPE = 100; //刷新
    private static final int FAVORITE_ADD_TYPE = 101; //上拉加载更多
    public static final int to_details_refresh_type = 102;
    public static final int like_refresh_type = 104;
    public static final int unlike_refresh_type = 105;
    private static final int add_favorite_refresh_type = 106;
    private static final int del_favorite_refresh_type = 107;
    public static final int network_data_refresh_type = 108;
    public static final int to_videodetails_refresh_type = 109;

    private static final int PAGE_SIZE = 10;

    RelativeLayout nothingLayout;
    AppCompatActivity mAppCompatActivity;
    PullToRefreshRecyclerView pullToRefreshRecyclerView;
    FavFragmentAdapter favFragmentAdapter;
    /**
     * Zero-based page index sent with each list request. Pull up raises it before sending, and a
     * refused or unfinished load lowers it again so the next pull asks for the same page.
     */
    int currentPage = 0;

    @Override
    public void aidHandleMessage(int msgType, Object data) {
        try {
            switch (msgType) {
                // Case 1 carries a ResponseModel. Both the progress dialog and the pull indicator
                // are closed whatever the outcome.
                case 1:
                    hideProgressDialog();
                    pullToRefreshRecyclerView.onRefreshComplete();
                    if (data != null) {
                        ResponseModel responseModel = (ResponseModel) data;
                        // code is compared as a string, and any value other than "200" counts as
                        // refused.
                        if (!responseModel.code.equals("200")) {
                            // A refused next-page load is shown as no more contents. currentPage
                            // steps back so a later pull up asks for that page again; for example,
                            // a refused page 3 leaves currentPage at 2.
                            if (responseModel.type == FAVORITE_ADD_TYPE) {
                                currentPage--;
                                NotifyMgr.showShortToast(getString(R.string.no_more_contents));
                            } else {
                                NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                            }
                            // If the adapter still holds nothing, the empty-state layout replaces
                            // the grid.
                            if (favFragmentAdapter.getItemCount() <= 0) {
                                pullToRefreshRecyclerView.setVisibility(View.GONE);
                                nothingLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            switch (responseModel.type) {
                                case FAVORITE_REFRESH_TYPE:
                                    List<FavoriteModel> list = (List<FavoriteModel>) responseModel.data;
                                    // An empty first page shows the empty layout but leaves the
                                    // adapter's old list in place behind the hidden grid.
                                    if (list != null && list.size() > 0) {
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
                                    // Builds a new list instead of appending to mList, so 10 shown
                                    // items plus 7 new ones become a 17-item list handed to the
                                    // adapter in one step.
                                    List<FavoriteModel> tempList = new ArrayList<>();
                                    tempList.addAll(favFragmentAdapter.mList);
                                    tempList.addAll((List<FavoriteModel>) responseModel.data);
                                    favFragmentAdapter.mList = tempList;
                                    favFragmentAdapter.notifyDataSetChanged();
                                    break;
                                case add_favorite_refresh_type:
                                    NotifyMgr.showToastLayout(R.drawable.collection_toast);
                                    // After a successful add or remove, the whole list is reloaded
                                    // from page 0.
                                    aidsendMessage(network_data_refresh_type, null);
                                    break;
                                case del_favorite_refresh_type:
                                    NotifyMgr.showToastLayout(R.drawable.delete_collection_toast);
                                    aidsendMessage(network_data_refresh_type, null);
                                    break;
                            }
                        }
                    }
                    break;
                case 2:
                    // Checked before onRefreshComplete, while the pull is still marked as
                    // refreshing. currentPage never drops below 0 here.
                    if (pullToRefreshRecyclerView.isRefreshing() && currentPage > 0) {
                        currentPage--;
                    }
                    pullToRefreshRecyclerView.onRefreshComplete();
                    if (favFragmentAdapter.getItemCount() <= 0) {
                        pullToRefreshRecyclerView.setVisibility(View.GONE);
                        nothingLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case network_data_refresh_type:
                    // Resets paging and reloads. This is posted after an add or remove succeeds.
                    currentPage = 0;
                    sendFavoriteList(FAVORITE_REFRESH_TYPE);
                    break;
                case to_details_refresh_type:
                    if (data != null) {
                        SearchModel searchModel = (SearchModel) data;
                        // Type "00" opens the recipe screen with the whole SearchModel; every
                        // other type opens the theme screen with only its id.
                        Intent intent = new Intent();
                        if ("00".equals(searchModel.type)) {//菜谱
                            intent.setClass(mAppCompatActivity, DetailsRecipeActivity.class);
                            intent.putExtra("data", searchModel);
                        } else {//专辑
                            intent.setClass(mAppCompatActivity, DetailsThemeActivity.class);
                            intent.putExtra("ids", searchModel.id);
                        }
                        startActivity(intent);
                    }
                    break;
                case to_videodetails_refresh_type:
                    if (data != null) {
                        Intent intent = new Intent(mAppCompatActivity, VideoDetailsActivity.class);
                        // The payload must be a VideoModel.VideosBean, and it is sent under an
                        // extra key named after that class.
                        intent.putExtra("VideoModel.VideosBean", (VideoModel.VideosBean) data);
                        startActivity(intent);
                    }
                    break;
                case like_refresh_type:
                case unlike_refresh_type:
                    if (data != null) {
                        LikeButton likeButton = (LikeButton) data;
                        // With no account, the login screen opens and the toggle is undone: a like
                        // event sets the button back to unliked, and an unlike event sets it back
                        // to liked.
                        if (Global.currentAccountModel == null) {
                            AppMgr.login(mAppCompatActivity);
                            NotifyMgr.showShortToast(getString(R.string.details_no_login));
                            likeButton.setLiked(msgType != like_refresh_type);
                            return;
                        }
                        // The button's tag must hold the FavoriteModel the button belongs to.
                        FavoriteModel model = (FavoriteModel) likeButton.getTag();
                        HashMap<String, Object> favMap = new HashMap<>();
                        favMap.put("username", Global.currentAccountModel.getUserName());
                        favMap.put("password", Global.currentAccountModel.getPassword());
                        // Type "2" marks a video favourite, sent by videoId to the video
                        // endpoints. Any other type is a recipe, sent by recipeId.id.
                        if ("2".equals(model.type)) {
                            favMap.put("videoId", model.video.getId());
                            // Like goes to the add endpoint under add_favorite_refresh_type, and
                            // unlike goes to the delete endpoint under del_favorite_refresh_type.
                            // The reply then picks its toast and triggers the reload.
                            sendHttp(null, msgType == like_refresh_type ? Comm.addVideoFav : Comm.delVideoFav, favMap,
                                    msgType == like_refresh_type ? add_favorite_refresh_type : del_favorite_refresh_type);
                        } else {
                            favMap.put("recipeId", model.recipeId.id);
                            sendHttp(null, msgType == like_refresh_type ? Comm.addFavorite : Comm.delFavorite, favMap,
                                    msgType == like_refresh_type ? add_favorite_refresh_type : del_favorite_refresh_type);
                        }
                        // Shown after sending. The case 1 reply hides it, and BaseFragment hides
                        // it on failure.
                        showProgressDialog();
                    }
                    break;
                case R.id.goButton:
                    Global.mAppMgr.refreshActivityData(20, to_details_refresh_type, "0");
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public int getFragmentViewLayout() {
        return R.layout.fragment_fav;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for AppMgr refresh events under this fragment's type; onDestroy clears the
        // registration by passing null for the same type.
        Global.mAppMgr.setActivtyDataRefreshListener(this, Comm.favfragment_refresh_type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Global.mAppMgr.setActivtyDataRefreshListener(null, Comm.favfragment_refresh_type);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The host must be an AppCompatActivity, and a BaseActivity as well for the progress
            // dialog.
            mAppCompatActivity = (AppCompatActivity) getActivity();
            pullToRefreshRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.pull_refresh_recyclerview);
            pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            pullToRefreshRecyclerView.setOnRefreshListener(this);
            nothingLayout = (RelativeLayout) view.findViewById(R.id.layout_biface_mainui_nothing);
            // The button's click goes through BaseFragment.onClick and comes back as case
            // R.id.goButton.
            view.findViewById(R.id.goButton).setOnClickListener(this);
            // The adapter starts with an empty list so getItemCount is valid before the first
            // reply. The first request is sent last, after every view it touches is bound.
            favFragmentAdapter = new FavFragmentAdapter(mAppCompatActivity, new ArrayList<FavoriteModel>());
            pullToRefreshRecyclerView.getRefreshableView().setAdapter(favFragmentAdapter);
            sendFavoriteList(FAVORITE_REFRESH_TYPE);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    void sendFavoriteList(int type) {
        // When signed out, no request is sent; the pull indicator is stopped and the empty layout
        // is shown instead.
        if (Global.currentAccountModel == null) {
            pullToRefreshRecyclerView.onRefreshComplete();
            pullToRefreshRecyclerView.setVisibility(View.GONE);
            nothingLayout.setVisibility(View.VISIBLE);
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentPage", currentPage);
        map.put("pageSize", PAGE_SIZE);
        map.put("username", Global.currentAccountModel.getUserName());
        map.put("password", Global.currentAccountModel.getPassword());
        // The anonymous TypeReference subclass keeps the generic List<FavoriteModel> type, which a
        // plain class literal would lose, for parsing the reply.
        Type listType = new TypeReference<List<FavoriteModel>>() {
        }.getType();
        sendHttp(listType, Comm.favorite, map, type);
        // Only first-page loads block with the progress dialog; next-page loads show just the pull
        // indicator.
        if (type == FAVORITE_REFRESH_TYPE) {
            showProgressDialog();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull down always restarts from page 0, so the reply replaces any later pages already
        // shown.
        currentPage = 0;
        sendFavoriteList(FAVORITE_REFRESH_TYPE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Raised before the request. Case 1 lowers it again on a refused reply, and case 2 lowers
        // it while the pull is still active.
        currentPage++;
        sendFavoriteList(FAVORITE_ADD_TYPE);
    }
}
