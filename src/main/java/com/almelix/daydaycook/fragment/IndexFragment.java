/*
 * Runs the recipe home screen: a two-column staggered grid of recipes with a banner header,
 * pull-down reload, pull-up paging, favourite toggling and a filter panel with three categories.
 * Views are wired in order by initUi, initToolbar, initData and initListener. Each network request
 * carries a request-type code, and the reply comes back through aidHandleMessage as what 1 (a
 * ResponseModel whose type selects the branch) or what 2. Clicks and messages posted to listener
 * slot 10 arrive there too. The active filters are shared with other screens through
 * Global.technicSelectId, flavorSelectId and cooktimeSelctId, where -1 means no filter.
 */
package com.almelix.daydaycook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.DetailsRecipeActivity;
import com.almelix.daydaycook.activity.LoadUrlActivity_;
import com.almelix.daydaycook.activity.RecipesThemeActivity_;
import com.almelix.daydaycook.activity.SearchActivity_;
import com.almelix.daydaycook.activity.UserActivity_;
import com.almelix.daydaycook.adapter.RecyclerViewAdapter;
import com.almelix.daydaycook.adapter.ScreenAdapter;
import com.almelix.daydaycook.adapter.ScreenIndexAdapter;
import com.almelix.daydaycook.adapter.TypeTasteAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.listener.HidingScrollListener;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AdModel;
import com.almelix.daydaycook.model.ClickShareModel;
import com.almelix.daydaycook.model.OpenImageModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.ScreeningModel;
import com.almelix.daydaycook.model.ScreeningNextModel;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.ui.GalleryBanner;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.ui.likebutton.LikeButton;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.ToastUtils;
import com.almelix.daydaycook.util.Utils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One handler serves several roles: grid clicks, pull-to-refresh, banner taps, and category clicks
 * from both the header filter grid and the activity-level filter grid. Most paths end in sendHttp
 * or aidHandleMessage, so the fields below act as state shared between a request and its later
 * reply.
 */
public class IndexFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, GalleryBanner.OnGalleryBannerItemClickListener, ScreenIndexAdapter.OnScreenIndexItemClickListener, ScreenAdapter.OnScreenIndexItemClickListener1
{
    private static final String TAG = IndexFragment.class.getName();

    static final int MENU_SET_MODE = 0;
    /**
     * Request-type codes start at 100 and each is one more than the last, so all fourteen are
     * distinct (100 to 113). None of them equals the what values 1 and 2 that aidHandleMessage
     * also switches on. sendHttp receives one of these codes and it comes back as
     * ResponseModel.type.
     */
    private static final int search_index_refresh_type = 100;
    private static final int add_refresh_type = search_index_refresh_type + 1;
    private static final int openimage_refresh_type = add_refresh_type + 1;
    /**
     * Unlike the request types around it, this code is handled as a what value at the top level of
     * aidHandleMessage, not as a reply type. The same holds for favoriteadd, favoritedel, data and
     * gvtext_visgone.
     */
    public static final int clickshare_count_refresh = openimage_refresh_type + 1;
    private static final int clickshare_network_refresh_type = clickshare_count_refresh + 1;
    private static final int ads_refresh_type = clickshare_network_refresh_type + 1;
    private static final int add_favorite_refresh_type = ads_refresh_type + 1;
    private static final int del_favorite_refresh_type = add_favorite_refresh_type + 1;
    public static final int favoriteadd_refresh_type = del_favorite_refresh_type + 1;
    public static final int favoritedel_refresh_type = favoriteadd_refresh_type + 1;
    public static final int data_refresh_type = favoritedel_refresh_type + 1;
    public static final int gvtext_visgone_refresh_type = data_refresh_type + 1;
    private static final int onItemScreen_refresh_type = gvtext_visgone_refresh_type + 1;
    private static final int screen_refresh_type = onItemScreen_refresh_type + 1;
    /**
     * Page size sent with every search request, both in sendSearchList and in the
     * data_refresh_type reload.
     */
    private static final int PAGE_SIZE = 40;

    /**
     * Zero-based page index of the last search sent. Pull-down resets it to 0, pull-up increments
     * it before sending, and a failed page-append reply decrements it again.
     */
    int currentPage = 0;
    GalleryBanner mGalleryBanner;
    ImageView topButton;
    ImageView searchTopButton;
    private RecyclerViewAdapter recyclerViewAdapter;
    private RecyclerView mRecyclerView;
    private PullToRefreshRecyclerView mPullRefreshRecyclerView;

    LinearLayout searchButton;
    View mHeaderView;
    ImageView navigationImageView;
    GridView gvTxt, gvTitle;
    LinearLayout linearTitle;
    GridView gv_title;

    RelativeLayout nosearchresultLayout;
    RelativeLayout networkLayout;
    Button resetLoadButton;
    Button okButton;
    Toolbar toolbar;
    Activity mActivity;
    AppCompatActivity mAppCompatActivity;
    TypeTasteAdapter typeTasteAdapter;
    ScreenAdapter screenAdapter;
    ScreenIndexAdapter screenIndexAdapter;

