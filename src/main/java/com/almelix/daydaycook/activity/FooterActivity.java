/*
 * Shows the signed-in user's browsing footprint as a two-column staggered grid, with
 * pull-to-refresh paging, a clear-all action and like toggles on each card. Requests go out
 * through sendHttp with a type code, and case 1 of aidHandleMessage matches that code against
 * responseModel.type to replace, append or patch the adapter's mList. The shared state is
 * currentPage, mAdapter.mList and footPrintModel, which holds the card whose like toggle is
 * waiting for a reply. The activity registers with Global.mAppMgr under key 19 in onCreate and
 * clears that key in onDestroy, and aidHandleMessage also takes codes such as
 * network_data_refresh_type and favoriteadd_refresh_type.
 */
package com.almelix.daydaycook.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.FootPrintAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.FootPrintModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.ui.likebutton.LikeButton;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 足迹页
 */
public class FooterActivity extends BaseActivity implements FootPrintAdapter.OnRecyclerItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Tag passed to LogUtils.e by every catch block in this class.
     */
    private static final String TAG = FooterActivity.class.getName();

    /**
     * A response with FOOT_REFRESH_TYPE replaces the whole list, while FOOT_ADD_TYPE appends a
     * page to it.
     */
    private static final int FOOT_REFRESH_TYPE = 100;
    private static final int FOOT_ADD_TYPE = 101;

    /**
     * Items asked for per request; currentPage is the zero-based page index sent with it.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Public so other classes can name it; goButton sends it to key 20, and this class opens
     * recipe details when it arrives with a SearchModel.
     */
    public static final int to_details_refresh_type = 102;
    // 喜欢操作
    public static final int like_refresh_type = 104;
    public static final int unlike_refresh_type = 105;

    /**
     * When a response carries this code or the next one, the pending footPrintModel's isFavorite
     * is set and a drawable toast is shown.
     */
    private static final int add_favorite_refresh_type = 106;
    private static final int del_favorite_refresh_type = 107;

    /**
     * Paired with ADD_FAV as the response codes for the like/unlike requests made in
     * onItemLikeClick.
     */
    private static final int DEL_FAV = 111;

    /**
     * These two codes arrive with a recipe id in object, and every card whose recipeId matches it
     * has isFavorite set or cleared.
     */
    public static final int favoriteadd_refresh_type = 112;
    public static final int favoritedel_refresh_type = 113;

    // 刷新用户数据列表
    public static final int network_data_refresh_type = 108;
    // 清除足迹
    private static final int delBrowserecord_refresh_type = 109;
    // 加收藏
    private static final int ADD_FAV = 110;

    // 足迹列表
    RelativeLayout nothingLayout;
    TextView clearButton;
    PullToRefreshRecyclerView pullToRefreshRecyclerView;
    MyScrollListener myScrollListener;
    FootPrintAdapter mAdapter;
    /**
     * Zero-based page index: set to 0 by pull-down and network_data_refresh_type, and incremented
     * by pull-up before each request.
     */
    int currentPage = 0;

    View bottomLayout;
    Toolbar toolbar;
    Button goButton;

    /**
     * Card whose like request is in flight; success handlers find it in mList with indexOf, so the
     * same object must still be in the list, and they set this field back to null afterwards.
     */
    FootPrintModel footPrintModel;

    // 向上滑动提示
    PopupWindow pop = null;

    /**
     * initUi must run before initData, because the no-account branch of initData uses
     * pullToRefreshRecyclerView and nothingLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_footer);

        // Registers this activity with the app manager under key 19; onDestroy clears the same key
        // with null.
        Global.mAppMgr.setActivtyDataRefreshListener(this, 19);

        initUi();
        initData();
    }

    /**
     * Dismisses a popup that is still showing so that it does not outlive the activity's window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Global.mAppMgr.setActivtyDataRefreshListener(null, 19);

        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }

        // Removes the scroll listener so no later scroll callback reaches pop, which may have just
        // been set to null.
        pullToRefreshRecyclerView.getRefreshableView().removeOnScrollListener(myScrollListener);

        Global.mAppMgr.setActivtyDataRefreshListener(null, 19);
    }

    /**
     * Catches Throwable so that a failed lookup or cast is logged, and the activity stays open
     * with whatever views were set before the failure.
     */
    void initUi() {
        try {
            // 设置Toolbar
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
                toolbar.setNavigationOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        finish();
                    }

                });
            }

            // 足迹列表
            pullToRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.pullToRefreshRecyclerView);
            // Two columns, laid out vertically.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(staggeredGridLayoutManager);

            clearButton = (TextView) findViewById(R.id.clearButton);
            // The activity itself is the click listener; aidHandleMessage has cases for
            // R.id.clearButton and R.id.goButton.
            clearButton.setOnClickListener(this);

            nothingLayout = (RelativeLayout) findViewById(R.id.nothingLayout);
            goButton = (Button) findViewById(R.id.goButton);
            goButton.setOnClickListener(this);

            myScrollListener = new MyScrollListener();
            pullToRefreshRecyclerView.getRefreshableView().addOnScrollListener(myScrollListener);

            pullToRefreshRecyclerView.setOnRefreshListener(this);
            // The adapter starts empty, and the first FOOT_REFRESH_TYPE response replaces its
            // mList.
            List<FootPrintModel> list = new ArrayList<FootPrintModel>();
            mAdapter = new FootPrintAdapter(this, list);
            mAdapter.setOnRecyclerItemClickListener(this);
            pullToRefreshRecyclerView.getRefreshableView().setAdapter(mAdapter);
            // With no signed-in account there is nothing to load, so the empty-state layout is
            // shown in place of the list.
            if (Global.currentAccountModel == null) {
                pullToRefreshRecyclerView.setVisibility(View.GONE);
                nothingLayout.setVisibility(View.VISIBLE);
            } else {
                pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                nothingLayout.setVisibility(View.GONE);
            }

            bottomLayout = findViewById(R.id.bottomLayout);

            // Creates pop here because MyScrollListener uses pop without a null check.
            initUpTop();

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Requests page 0 of the footprint list with the account's credentials; with no account it
     * only shows the empty state.
     */
    void initData() {
        try {
            if (Global.currentAccountModel != null) {
                HashMap<String, Object> map = new HashMap<String, Object>();

                map.put("currentPage", currentPage);
                map.put("pageSize", PAGE_SIZE);
                map.put("isMultiple", true);
                map.put("username", Global.currentAccountModel.getUserName());
                map.put("password", Global.currentAccountModel.getPassword());

                // 请求足迹列表
                Type type = new TypeReference<List<FootPrintModel>>() {
                }.getType();
                sendHttp(type, Comm.browserecord, map, FOOT_REFRESH_TYPE);

                // Case 1 of aidHandleMessage hides this dialog when the reply arrives.
                showProgressDialog();
            } else {
                pullToRefreshRecyclerView.setVisibility(View.GONE);
                nothingLayout.setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Returns true without inflating a menu, so the toolbar shows no menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Menu item ids go through the same switch as message codes, so an item id equal to a code
     * would run that case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 处理其他点击
        aidHandleMessage(item.getItemId(), item);

        return true;
    }

    /**
     * Central dispatcher: 1 is a network reply, 2 is a server exception, view ids are clicks, and
     * the other codes come from other screens or from this one. Any Throwable is logged and the
     * message is dropped.
     */
    @Override
    public void aidHandleMessage(int msgType, Object object) {
        try {
            switch (msgType) {
            case 1:// 网络请求返回
                hideProgressDialog();
                pullToRefreshRecyclerView.onRefreshComplete();

                if (object != null) {
                    ResponseModel responseModel = (ResponseModel) object;
                    // A non-200 reply shows data as a toast, falls back to the empty state only if
                    // nothing is loaded yet, and returns before the type switch.
                    if (!responseModel.code.equals("200")) {// 出错
                        NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                        if (mAdapter == null || mAdapter.getItemCount() <= 0) {
                            pullToRefreshRecyclerView.setVisibility(View.GONE);
                            nothingLayout.setVisibility(View.VISIBLE);
                        }
                        return;
                    }

                    switch (responseModel.type) {
                    case FOOT_REFRESH_TYPE:// 足迹刷新
                        hideCustomProgressDialog();
                        hideProgressDialog();

                        if (!responseModel.code.equals("200")) {// 出错
                            if (mAdapter == null || mAdapter.getItemCount() <= 0) {
                                pullToRefreshRecyclerView.setVisibility(View.GONE);
                                nothingLayout.setVisibility(View.VISIBLE);
                            }
                            return;
                        }

                        // Page 0 replaces the list outright, so items from earlier pages are
                        // dropped.
                        mAdapter.mList = (List<FootPrintModel>) responseModel.data;
                        mAdapter.notifyDataSetChanged();

                        pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                        nothingLayout.setVisibility(View.GONE);
                        break;
                    case FOOT_ADD_TYPE:// 足迹添加
                        // Appends into a new list, e.g. 10 loaded items plus 10 from page 1 give a
                        // 20-item mList that is assigned to the adapter.
                        List<FootPrintModel> temp = new ArrayList<FootPrintModel>();
                        temp.addAll(mAdapter.mList);
                        temp.addAll((List<FootPrintModel>) responseModel.data);
                        mAdapter.mList = temp;
                        mAdapter.notifyDataSetChanged();
                        break;

                    case delBrowserecord_refresh_type:// 清除足迹
                        // Clearing swaps in a new adapter backed by an empty list.
                        mAdapter = new FootPrintAdapter(this, new ArrayList<FootPrintModel>());
                        pullToRefreshRecyclerView.getRefreshableView().setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                        NotifyMgr.showShortToast(getResources().getString(R.string.clear_success));
                        // Clear is disabled once the footprint is emptied.
                        clearButton.setEnabled(false);
                        pullToRefreshRecyclerView.setVisibility(View.GONE);
                        nothingLayout.setVisibility(View.VISIBLE);
                        break;

                    case add_favorite_refresh_type:// 添加喜欢成功
                        NotifyMgr.showToastLayout(R.drawable.collection_toast);
                        hideProgressDialog();

                        if (footPrintModel != null) {
                            // Looks up the pending card by indexOf, flips isFavorite and writes it
                            // back at the same index before refreshing the grid.
                            FootPrintModel model = mAdapter.mList.get(mAdapter.mList.indexOf(footPrintModel));
                            model.isFavorite = true;
                            mAdapter.mList.set(mAdapter.mList.indexOf(footPrintModel), model);
                            mAdapter.notifyDataSetChanged();
                            footPrintModel = null;
                        }
                        // Sends network_data_refresh_type to whatever is registered under key 18
                        // so it can reload after the change.
                        Global.mAppMgr.refreshActivityData(18, network_data_refresh_type, null);
                        break;

                    case del_favorite_refresh_type:// 除去喜欢成功
                        NotifyMgr.showToastLayout(R.drawable.delete_collection_toast);
                        hideProgressDialog();

                        if (footPrintModel != null) {
                            FootPrintModel model = mAdapter.mList.get(mAdapter.mList.indexOf(footPrintModel));
                            model.isFavorite = false;
                            mAdapter.mList.set(mAdapter.mList.indexOf(footPrintModel), model);
                            mAdapter.notifyDataSetChanged();
                            footPrintModel = null;
                        }
                        Global.mAppMgr.refreshActivityData(18, network_data_refresh_type, null);
                        break;
                    case ADD_FAV:// 收藏成功
                        // A stored counter picks the toast text in rotation, e.g. a stored 7 shows
                        // entry 7 % 5 = 2 and then stores 8; this needs at least 5 entries in
                        // R.array.collections.
                        int times = Utils.getLocalSaveInt(this, "collectionsToast", "collectionsToastType");
                        String[] collecionsToast = getResources().getStringArray(R.array.collections);
                        NotifyMgr.showToastForCollection(collecionsToast[times % 5]);
                        times++;
                        Utils.setLocalSaveInt(this, "collectionsToast", "collectionsToastType", times);
                        hideProgressDialog();

                        if (footPrintModel != null) {
                            FootPrintModel model = mAdapter.mList.get(mAdapter.mList.indexOf(footPrintModel));
                            model.isFavorite = true;
                            mAdapter.mList.set(mAdapter.mList.indexOf(footPrintModel), model);
                            mAdapter.notifyDataSetChanged();
                            footPrintModel = null;
                        }
                        Global.mAppMgr.refreshActivityData(18, network_data_refresh_type, null);
                        break;
                    case DEL_FAV:// 取消收藏成功
                        // The unlike reply clears isFavorite on the pending card and, like
                        // ADD_FAV, sends a reload to key 18.
                        NotifyMgr.showToastForCollection(getString(R.string.unlike));
                        hideProgressDialog();

                        if (footPrintModel != null) {
                            FootPrintModel model = mAdapter.mList.get(mAdapter.mList.indexOf(footPrintModel));
                            model.isFavorite = false;
                            mAdapter.mList.set(mAdapter.mList.indexOf(footPrintModel), model);
                            mAdapter.notifyDataSetChanged();
                            footPrintModel = null;
                        }
                        Global.mAppMgr.refreshActivityData(18, network_data_refresh_type, null);
                        break;

                    }

                }

                break;
            case 2:// 服务器异常
                // Stops the pull-to-refresh spinner, and shows the empty state only when no items
                // are loaded.
                pullToRefreshRecyclerView.onRefreshComplete();
                if (mAdapter == null || mAdapter.getItemCount() <= 0) {
                    pullToRefreshRecyclerView.setVisibility(View.GONE);
                    nothingLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.clearButton:
                HashMap<String, Object> map2 = new HashMap<String, Object>();

                // Dereferences currentAccountModel, so this needs a signed-in user; it sends
                // userId plus credentials, and the reply is typed as String.
                map2.put("userId", Global.currentAccountModel.getId());
                map2.put("username", Global.currentAccountModel.getUserName());
                map2.put("password", Global.currentAccountModel.getPassword());

                Type type2 = new TypeReference<String>() {
                }.getType();
                sendHttp(type2, Comm.delBrowserecord, map2, delBrowserecord_refresh_type);

                showProgressDialog();

                break;

            case R.id.topButton:// 置顶
                // Scrolls smoothly back to the first card.
                pullToRefreshRecyclerView.getRefreshableView().smoothScrollToPosition(0);
                break;
            case R.id.goButton:
                // Sends to_details_refresh_type with "0" to key 20, then closes this screen.
                Global.mAppMgr.refreshActivityData(20, to_details_refresh_type, "0");
                finish();
                break;
            case favoriteadd_refresh_type:// 喜欢成功
                if (object != null) {
                    // object carries the recipe id as text, e.g. "42" becomes 42; only the first
                    // matching card is changed because of the break.
                    int id = Integer.parseInt(object.toString());
                    if (mAdapter.mList != null) {
                        for (int i = 0; i < mAdapter.mList.size(); i++) {
                            if (mAdapter.mList.get(i).recipeId == id) {
                                FootPrintModel model = mAdapter.mList.get(i);
                                model.isFavorite = true;
                                mAdapter.mList.set(i, model);
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }

                break;
            case favoritedel_refresh_type:// 取消喜欢成功
                if (object != null) {
                    // Same lookup as the case above, but it clears isFavorite on the first card
                    // whose recipeId matches.
                    int id = Integer.parseInt(object.toString());
                    if (mAdapter.mList != null) {
                        for (int i = 0; i < mAdapter.mList.size(); i++) {
                            if (mAdapter.mList.get(i).recipeId == id) {
                                FootPrintModel model = mAdapter.mList.get(i);
                                model.isFavorite = false;
                                mAdapter.mList.set(i, model);
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }

                break;
            case network_data_refresh_type:// 刷新足迹数据
                if (Global.currentAccountModel != null) {
                    HashMap<String, Object> map = new HashMap<String, Object>();

                    // Resets paging and reloads page 0; unlike initData, it sends no isMultiple
                    // and shows no progress dialog.
                    currentPage = 0;
                    map.put("currentPage", currentPage);
                    map.put("pageSize", PAGE_SIZE);
                    map.put("username", Global.currentAccountModel.getUserName());
                    map.put("password", Global.currentAccountModel.getPassword());

                    // 请求足迹列表
                    Type type = new TypeReference<List<FootPrintModel>>() {
                    }.getType();
                    sendHttp(type, Comm.browserecord, map, FOOT_REFRESH_TYPE);

                } else {
                    pullToRefreshRecyclerView.setVisibility(View.GONE);
                    nothingLayout.setVisibility(View.VISIBLE);
                }
                break;
            case to_details_refresh_type:// 跳转到配方详情
                if (object != null) {
                    // object must be a SearchModel; anything else throws a ClassCastException,
                    // which the outer catch logs.
                    SearchModel model = (SearchModel) object;
                    Intent intent = new Intent(this, DetailsRecipeActivity.class);
                    intent.putExtra("data", model);
                    startActivity(intent);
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
     * Reloads from page 0; the reply replaces mList through FOOT_REFRESH_TYPE, and credentials are
     * added only when an account exists.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        HashMap<String, Object> map = new HashMap<String, Object>();

        currentPage = 0;
        map.put("currentPage", currentPage);
        map.put("pageSize", PAGE_SIZE);
        map.put("isMultiple", true);

        if (Global.currentAccountModel != null) {
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
        }

        // 请求足迹列表
        Type type = new TypeReference<List<FootPrintModel>>() {
        }.getType();
        sendHttp(type, Comm.browserecord, map, FOOT_REFRESH_TYPE);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        HashMap<String, Object> map = new HashMap<String, Object>();

        // Moves to the next page before asking for it, e.g. after the first load (page 0) a
        // pull-up requests page 1 and appends the reply.
        currentPage++;

        map.put("currentPage", currentPage);
        map.put("pageSize", PAGE_SIZE);
        map.put("isMultiple", true);

        if (Global.currentAccountModel != null) {
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
        }
        // 请求足迹列表
        Type type = new TypeReference<List<FootPrintModel>>() {
        }.getType();
        sendHttp(type, Comm.browserecord, map, FOOT_ADD_TYPE);

    }

    /**
     * Type 1 opens recipe details for recipeType "00" or a theme for "01", and type 2 opens the
     * video; other values do nothing. The id is always sent as the "ids" extra.
     */
    @Override
    public void onItemClick(View view, FootPrintModel fpm) {
        Intent intent = new Intent();
        switch (fpm.type) {
        // 配方
        case 1:
            switch (fpm.recipeType) {
            // 配方
            case "00":
                intent.putExtra("ids", fpm.recipeId);// ids接收配方id
                intent.setClass(this, DetailsRecipeActivity.class);
                startActivity(intent);
                break;
            // 专题
            case "01":
                intent.putExtra("ids", fpm.recipeId);// ids接收配方id
                intent.setClass(this, DetailsThemeActivity.class);
                startActivity(intent);
                break;

            default:
                break;
            }
            break;

        case 2:
            // 视频
            intent.putExtra("ids", fpm.videoId);
            intent.setClass(this, VideoDetailsActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * The card comes from the button's tag and is kept in footPrintModel until the ADD_FAV or
     * DEL_FAV reply arrives. A second tap before that reply overwrites it. This method
     * dereferences currentAccountModel, so it needs a signed-in user.
     */
    @Override
    public void onItemLikeClick(LikeButton view, boolean check, int position) {
        FootPrintModel model = (FootPrintModel) view.getTag();
        footPrintModel = model;

        switch (model.type) {
        case 1:
            // Recipes, which are type 1, use the addFavorite and delFavorite endpoints keyed by
            // recipeId; check true means add.
            HashMap<String, Object> favMap = new HashMap<String, Object>();

            favMap.put("recipeId", model.recipeId);
            favMap.put("username", Global.currentAccountModel.getUserName());
            favMap.put("password", Global.currentAccountModel.getPassword());

            if (check) {
                sendHttp(null, Comm.addFavorite, favMap, ADD_FAV);
            } else {
                sendHttp(null, Comm.delFavorite, favMap, DEL_FAV);
            }
            showProgressDialog();
            break;
        case 2:
            HashMap<String, Object> videoFavMap = new HashMap<String, Object>();

            videoFavMap.put("videoId", model.videoId);
            videoFavMap.put("username", Global.currentAccountModel.getUserName());
            videoFavMap.put("password", Global.currentAccountModel.getPassword());

            if (check) {
                // The video add request is the only one here that passes a String reply type; the
                // other like requests pass null.
                Type type = new TypeReference<String>() {
                }.getType();
                sendHttp(type, Comm.addVideoFav, videoFavMap, ADD_FAV);
            } else {
                sendHttp(null, Comm.delVideoFav, videoFavMap, DEL_FAV);
            }
            showProgressDialog();
            break;
        default:
            break;
        }
    }

    /**
     * 初始化 向上滑动按钮
     */
    private void initUpTop() {
        // Builds a non-focusable popup holding an arrow image; tapping it jumps to position 0 with
        // no animation and hides the popup.
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.new_upupup);

        pop = new PopupWindow(iv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);

        iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pullToRefreshRecyclerView.getRefreshableView().scrollToPosition(0);
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });
    }

    /**
     * Shows the back-to-top popup whenever the grid can still scroll up, meaning it is not at the
     * top, and hides it at the top; this is checked only on scroll-state changes.
     */
    class MyScrollListener extends OnScrollListener {

        public MyScrollListener() {
            super();
        }

        @SuppressLint("NewApi")
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (recyclerView.canScrollVertically(-1)) {// 可向上滑动

                int xOffset = 30;

                // pop.getHeight() returns the height given to the constructor, WRAP_CONTENT (-2),
                // so a 120 px bottomLayout gives 120 - 2 + 40 = 158.
                int yOffset = bottomLayout.getHeight() + pop.getHeight() + 40;
                View anchor = bottomLayout;
                int gravity = Gravity.BOTTOM | Gravity.RIGHT;
                // With BOTTOM|RIGHT gravity, the offsets are measured from the bottom-right corner
                // of the window that holds bottomLayout.
                pop.showAtLocation(anchor, gravity, xOffset, yOffset);
            } else {
                if (pop.isShowing()) {
                    pop.dismiss();
                }

            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (Math.abs(dy) > 30) {

            }
        }

    }

}
