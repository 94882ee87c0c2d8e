/*
 * Shows a two-column, paged list of recipes under a horizontal row of popular search words, and
 * drives all of it through one message handler, aidHandleMessage. Each request sent with sendHttp
 * carries a type code. Its reply comes back as message 1 holding a ResponseModel whose type picks
 * the branch, and a failed request comes back as message 2. The fields currentPage, loadingMore,
 * favSearchModel and tempId carry state from a request to its reply. initUi must run before
 * initData, because initData and the handler use the views and adapters that initUi creates.
 */
package com.almelix.daydaycook.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.DetailsRecipeActivity;
import com.almelix.daydaycook.activity.HotCaltalogActivity_;
import com.almelix.daydaycook.activity.SearchActivity_;
import com.almelix.daydaycook.adapter.RecipeFragmentAdapter;
import com.almelix.daydaycook.adapter.RecipeHotTitleAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.listener.HidingScrollListener;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ClickShareModel;
import com.almelix.daydaycook.model.PopularSearchWordsModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.ui.likebutton.LikeButton;
import com.almelix.daydaycook.ui.mydivider.MyDecoration13_10_13dp;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 食谱模块
 */
public class RecipeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    /**
     * Request and message codes. The add and delete favorite, index, add, hot-search and
     * click-share network codes come back as ResponseModel.type. The public codes and
     * hide_tipLayout arrive as the message kind itself.
     */
    private static final int add_favorite_refresh_type = 106;
    private static final int del_favorite_refresh_type = 107;
    private static final int index_refresh_type = 100;
    private static final int add_refresh_type = 101;
    public static final int to_details_refresh_type = 102;
    public static final int like_refresh_type = 104;
    public static final int unlike_refresh_type = 105;
    private static final int hotSearch_network_refresh_type = 108;
    private static final int hide_tipLayout = 109;
    public static final int clickshare_count_refresh = 110;
    private static final int clickshare_network_refresh_type =111;
    public static final int refresh_like_stats = 112;
    public static final int refresh_unlike_stats = 113;
    /**
     * Sent as pageSize with every recipe search request, both the first page and each load-more
     * page.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Name of the local store and the key where the first-run tip state is kept. HIDE is written
     * there once the tip has been dismissed.
     */
    private static final String TIPS = "firstShowTips";
    private static final String TIPS_KEY = "tipsShowKey";
    private static final String HIDE="HIDE";
    /**
     * Tip state read in initUi. It decides whether the tip shows and then hides itself after a
     * delay.
     */
    private String tipStats;

    private static String TAG=RecipeFragment.class.getName();
    /*********************view start**************************/
    ImageButton searchButton,listButton;
    Button topButton;
    PullToRefreshRecyclerView pullToRefreshRecyclerView;
    RecyclerView hotTitle;
    RelativeLayout no_internet,myRootView;
    TextView tipLayout;
    /*********************view end**************************/

    /******************adpter with data start*********************/
    RecipeFragmentAdapter recipeFragmentAdapter;
    /**
     * Empty list handed to the adapter at setup. An index reply later replaces the adapter's
     * mList, so after that this field and the adapter no longer share a list.
     */
    List<SearchModel> list;
    /**
     * Zero-based page index. It is raised before a load-more request and lowered again if that
     * request fails, so a retry asks for the same page. Example: after page 2 loads, pulling up
     * asks for page 3; if that fails, currentPage returns to 2.
     */
    int currentPage=0;
    /**
     * True only while a load-more request is pending. Both failure paths read it to decide whether
     * to undo the page increment.
     */
    boolean loadingMore;
    /**
     * Id of the recipe whose click and share counts were last requested. The click-share reply is
     * matched against it.
     */
    int tempId=0;
    /**
     * Item whose favorite toggle is waiting for a reply, cleared once the reply is applied. Only
     * one is tracked, so a second toggle before the first reply replaces it.
     */
    SearchModel favSearchModel;

    RecipeHotTitleAdapter adapter;
    /******************adpter with data end*********************/

    StaggeredGridLayoutManager staggeredGridLayoutManager;
    LinearLayoutManager linearLayoutManager;
    /**
     * Host activity captured in onViewCreated. The cast in the next field needs the host to be an
     * AppCompatActivity.
     */
    Activity mActivity;
    AppCompatActivity mAppCompatActivity;

    @Override
    public void aidHandleMessage(int what, Object obj) {
        switch (what){
            case R.id.searchButton:
                try{
                    startActivity(new Intent(mAppCompatActivity, SearchActivity_.class));
                }catch (Throwable e){
                    LogUtils.e(TAG,e);
                }
                break;
            case R.id.listButton:
                try{
                    startActivity(new Intent(getActivity(), HotCaltalogActivity_.class));
                }catch (Throwable e){
                    LogUtils.e(TAG,e);
                }
                break;
            case R.id.topButton:
                try{
                    pullToRefreshRecyclerView.getRefreshableView().smoothScrollToPosition(0);
                }catch (Throwable e){
                    LogUtils.e(TAG,e);
                }
                break;
            // request failed: show the no-network view
            case 2:
                // A failure also stops the pull indicator and hides the progress dialog. The
                // no-network view replaces the list only when the adapter holds no items, so a
                // failed refresh keeps the items already shown.
                try{
                    hideProgressDialog();
                    pullToRefreshRecyclerView.onRefreshComplete();
                    if(loadingMore){
                        loadingMore = false;
                        currentPage--;
                    }
                    if(recipeFragmentAdapter == null || recipeFragmentAdapter.getItemCount() <=0){
                        pullToRefreshRecyclerView.setVisibility(View.INVISIBLE);
                        hotTitle.setVisibility(View.GONE);
                        no_internet.setVisibility(View.VISIBLE);
                    }
                }catch (Throwable e){
                    LogUtils.e(TAG,e);
                }
                break;
            // server response, dispatched by request type
            case 1:
                try {
                    // The pull indicator is stopped for every reply, whatever its type. A code
                    // other than "200" goes to the error branch below.
                    pullToRefreshRecyclerView.onRefreshComplete();
                    if (obj != null) {
                        ResponseModel responseModel = (ResponseModel) obj;
                        if(responseModel.code.equals("200")) {
                            switch (responseModel.type) {
                                // A first-page reply replaces the adapter's whole list and scrolls
                                // to the top. Any pages appended earlier are dropped.
                                case index_refresh_type:
                                    hideProgressDialog();
                                    List<SearchModel> mlist = (List<SearchModel>) responseModel.data;
                                    recipeFragmentAdapter.mList = mlist;
                                    recipeFragmentAdapter.notifyDataSetChanged();
                                    pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                                    pullToRefreshRecyclerView.getRefreshableView().scrollToPosition(0);
                                    hotTitle.setVisibility(View.VISIBLE);
                                    break;
                                case add_refresh_type:
                                    // A load-more reply appends its page and clears loadingMore,
                                    // so a later failure no longer lowers currentPage.
                                    List<SearchModel> addList = (List<SearchModel>) responseModel.data;
                                    recipeFragmentAdapter.mList.addAll(addList);
                                    loadingMore = false;
                                    recipeFragmentAdapter.notifyDataSetChanged();
                                    break;
                                case add_favorite_refresh_type:
                                    // The toast text rotates through the collections array by a
                                    // stored counter taken modulo 5. Example: a counter of 7 picks
                                    // index 2 and stores 8. The array needs at least five entries.
                                    int add = Utils.getLocalSaveInt(getActivity(),"collectionsToast","collectionsToastType");
                                    String[] collecionsToast = getResources().getStringArray(R.array.collections);
                                    NotifyMgr.showToastForCollection(collecionsToast[add%5]);
                                    Utils.setLocalSaveInt(getActivity(),"collectionsToast","collectionsToastType",++add);
                                    hideProgressDialog();
                                    if(favSearchModel != null){
                                        // The pending item is found with indexOf, so it is matched
                                        // by the list's equality on SearchModel. It is marked as a
                                        // favorite and written back before the adapter redraws.
                                        SearchModel addFavModel = recipeFragmentAdapter.mList.get(recipeFragmentAdapter.mList.indexOf(favSearchModel));
                                        addFavModel.favorite = true;
                                        recipeFragmentAdapter.mList.set(recipeFragmentAdapter.mList.indexOf(favSearchModel),addFavModel);
                                        recipeFragmentAdapter.notifyDataSetChanged();
                                        favSearchModel =null;
                                    }
                                    break;
                                case del_favorite_refresh_type:
                                    NotifyMgr.showToastForCollection(getString(R.string.unlike));
                                    hideProgressDialog();
                                    if(favSearchModel != null){
                                        // The same lookup as the add branch, but it clears the
                                        // favorite flag.
                                        SearchModel delFavModel = recipeFragmentAdapter.mList.get(recipeFragmentAdapter.mList.indexOf(favSearchModel));
                                        delFavModel.favorite = false;
                                        recipeFragmentAdapter.mList.set(recipeFragmentAdapter.mList.indexOf(favSearchModel),delFavModel);
                                        recipeFragmentAdapter.notifyDataSetChanged();
                                        favSearchModel =null;
                                    }
                                    break;
                                case hotSearch_network_refresh_type:
                                    // A null or empty word list hides the hot-word row; otherwise
                                    // the list replaces the row adapter's data.
                                    List<PopularSearchWordsModel> mList = (List<PopularSearchWordsModel>) responseModel.data;
                                    if (mList != null && mList.size() > 0) {
                                        adapter.mList = mList;
                                        adapter.notifyDataSetChanged();
                                        hotTitle.setVisibility(View.VISIBLE);
                                    }else{
                                        hotTitle.setVisibility(View.GONE);
                                    }
                                    break;
                                case clickshare_network_refresh_type:
                                    // A probe model carrying only tempId is looked up with
                                    // indexOf. It finds the listed recipe only if SearchModel
                                    // equality treats a model with just this id as equal. The new
                                    // counts are then copied onto that recipe and only its row is
                                    // redrawn.
                                    ClickShareModel clickShareModel = (ClickShareModel)responseModel.data;
                                    SearchModel sm = new SearchModel();
                                    sm.id = tempId;
                                    if(recipeFragmentAdapter.mList.indexOf(sm) !=-1){
                                        SearchModel tempModel =recipeFragmentAdapter.mList.get(recipeFragmentAdapter.mList.indexOf(sm));
                                        tempModel.clickCount = clickShareModel.clickCount;
                                        tempModel.shareCount = clickShareModel.shareCount;
                                        recipeFragmentAdapter.mList.set(recipeFragmentAdapter.mList.indexOf(sm),tempModel);
                                        recipeFragmentAdapter.notifyItemChanged(recipeFragmentAdapter.mList.indexOf(tempModel));
                                    }
                                    break;
                            }
                        } else {
                            // On a non-200 code, data is shown as the toast text. A failed
                            // load-more lowers the page again. The dialog is hidden only for the
                            // request types that showed it. The list and word row are hidden when
                            // nothing is loaded.
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                            if(responseModel.type == add_refresh_type){
                                currentPage--;
                                loadingMore = false;
                            }
                            if(responseModel.type == index_refresh_type || responseModel.type == add_favorite_refresh_type
                                    || responseModel.type == del_favorite_refresh_type){
                                hideProgressDialog();
                            }
                            if(recipeFragmentAdapter == null || recipeFragmentAdapter.getItemCount() <=0){
                                pullToRefreshRecyclerView.setVisibility(View.GONE);
                                hotTitle.setVisibility(View.GONE);
                            }
                        }
                    }
                }catch (Throwable e){
                    LogUtils.e(TAG,e);
                }
                break;
            case to_details_refresh_type:
                try {
                    if (obj != null) {
                        // obj is the tapped recipe and travels to the details screen as the "data"
                        // extra.
                        SearchModel searchModel = (SearchModel) obj;
                        Intent intent = new Intent(mAppCompatActivity, DetailsRecipeActivity.class);
                        intent.putExtra("data", searchModel);
                        mAppCompatActivity.startActivity(intent);
                    }
                }catch (Throwable e){
                    LogUtils.e(TAG,e);
                }
                break;
            case clickshare_count_refresh:
                try{
                    if(obj != null){
                        // obj's string form must parse as an int id; anything else throws and is
                        // logged. The id is kept in tempId so the reply can find its recipe.
                        tempId = Integer.parseInt(obj.toString());
                        HashMap<String,Object> map = new HashMap<>();
                        map.put("id",tempId);
                        sendHttp(new TypeReference<ClickShareModel>(){}.getType(),Comm.clickShareCount,map,clickshare_network_refresh_type);
                    }
                }catch (Throwable e){
                    LogUtils.e(TAG,e);
                }
                break;
            case unlike_refresh_type:
            case like_refresh_type:
                try {
                    if (obj != null) {
                        // obj is the LikeButton. Without a logged-in account, this opens login and
                        // sets the button back to its state before the tap, then returns without
                        // sending anything.
                        LikeButton likeButton = (LikeButton) obj;
                        if(Global.currentAccountModel == null){
                            AppMgr.login(mAppCompatActivity);
                            NotifyMgr.showShortToast(getString(R.string.details_no_login));
                            if(what == like_refresh_type){
                                likeButton.setLiked(false);
                            }else{
                                likeButton.setLiked(true);
                            }
                            return;
                        }
                        // The button's tag holds its recipe. The recipe is kept as favSearchModel
                        // and its id is sent with the account credentials. The reply code tells
                        // the add branch from the delete branch.
                        SearchModel model = (SearchModel) likeButton.getTag();
                        favSearchModel = model;
                        HashMap<String, Object> favMap = new HashMap<>();
                        favMap.put("recipeId", model.id);
                        favMap.put("username", Global.currentAccountModel.getUserName());
                        favMap.put("password", Global.currentAccountModel.getPassword());
                        if (what == like_refresh_type) {
                            sendHttp(null, Comm.addFavorite, favMap, add_favorite_refresh_type);
                        } else {
                            sendHttp(null, Comm.delFavorite, favMap, del_favorite_refresh_type);
                        }
                        showProgressDialog();
                    }
                }catch (Throwable e){
                    LogUtils.e(TAG,e);
                }
                break;
            case hide_tipLayout:
                try{
                    // Hides the first-run tip and stores HIDE, so initUi keeps it hidden on later
                    // visits.
                    tipLayout.setVisibility(View.GONE);
                    Utils.setLocalSave(mActivity,TIPS,TIPS_KEY,HIDE);
                }catch (Throwable e){
                    LogUtils.e(TAG,e);
                }
                break;
            case refresh_like_stats:
                try{
                    // obj is a recipe id as an Integer. Every listed recipe with that id is marked
                    // as a favorite and its row is redrawn. set writes back the same element and
                    // leaves the list's size unchanged.
                    for(SearchModel sm:recipeFragmentAdapter.mList){
                        if(sm.id == (Integer)obj){
                            int pos = recipeFragmentAdapter.mList.indexOf(sm);
                            sm.favorite = true;
                            recipeFragmentAdapter.mList.set(pos,sm);
                            recipeFragmentAdapter.notifyItemChanged(pos);
                        }
                    }
                }catch (Throwable e){
                    LogUtils.e(TAG,e);
                }
                break;
            case refresh_unlike_stats:
                try{
                    // Mirrors the like-state branch but clears the favorite flag on matching
                    // recipes.
                    for(SearchModel sm:recipeFragmentAdapter.mList){
                        if(sm.id == (Integer)obj){
                            int pos = recipeFragmentAdapter.mList.indexOf(sm);
                            sm.favorite = false;
                            recipeFragmentAdapter.mList.set(pos,sm);
                            recipeFragmentAdapter.notifyItemChanged(pos);
                        }
                    }
                }catch (Throwable e){
                    LogUtils.e(TAG,e);
                }
                break;
            case 7259:
                try{
                    // Shows the list and word row again, hides the no-network view, and reloads
                    // both requests from page 0.
                    pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                    hotTitle.setVisibility(View.VISIBLE);
                    no_internet.setVisibility(View.GONE);
                    initData();
                }catch (Throwable e){
                    LogUtils.e(TAG,e);
                }
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment with the app manager under key 17.
        Global.mAppMgr.setActivtyDataRefreshListener(this,17);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the registration made in onCreate under the same key, 17.
        Global.mAppMgr.setActivtyDataRefreshListener(null,17);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
       try{
           LogUtils.info(TAG+"==>onViewCreated");
           mActivity = getActivity();
           mAppCompatActivity = (AppCompatActivity) mActivity;
           initUi(view);
           setHasOptionsMenu(true);
           // On KitKat and later, the root view is pushed down by the status bar height so it
           // starts below the bar.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
               SystemBarTintManager systemBarTintManager = new SystemBarTintManager(getActivity());
               RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) myRootView.getLayoutParams();
               lp.topMargin = systemBarTintManager.getConfig().getStatusBarHeight();
           }
           initData();

           MobclickAgent.onEvent(mAppCompatActivity,"食谱");
           GrowingIO growingIO = GrowingIO.getInstance();
           growingIO.setPageGroup(this,"列表形式");
           // The first recipe title is reported only when the adapter already holds items at this
           // point.
           if(recipeFragmentAdapter.mList!=null&&recipeFragmentAdapter.mList.size()!=0){
               growingIO.setPS1(this,recipeFragmentAdapter.mList.get(0).title);
           }
       }catch (Throwable e){
           LogUtils.e(TAG,e);
       }
    }

    /**
     * Finds the views, creates both adapters and sets the tip state. The three buttons use this
     * fragment as their click listener.
     */
    void initUi(View view){
      try{
          searchButton = (ImageButton) view.findViewById(R.id.searchButton);
          searchButton.setOnClickListener(this);
          listButton = (ImageButton) view.findViewById(R.id.listButton);
          listButton.setOnClickListener(this);
          listButton.setTag("0");
          topButton = (Button) view.findViewById(R.id.topButton);
          topButton.setOnClickListener(this);
          pullToRefreshRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.pulllist_item);
          // The recipe list is a vertical staggered grid with two columns.
          staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
          pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(staggeredGridLayoutManager);
          myRootView = (RelativeLayout) view.findViewById(R.id.myRootView);
          no_internet = (RelativeLayout) view.findViewById(R.id.no_internet);
          pullToRefreshRecyclerView.setOnRefreshListener(this);
          hotTitle = (RecyclerView) view.findViewById(R.id.hotTitle);
          adapter = new RecipeHotTitleAdapter(mActivity, new ArrayList<PopularSearchWordsModel>());
          hotTitle.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
          hotTitle.setAdapter(adapter);

          MyDecoration13_10_13dp myDecoration = new MyDecoration13_10_13dp(mActivity,LinearLayoutManager.HORIZONTAL);
          myDecoration.setDivider(R.drawable.divider_transparent_10dp);
          hotTitle.addItemDecoration(myDecoration);
          tipLayout = (TextView) view.findViewById(R.id.tipLayout);
          list = new ArrayList<>();
          recipeFragmentAdapter = new RecipeFragmentAdapter(mAppCompatActivity, list,3);
          pullToRefreshRecyclerView.getRefreshableView().setAdapter(recipeFragmentAdapter);
          Utils.getLocalSave(Global.mContext,"daydaycook_save_file","navigation_recipe");
          // An empty tip state or any value other than HIDE shows the tip and queues
          // hide_tipLayout after 2000 ms. Only HIDE keeps it hidden from the start.
          tipStats = Utils.getLocalSave(mActivity,TIPS,TIPS_KEY);
          if(TextUtils.isEmpty(tipStats)){
              tipLayout.setVisibility(View.VISIBLE);
              aidsendMessage(hide_tipLayout,null,2000);
          }else{
              if(HIDE.equals(tipStats)){
                  tipLayout.setVisibility(View.GONE);
              }else{
                  tipLayout.setVisibility(View.VISIBLE);
                  aidsendMessage(hide_tipLayout,null,2000);
              }
          }

      }catch (Throwable e){
          LogUtils.e(TAG,e);
      }
    }

    @Override
    public int getFragmentViewLayout() {
        return R.layout.fragment_recipe;
    }

    /**
     * Resets to page 0 and sends the first-page search and the hot-word request, then shows the
     * progress dialog, which the index reply hides. Credentials are added only when an account is
     * logged in. Each call also installs a new scroll listener that slides the top button in and
     * out.
     */
    void initData(){
        try{
            currentPage=0;
            HashMap<String,Object> map = new HashMap<>();
            map.put("currentPage",currentPage);
            map.put("pageSize",PAGE_SIZE);
            if(Global.currentAccountModel!=null) {
                map.put("username", Global.currentAccountModel.getUserName());
                map.put("password", Global.currentAccountModel.getPassword());
            }
            sendHttp(new TypeReference<List<SearchModel>>(){}.getType(), Comm.search, map,
                    index_refresh_type);
            sendHttp(new TypeToken<List<PopularSearchWordsModel>>(){}.getType(),
                    Comm.hotSearch, null, hotSearch_network_refresh_type);
            showProgressDialog();
            pullToRefreshRecyclerView.getRefreshableView().setOnScrollListener(new HidingScrollListener(){
                @Override
                public void onTopButtonShow() {
                    showTopButton();
                }
                @Override
                public void onTopButtonHide() {
                    hideTopButton();
                }
                @Override
                public void onSearchButtonHide() {
                }
                @Override
                public void onSearchButtonShow() {
                }
            });
        }catch (Throwable e){
            LogUtils.e(TAG,e);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        HashMap<String,Object> map = new HashMap<>();
        currentPage=0;
        loadingMore = false;
        map.put("currentPage",currentPage);
        map.put("pageSize",PAGE_SIZE);
        if(Global.currentAccountModel!=null) {
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
        }
        sendHttp(new TypeReference<List<SearchModel>>(){}.getType(),Comm.search,map, index_refresh_type);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        HashMap<String,Object> map = new HashMap<>();
        currentPage++;
        loadingMore = true;
        map.put("currentPage",currentPage);
        map.put("pageSize",PAGE_SIZE);
        if(Global.currentAccountModel!=null) {
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
        }
        sendHttp(new TypeReference<List<SearchModel>>(){}.getType(),Comm.search,map, add_refresh_type);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        SearchModel model = (SearchModel) parent.getItemAtPosition(position);
        Intent intent = new Intent(mAppCompatActivity,DetailsRecipeActivity.class);
        intent.putExtra("data",model);
        startActivity(intent);
    }

    @SuppressLint("NewApi")
	private void hideTopButton() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topButton.getLayoutParams();
        int fabBottomMargin = lp.bottomMargin;
        topButton.animate().translationY(topButton.getHeight() + fabBottomMargin).setInterpolator(new AccelerateInterpolator(2)).start();
    }
    @SuppressLint("NewApi")
	private void showTopButton() {
        topButton.setVisibility(View.VISIBLE);
        topButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

}