    /**
     * Recipe id from the last click/share-count request. The clickshare_network_refresh_type reply
     * uses it to find which grid item to update, so only the most recently requested id is
     * matched.
     */
    int tempId = 0;
    /**
     * Recipe whose favourite state was toggled last. The add/del favourite replies look it up in
     * the list and set its favorite flag.
     */
    SearchModel favSearchModel;
    int recyclerTopMargin = 0;
    int statusBarHeight = 0;

    /**
     * Layout this fragment inflates. BaseFragment reads it through this method.
     */
    @Override
    public int getFragmentViewLayout()
    {
        LogUtils.info(TAG + "==>getFragmentViewLayout");
        return R.layout.fragment_index;
    }

    /**
     * Registers first so messages for slot 10 reach this fragment. The init order matters:
     * initToolbar needs the toolbar found by initUi, and initListener needs the
     * recyclerViewAdapter created in initData.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Slot 10 is the same id that the filter click handlers pass to refreshActivityData.
        // onDestroyView clears it with null.
        Global.mAppMgr.setActivtyDataRefreshListener(this, 10);
        initUi();
        initToolbar();
        initData();
        initListener();
    }

    /**
     * Both floating buttons start hidden. showTopButton makes topButton visible again when the
     * scroll listener asks for it.
     */
    private void initTopButton()
    {
        try
        {
            topButton.setVisibility(View.GONE);
            searchTopButton.setVisibility(View.GONE);
        } catch (Throwable e)
        {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Finds the views and sets listeners. Every lookup except the header widgets goes through the
     * activity, so these ids must resolve in the activity's view tree. Any exception is logged and
     * the rest of the method is skipped.
     */
    private void initUi()
    {
        try
        {
            mActivity = getActivity();
            // The cast needs the hosting activity to be an AppCompatActivity. initToolbar depends
            // on it for setSupportActionBar.
            mAppCompatActivity = (AppCompatActivity) mActivity;
            // Without this call onCreateOptionsMenu is never invoked, and the menu items never
            // reach onOptionsItemSelected.
            setHasOptionsMenu(true);
            toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);

            networkLayout = (RelativeLayout) mActivity.findViewById(R.id.networkLayout);
            resetLoadButton = (Button) mActivity.findViewById(R.id.resetLoadButton);
            nosearchresultLayout = (RelativeLayout) mActivity.findViewById(R.id.nosearchresultLayout);
            okButton = (Button) mActivity.findViewById(R.id.okButton);
            okButton.setOnClickListener(this);
            // The header is inflated with no parent and later handed to the adapter as the grid's
            // header. The banner and gv_title are looked up inside it, not in the activity.
            mHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.layout_recyclerview_head, null);
            mGalleryBanner = (GalleryBanner) mHeaderView.findViewById(R.id.rootView);
            mGalleryBanner.setOnGalleryBannerItemClickListener(this);

            gvTitle = (GridView) mActivity.findViewById(R.id.gvTitle);
            gvTxt = (GridView) mActivity.findViewById(R.id.gvTxt);
            linearTitle = (LinearLayout) mActivity.findViewById(R.id.linearTitle);
            gv_title = (GridView) mHeaderView.findViewById(R.id.gv_title);

            searchButton = (LinearLayout) mActivity.findViewById(R.id.searchButton);
            topButton = (ImageView) mActivity.findViewById(R.id.topButton);
            searchTopButton = (ImageView) mActivity.findViewById(R.id.searchTopButton);
            navigationImageView = (ImageView) mActivity.findViewById(R.id.navigationImageView);

            navigationImageView.setOnClickListener(this);
            // The guide overlay shows until the stored value under navigation_one equals "1". The
            // navigationImageView click case writes that value on the second tap.
            String navigationStr = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "navigation_one");
            if (TextUtils.isEmpty(navigationStr) || !navigationStr.equals("1"))
            {
                navigationImageView.setVisibility(View.VISIBLE);
            } else
            {
                navigationImageView.setVisibility(View.GONE);
            }

            // The tint manager is created only on API 19 and above. The instance is not kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                new SystemBarTintManager(mActivity);
            }

            initTopButton();
            searchButton.setOnClickListener(this);
            mPullRefreshRecyclerView = (PullToRefreshRecyclerView) mActivity.findViewById(R.id.mPullRefreshRecyclerView);
            mRecyclerView = mPullRefreshRecyclerView.getRefreshableView();
        } catch (Throwable e)
        {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Sets up the grid and pull-to-refresh, shows a local banner placeholder, creates the empty
     * recipe adapter, loads the filter categories, then requests the first page and the ad list.
     */
    private void initData()
    {
        try
        {
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mPullRefreshRecyclerView.setOnRefreshListener(this);

            // 广告数据返回前先显示本地默认图
            List<AdModel> mList = new ArrayList<AdModel>();
            // The placeholder has an empty url. It carries no linkType, so the banner click
            // handler returns early for it.
            AdModel model = new AdModel();
            model.id = 1;
            model.path = "drawable://" + R.drawable.ioshead2;
            model.url = "";
            mList.add(model);

            mGalleryBanner.setDataUrl("3000000");
            mGalleryBanner.buildBannerView(mList);
            // The placeholder loops every 3000 ms. The ads_refresh_type reply rebuilds the banner
            // with a 30000 ms loop.
            mGalleryBanner.loop(3000);

            List<SearchModel> mlist = new ArrayList<SearchModel>();
            // The adapter starts with an empty list. The search reply replaces mList, and later
            // pages are appended to it.
            recyclerViewAdapter = new RecyclerViewAdapter(getActivity(), mlist);
            mRecyclerView.setAdapter(recyclerViewAdapter);
            recyclerViewAdapter.setmHeaderView(mHeaderView);
            initScreen();

            // The first page is requested with a progress dialog. The ads request follows, so
            // either reply may arrive first.
            sendSearchList(0, search_index_refresh_type, true);
            HashMap<String, Object> adMap = new HashMap<String, Object>();
            adMap.put("releasePlat", "ANDROID");
            sendHttp(new TypeReference<List<AdModel>>()
            {
            }.getType(), Comm.listAds, adMap, ads_refresh_type);
        } catch (Throwable e)
        {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Hides the sub-option grid, then creates the adapters for the sub-options and for the two
     * category grids. Finally it requests the category list with no parameters.
     */
    private void initScreen()
    {
        try
        {
            // gvTxt stays hidden until a category click posts gvtext_visgone_refresh_type with
            // "1".
            gvTxt.setVisibility(View.GONE);
            List<ScreeningNextModel> secondList = new ArrayList<ScreeningNextModel>();
            typeTasteAdapter = new TypeTasteAdapter(getActivity(), secondList);
            gvTxt.setAdapter(typeTasteAdapter);
            gvTxt.setOnItemClickListener(this);

            List<ScreeningModel> mList = new ArrayList<ScreeningModel>();
            screenAdapter = new ScreenAdapter(getActivity(), mList);
            screenAdapter.setOnScreenIndexItemClickListener1(this);
            // Both category adapters start on the same list object. The screen_refresh_type reply
            // gives both the same reply list, so a visgone change made through one model is seen
            // by both grids.
            screenIndexAdapter = new ScreenIndexAdapter(getActivity(), mList);
            screenIndexAdapter.setOnScreenIndexItemClickListener(this);
            gvTitle.setAdapter(screenAdapter);
            gv_title.setAdapter(screenIndexAdapter);
            sendHttp(new TypeReference<List<ScreeningModel>>()
            {
            }.getType(), Comm.screen, null, screen_refresh_type);
        } catch (Throwable e)
        {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Sends one search page with the current login and any active filters. The reply is handled
     * under requestType: a new list for search_index_refresh_type, an append for add_refresh_type.
     * The method also sets the toolbar icon from the filter state.
     */
    private void sendSearchList(int cuurentIndex, int requestType, boolean isshowProgress)
    {
        try
        {
            // The page index is stored before the request is sent, so a later pull-up counts from
            // this value.
            currentPage = cuurentIndex;
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("currentPage", currentPage);
            map.put("pageSize", PAGE_SIZE);
            if (Global.currentAccountModel != null)
            {
                map.put("username", Global.currentAccountModel.getUserName());
                map.put("password", Global.currentAccountModel.getPassword());
            }
            // Each active filter adds ",id" in the fixed order technic, flavor, cooktime. For
            // example, technic 5 and cooktime 12 give ",5,12". With no filters the string stays
            // empty and no screeningId is sent.
            String screenId = "";
            if (Global.technicSelectId != -1)
            {
                screenId += "," + Global.technicSelectId;
            }
            if (Global.flavorSelectId != -1)
            {
                screenId += "," + Global.flavorSelectId;
            }
            if (Global.cooktimeSelctId != -1)
            {
                screenId += "," + Global.cooktimeSelctId;
            }
            if (!TextUtils.isEmpty(screenId))
            {
                // Drops only the leading comma, so ",5,12" becomes "5,12".
                map.put("screeningId", screenId.replaceFirst(",", ""));
            }
            sendHttp(new TypeReference<List<SearchModel>>()
            {
            }.getType(), Comm.search, map, requestType);
            // The dialog is shown after sendHttp returns. It is hidden in the reply branches that
            // call hideProgressDialog, and in what 2.
            if (isshowProgress)
            {
                showProgressDialog();
            }
            // A back icon appears whenever any filter is set. The navigationBack case then clears
            // the filters instead of finishing the activity.
            if (Global.technicSelectId == -1 && Global.flavorSelectId == -1 && Global.cooktimeSelctId == -1)
            {
                toolbar.setNavigationIcon(R.drawable.find_on);
            } else
            {
                toolbar.setNavigationIcon(R.drawable.back_white);
            }
        } catch (Throwable e)
        {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Sets the button clicks, the recipe-card and like callbacks, and the scroll listener that
     * slides the floating buttons.
     */
    private void initListener()
    {
        try
        {
            topButton.setOnClickListener(this);
            searchTopButton.setOnClickListener(this);
            recyclerViewAdapter.setOnRecyclerItemClickListener(new RecyclerViewAdapter.OnRecyclerItemClickListener()
            {

                @Override
                public void onItemClick(View view, int position)
                {
                    // The position indexes mList directly, so it must be the adapter's item index
                    // within mList.
                    SearchModel searchModel = recyclerViewAdapter.mList.get(position);
                    Intent intent2 = new Intent(mActivity, DetailsRecipeActivity.class);
                    intent2.putExtra("data", searchModel);
                    startActivity(intent2);
                }

                @Override
                public void onItemLikeClick(LikeButton view, boolean isLiked, int position)
                {
                    // Without a login, the button's already toggled state is flipped back and no
                    // request is sent.
                    if (Global.currentAccountModel == null)
                    {
                        Global.mAppMgr.login(mActivity);
                        NotifyMgr.showShortToast("请先登录");
                        view.setLiked(!isLiked);
                    } else
                    {
                        SearchModel searchModel = recyclerViewAdapter.mList.get(position);
                        // Remembered so the favourite reply can find this recipe again.
                        favSearchModel = searchModel;
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("recipeId", searchModel.id);
                        map.put("username", Global.currentAccountModel.getUserName());
                        map.put("password", Global.currentAccountModel.getPassword());
                        // isLiked is the button's new state: true asks to add the favourite, false
                        // asks to remove it.
                        if (isLiked)
                        {
                            sendHttp(null, Comm.addFavorite, map, add_favorite_refresh_type);
                        } else
                        {
                            sendHttp(null, Comm.delFavorite, map, del_favorite_refresh_type);
                        }
                        // Hidden by the add/del favourite reply branches, or by the failure
                        // branches.
                        showProgressDialog();
                    }
                }
            });

            // The listener's four callbacks map to the slide animations below. The search-button
            // pair also hides or shows linearTitle.
            mRecyclerView.setOnScrollListener(new HidingScrollListener()
            {

                @Override
                public void onTopButtonHide()
                {
                    hideTopButton();
                }

                @Override
                public void onTopButtonShow()
                {
                    showTopButton();
                }

                @Override
                public void onSearchButtonHide()
                {
                    hideSearchButton();
                }

                @Override
                public void onSearchButtonShow()
                {
                    showSearchButton();
                }
            });
        } catch (Throwable e)
        {
            LogUtils.e(TAG, e);
        }

    }

    /**
     * Installs the toolbar as the support action bar without a title. Navigation taps are routed
     * into aidHandleMessage.
     */
    private void initToolbar()
    {
        try
        {
            mAppCompatActivity.setSupportActionBar(toolbar);
            mAppCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                @Instrumented
                public void onClick(View v)
                {
                    VdsAgent.onClick(this, v);
                    // Navigation clicks are sent as R.id.navigationBack, the same case that
                    // handles android.R.id.home from the options menu.
                    aidsendMessage(R.id.navigationBack, v);
                }
            });
        } catch (Throwable e)
        {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Central message switch. View ids come from clicks and menu items, and 1 and 2 come from
     * network replies. The request codes come from refreshActivityData or other senders. Any
     * exception in a branch is logged and the message is dropped.
     */
    @Override
    public void aidHandleMessage(int what, Object obj)
    {
        super.aidHandleMessage(what, obj);

        try
        {
            switch (what)
            {
                // Scrolls the grid back to its first position.
                case R.id.topButton:
                    mRecyclerView.smoothScrollToPosition(0);
                    break;
                case R.id.searchButton:
                case R.id.searchTopButton:
                    startActivity(new Intent(mActivity, SearchActivity_.class));
                    break;
                // A reply arrived. The pull indicator is stopped for every reply, including ads
                // and filter replies, before the reply type is examined.
                case 1:
                    mPullRefreshRecyclerView.onRefreshComplete();
                    if (obj == null)
                    {
                        hideProgressDialog();
                        break;
                    }
                    ResponseModel rsp = (ResponseModel) obj;
                    // Any code other than "200" is a failure. A failed page append also shows
                    // rsp.data as a toast.
                    if (!rsp.code.equals("200"))
                    {
                        hideProgressDialog();
                        if (rsp.type == add_refresh_type)
                        {
                            NotifyMgr.showShortToast(String.valueOf(rsp.data));
                            // Rolls back the increment made by onPullUpToRefresh, so the next
                            // pull-up asks for the same page again.
                            currentPage--;
                        }
                        // An existing list is kept when a non-initial request fails. For example,
                        // with 80 recipes shown, a failed page 3 leaves the grid as is. A failed
                        // fresh search, or any failure on an empty grid, clears the list and shows
                        // the no-result layout.
                        if (recyclerViewAdapter != null && recyclerViewAdapter.getItemCount() > 0 && rsp.type != search_index_refresh_type)
                        {

                        } else
                        {
                            List<SearchModel> mlist = new ArrayList<SearchModel>();
                            recyclerViewAdapter.mList = mlist;
                            recyclerViewAdapter.notifyDataSetChanged();
                            mPullRefreshRecyclerView.setVisibility(View.GONE);
                            nosearchresultLayout.setVisibility(View.VISIBLE);
                            networkLayout.setVisibility(View.GONE);
                        }
                        break;
                    }
                    switch (rsp.type)
                    {
                        // A fresh search replaces the whole list and switches back from the
                        // no-result or network layouts to the grid.
                        case search_index_refresh_type:
                            hideProgressDialog();
                            List<SearchModel> recipeList = (List<SearchModel>) rsp.data;
                            recyclerViewAdapter.mList = recipeList;
                            recyclerViewAdapter.notifyDataSetChanged();
                            mPullRefreshRecyclerView.setVisibility(View.VISIBLE);
                            networkLayout.setVisibility(View.GONE);
                            nosearchresultLayout.setVisibility(View.GONE);
                            break;
                        // Appends the next page to the existing list without resetting the scroll
                        // position.
                        case add_refresh_type:
                            List<SearchModel> addList = (List<SearchModel>) rsp.data;
                            recyclerViewAdapter.mList.addAll(addList);
                            recyclerViewAdapter.notifyDataSetChanged();
                            break;
                        // Stores the image URL globally. No request in this class is sent with
                        // this type.
                        case openimage_refresh_type:
                            OpenImageModel openImageModel = (OpenImageModel) rsp.data;
                            Global.openImageUrl = openImageModel.image;
                            break;
                        // Applies the returned click and share counts to the recipe whose id is
                        // stored in tempId.
                        case clickshare_network_refresh_type:
                            ClickShareModel clickShareModel = (ClickShareModel) rsp.data;
                            SearchModel tempIdmodel = new SearchModel();
                            tempIdmodel.id = tempId;
                            // The lookup uses a probe model that carries only the id. It matches
                            // only if SearchModel equality treats two models with the same id as
                            // equal.
                            if (recyclerViewAdapter.mList.indexOf(tempIdmodel) != -1)
                            {
                                SearchModel tempmodel = recyclerViewAdapter.mList.get(recyclerViewAdapter.mList.indexOf(tempIdmodel));
                                tempmodel.clickCount = clickShareModel.clickCount;
                                tempmodel.shareCount = clickShareModel.shareCount;
                                recyclerViewAdapter.mList.set(recyclerViewAdapter.mList.indexOf(tempIdmodel), tempmodel);
                                recyclerViewAdapter.notifyDataSetChanged();
                            }
                            break;
                        // Replaces the placeholder banner with the server ads and slows the loop
                        // to 30000 ms.
                        case ads_refresh_type:
                            List<AdModel> tempList = (List<AdModel>) rsp.data;
                            mGalleryBanner.setDataUrl("3000000");
                            mGalleryBanner.buildBannerView(tempList);
                            mGalleryBanner.loop(30000);
                            break;
                        // Shows the collection toast, then marks the remembered recipe as
                        // favourite. The list entry is found by equality with favSearchModel.
                        case add_favorite_refresh_type:
                            NotifyMgr.showToastLayout(R.drawable.collection_toast);
                            hideProgressDialog();
                            if (favSearchModel != null)
                            {
                                if (recyclerViewAdapter.mList.indexOf(favSearchModel) != -1)
                                {
                                    SearchModel model = recyclerViewAdapter.mList.get(recyclerViewAdapter.mList.indexOf(favSearchModel));
                                    model.favorite = true;
                                    recyclerViewAdapter.mList.set(recyclerViewAdapter.mList.indexOf(favSearchModel), model);
                                    recyclerViewAdapter.notifyDataSetChanged();
                                }
                            }
                            break;
                        // The mirror of the add branch: shows the removal toast and clears the
                        // favorite flag.
                        case del_favorite_refresh_type:
                            NotifyMgr.showToastLayout(R.drawable.delete_collection_toast);
                            hideProgressDialog();
                            if (favSearchModel != null)
                            {
                                if (recyclerViewAdapter.mList.indexOf(favSearchModel) != -1)
                                {
                                    SearchModel model = recyclerViewAdapter.mList.get(recyclerViewAdapter.mList.indexOf(favSearchModel));
                                    model.favorite = false;
                                    recyclerViewAdapter.mList.set(recyclerViewAdapter.mList.indexOf(favSearchModel), model);
                                    recyclerViewAdapter.notifyDataSetChanged();
                                }
                            }
                            break;
                        // The sub-options of the selected category arrive. Three fixed entries are
                        // put in front: "不限" with id -1, tagged with the selected category as
                        // parentid, and two models with default fields.
                        case onItemScreen_refresh_type:
                            List<ScreeningNextModel> comNomalList = new ArrayList<ScreeningNextModel>();
                            ScreeningNextModel model = new ScreeningNextModel();
                            model.name = "不限";
                            model.id = -1;
                            model.parentid = String.valueOf(screenAdapter.getDefualtSel());
                            ScreeningNextModel model1 = new ScreeningNextModel();
                            ScreeningNextModel model2 = new ScreeningNextModel();
                            comNomalList.add(model);
                            comNomalList.add(model1);
                            comNomalList.add(model2);

                            // The reply list itself becomes the adapter's list, and the fixed
                            // entries are inserted at index 0. For example, 5 returned options
                            // give 8 cells with the server options at positions 3 to 7.
                            typeTasteAdapter.screeningNextModels = (List<ScreeningNextModel>) rsp.data;
                            typeTasteAdapter.screeningNextModels.addAll(0, comNomalList);
                            // The sub-option already chosen for this category is preselected. With
                            // no filter set, the "不限" id -1 is selected. Picking "不限" later stores
                            // -1 in Global, which is the no-filter value.
                            if (screenAdapter.getDefualtSel() == 1 && Global.technicSelectId != -1)
                            {
                                typeTasteAdapter.setDefualtSel(Global.technicSelectId);
                            } else if (screenAdapter.getDefualtSel() == 2 && Global.flavorSelectId != -1)
                            {
                                typeTasteAdapter.setDefualtSel(Global.flavorSelectId);
                            } else if (screenAdapter.getDefualtSel() == 3 && Global.cooktimeSelctId != -1)
                            {
                                typeTasteAdapter.setDefualtSel(Global.cooktimeSelctId);
                            } else
                            {
                                typeTasteAdapter.setDefualtSel(model.id);
                            }
                            typeTasteAdapter.notifyDataSetChanged();
                            break;
                        // The category list arrives, and the same list object is shared by both
                        // category adapters.
                        case screen_refresh_type:
                            screenAdapter.screenList = (List<ScreeningModel>) rsp.data;
                            screenAdapter.notifyDataSetChanged();
                            screenIndexAdapter.screenList = (List<ScreeningModel>) rsp.data;
                            screenIndexAdapter.notifyDataSetChanged();
                            break;
                    }
                    break;
                // The reply path for what 2. When the grid already has items nothing else changes;
                // otherwise the network layout replaces the grid.
                case 2:
                    mPullRefreshRecyclerView.onRefreshComplete();
                    hideProgressDialog();
                    if (recyclerViewAdapter != null && recyclerViewAdapter.getItemCount() > 0)
                    {

                    } else
                    {
                        mPullRefreshRecyclerView.setVisibility(View.GONE);
                        nosearchresultLayout.setVisibility(View.GONE);
                        networkLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                // obj carries a recipe id in text form. It is parsed and remembered in tempId
                // before the count request, so the reply can be matched to that id.
                case clickshare_count_refresh:
                    if (obj != null)
                    {
                        tempId = Integer.parseInt(obj.toString());
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("id", tempId);
                        sendHttp(new TypeReference<ClickShareModel>()
                        {
                        }.getType(), Comm.clickShareCount, map, clickshare_network_refresh_type);
                    }
                    break;
                // Marks a recipe as favourite by id on request from outside this class, without
                // any network call.
                case favoriteadd_refresh_type:
                    if (obj != null)
                    {
                        int favoriteId = Integer.parseInt(obj.toString());
                        SearchModel addModel = new SearchModel();
                        addModel.id = favoriteId;
                        if (recyclerViewAdapter.mList.indexOf(addModel) != -1)
                        {
                            SearchModel tempmodel = recyclerViewAdapter.mList.get(recyclerViewAdapter.mList.indexOf(addModel));
                            tempmodel.favorite = true;
                            recyclerViewAdapter.mList.set(recyclerViewAdapter.mList.indexOf(addModel), tempmodel);
                            recyclerViewAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Clears the favourite flag for the given id, the counterpart of favoriteadd.
                case favoritedel_refresh_type:
                    if (obj != null)
                    {
                        int favoriteId = Integer.parseInt(obj.toString());
                        SearchModel delModel = new SearchModel();
                        delModel.id = favoriteId;
                        if (recyclerViewAdapter.mList.indexOf(delModel) != -1)
                        {
                            SearchModel tempmodel = recyclerViewAdapter.mList.get(recyclerViewAdapter.mList.indexOf(delModel));
                            tempmodel.favorite = false;
                            recyclerViewAdapter.mList.set(recyclerViewAdapter.mList.indexOf(delModel), tempmodel);
                            recyclerViewAdapter.notifyDataSetChanged();
                        }

                    }
                    break;
                // Reloads page 0 with the current login, and the reply replaces the list. Unlike
                // sendSearchList, it sends no screeningId, shows no progress dialog and leaves the
                // toolbar icon unchanged.
                case data_refresh_type:
                    currentPage = 0;
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("currentPage", currentPage);
                    map.put("pageSize", PAGE_SIZE);
                    if (Global.currentAccountModel != null)
                    {
                        map.put("username", Global.currentAccountModel.getUserName());
                        map.put("password", Global.currentAccountModel.getPassword());
                    }
                    sendHttp(new TypeReference<List<SearchModel>>()
                    {
                    }.getType(), Comm.search, map, search_index_refresh_type);
                    break;
                // obj is the category's visgone value. "1" opens the sub-option grid, and any
                // other value closes it.
                case gvtext_visgone_refresh_type:
                    String position = obj.toString();
                    if (position.equals("1"))
                    {
                        gvTxt.setVisibility(View.VISIBLE);
                    } else
                    {
                        gvTxt.setVisibility(View.GONE);
                    }
                    break;
                // With any filter active, back clears all three filters, refreshes both category
                // grids and reloads page 0. Only when no filter is set does it finish the
                // activity.
                case android.R.id.home:
                case R.id.navigationBack:
                    if (Global.technicSelectId != -1 || Global.flavorSelectId != -1 || Global.cooktimeSelctId != -1)
                    {
                        Global.technicSelectId = -1;
                        Global.flavorSelectId = -1;
                        Global.cooktimeSelctId = -1;
                        screenAdapter.notifyDataSetChanged();
                        screenIndexAdapter.notifyDataSetChanged();
                        sendSearchList(0, search_index_refresh_type, true);
                    } else
                    {
                        mActivity.finish();
                    }
                    break;
                // Clears all filters and searches again, like back does, but never finishes the
                // activity.
                case R.id.okButton:
                    Global.technicSelectId = -1;
                    Global.flavorSelectId = -1;
                    Global.cooktimeSelctId = -1;
                    screenAdapter.notifyDataSetChanged();
                    screenIndexAdapter.notifyDataSetChanged();
                    sendSearchList(0, search_index_refresh_type, true);
                    break;
                case R.id.usercenter:
                    startActivity(new Intent(mActivity, UserActivity_.class));
                    mActivity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
                    break;
                // Two-step guide. The first tap swaps to the next image and tags the view "1". The
                // second tap hides it and stores "1" so initUi keeps it hidden. An untagged view
                // yields "null" here, which is not "1".
                case R.id.navigationImageView:
                    String tag = String.valueOf(navigationImageView.getTag());
                    if (!TextUtils.isEmpty(tag) && tag.equals("1"))
                    {
                        navigationImageView.setVisibility(View.GONE);
                        Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "navigation_one", "1");
                    } else
                    {
                        navigationImageView.setBackgroundResource(R.drawable.navigation3);
                        navigationImageView.setTag("1");
                    }
                    break;
            }
        } catch (Throwable e)
        {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Pull-down always restarts from page 0, replacing the list without a progress dialog.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        currentPage = 0;
        sendSearchList(currentPage, search_index_refresh_type, false);
    }

    /**
     * The page is incremented before sending. For example, after page 2, this requests page 3, and
     * on failure currentPage returns to 2.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
        sendSearchList(++currentPage, add_refresh_type, false);
    }


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        LogUtils.info(TAG + "onAttach");
    }

    /**
     * Adds the main menu. Its items reach onOptionsItemSelected, which forwards them to
     * aidHandleMessage.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Every item id is forwarded to aidHandleMessage, and true is always returned, so no item
     * falls through to the activity.
     */
    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item)
    {
        VdsAgent.onOptionsItemSelected(this, item);
        aidsendMessage(item.getItemId(), item);
        VdsAgent.handleClickResult(new Boolean(true));
        return true;
    }

    /**
     * Slides the search button left by its width plus its left margin, so it leaves the screen.
     * For example, width 120 and margin 16 give -136. The title bar is hidden as well.
     */
    private void hideSearchButton()
    {
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchTopButton.getLayoutParams();
        int marginEnd = lp.leftMargin;
        searchTopButton.animate().translationX(-searchTopButton.getWidth() - marginEnd).setInterpolator(new AccelerateInterpolator(2)).start();
        linearTitle.setVisibility(View.GONE);
    }

    /**
     * Returns the search button to its laid-out position and shows the title bar again.
     */
    private void showSearchButton()
    {
        searchTopButton.animate().translationX(0).setInterpolator(new DecelerateInterpolator(2)).start();
        linearTitle.setVisibility(View.VISIBLE);
    }


    /**
     * Slides the top button down by its height plus its bottom margin. For example, height 56 and
     * margin 16 give 72, which moves it below the bottom edge.
     */
    private void hideTopButton()
    {
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topButton.getLayoutParams();
        int fabBottomMargin = lp.bottomMargin;
        topButton.animate().translationY(topButton.getHeight() + fabBottomMargin).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    /**
     * The view is made visible first, because initTopButton left it GONE.
     */
    private void showTopButton()
    {
        topButton.setVisibility(View.VISIBLE);
        topButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    /**
     * Handles taps in grid-style views. Only gvTxt changes state here: a sub-option tap sets the
     * matching global filter and starts a fresh search.
     */
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        VdsAgent.onItemClick(this, parent, view, position, id);
        switch (parent.getId())
        {
            case R.id.gv_images:
                break;
            case R.id.gvTxt:
                // Resets paging before the search. The tapped entry's id is selected, including -1
                // for "不限", which clears that category's filter.
                currentPage = 0;
                ScreeningNextModel screenModel = typeTasteAdapter.screeningNextModels.get(position);
                typeTasteAdapter.setDefualtSel(screenModel.id);
                // parentid holds the category number: 1 for technic, 2 for flavor, 3 for cooktime.
                // Any other value changes no global filter, but the search still runs.
                if (Integer.parseInt(screenModel.parentid) == 1)
                {
                    Global.technicSelectId = screenModel.id;
                    Global.technicSelectName = screenModel.name;
                } else if (Integer.parseInt(screenModel.parentid) == 2)
                {
                    Global.flavorSelectId = screenModel.id;
                    Global.flavorSelectName = screenModel.name;
                } else if (Integer.parseInt(screenModel.parentid) == 3)
                {
                    Global.cooktimeSelctId = screenModel.id;
                    Global.cooktimeSelctName = screenModel.name;
                }
                screenAdapter.notifyDataSetChanged();
                screenIndexAdapter.notifyDataSetChanged();
                gv_title.invalidate();
                gv_title.requestFocus();
                sendSearchList(0, search_index_refresh_type, true);
                gvTxt.setVisibility(View.GONE);
                // After a pick, the selected category's visgone is set to "0", matching the gvTxt
                // hide just above. The next tap on that category then reopens the panel.
                ScreeningModel tempModel = new ScreeningModel();
                tempModel.id = screenAdapter.getDefualtSel();
                ScreeningModel realModel = screenAdapter.screenList.get(screenAdapter.screenList.indexOf(tempModel));
                if (realModel != null)
                {
                    realModel.visgone = "0";
                }
                break;
            default:
                ToastUtils.showShort("gv_images");
                break;
        }
    }

    /**
     * Banner tap. linkType selects the target, and a missing model or empty linkType does nothing.
     * Codes other than the four handled ones are ignored.
     */
    @Override
    public void onItemClick(int position, AdModel model)
    {
        if (model == null)
            return;
        String linkType = model.linkType;
        if (TextUtils.isEmpty(linkType))
            return;
        // For "00", url must hold a decimal recipe id. It is parsed and passed as the "ids" extra.
        if (linkType.equals("00"))
        {//00 食谱详情
            if (TextUtils.isEmpty(model.url))
            {
                NotifyMgr.showShortToast("url is empty");
                return;
            } else
            {
                Intent intent = new Intent(mActivity, DetailsRecipeActivity.class);
                intent.putExtra("ids", Integer.parseInt(model.url));
                mActivity.startActivity(intent);
                return;
            }
        } else if (linkType.equals("01"))
        {
            // "01" is accepted but opens nothing.
            return;
        } else if (linkType.equals("02"))
        {//02 外链
            if (TextUtils.isEmpty(model.url))
            {
                NotifyMgr.showShortToast("url is empty");
                return;
            } else
            {
                Intent intent = new Intent(mActivity, LoadUrlActivity_.class);
                intent.putExtra("url", model.url);
                intent.putExtra("title", model.title);
                startActivity(intent);
                return;
            }
        } else if (linkType.equals("03"))
        {//03 食谱列表
            if (TextUtils.isEmpty(model.url))
            {
                NotifyMgr.showShortToast("url is empty");
                return;
            } else
            {
                Intent intent = new Intent(mActivity, RecipesThemeActivity_.class);
                intent.putExtra("recipes_theme_data", model);
                mActivity.startActivity(intent);
                return;
            }
        }
    }

    /**
     * Unregisters slot 10, so refreshActivityData messages no longer reach this fragment's
     * destroyed views.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        Global.mAppMgr.setActivtyDataRefreshListener(null, 10);
    }

    /**
     * Category tap from the header grid. It first scrolls the recipe grid to position 3, then
     * toggles or switches the category exactly as onScreenIndexClick1 does. The selection state is
     * read from screenAdapter even though the tap came from screenIndexAdapter.
     */
    @Override
    public void onScreenIndexClick(ScreeningModel model)
    {
        mRecyclerView.smoothScrollToPosition(3);
        // Tapping the already selected category only toggles visgone between "0" and "1". It posts
        // the new value to slot 10, which opens or closes the sub-option grid without a new
        // request.
        if (screenAdapter.getDefualtSel() == model.id)
        {
            if (model.visgone.equals("0"))
            {
                model.visgone = "1";
                Global.mAppMgr.refreshActivityData((new int[]{10}), new int[]{gvtext_visgone_refresh_type}, new Object[]{model.visgone});
            } else
            {
                model.visgone = "0";
                Global.mAppMgr.refreshActivityData((new int[]{10}), new int[]{gvtext_visgone_refresh_type}, new Object[]{model.visgone});
            }
            screenAdapter.notifyDataSetChanged();
        } else
        {
            // A different category always opens the panel and requests its sub-options by
            // parentid. It becomes the selected category before the reply arrives.
            model.visgone = "1";
            Global.mAppMgr.refreshActivityData((new int[]{10}), new int[]{gvtext_visgone_refresh_type}, new Object[]{model.visgone});
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("parentid", model.id);
            sendHttp(new TypeReference<List<ScreeningNextModel>>()
            {
            }.getType(), Comm.screen_next, map, onItemScreen_refresh_type);
            screenAdapter.setDefualtSel(model.id);
            screenAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Category tap from the activity-level grid. It behaves like onScreenIndexClick but does not
     * scroll the recipe grid.
     */
    @Override
    public void onScreenIndexClick1(ScreeningModel model)
    {
        if (screenAdapter.getDefualtSel() == model.id)
        {
            if (model.visgone.equals("0"))
            {
                model.visgone = "1";
                Global.mAppMgr.refreshActivityData((new int[]{10}), new int[]{gvtext_visgone_refresh_type}, new Object[]{model.visgone});
            } else
            {
                model.visgone = "0";
                Global.mAppMgr.refreshActivityData((new int[]{10}), new int[]{gvtext_visgone_refresh_type}, new Object[]{model.visgone});
            }
            screenAdapter.notifyDataSetChanged();
        } else
        {
            model.visgone = "1";
            Global.mAppMgr.refreshActivityData((new int[]{10}), new int[]{gvtext_visgone_refresh_type}, new Object[]{model.visgone});
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("parentid", model.id);
            sendHttp(new TypeReference<List<ScreeningNextModel>>()
            {
            }.getType(), Comm.screen_next, map, onItemScreen_refresh_type);
            screenAdapter.setDefualtSel(model.id);
            screenAdapter.notifyDataSetChanged();
        }
    }
}
