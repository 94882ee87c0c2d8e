/*
 * Runs the Explore tab: a pull-to-refresh, two-column staggered grid of theme recipes with a
 * header view holding an ad banner, a horizontal row of activity entries and a horizontal row of
 * recommended PGC authors. initData fires one request per section through sendHttp. Each request
 * carries a type constant, and its response comes back into aidHandleMessage as case 1 with a
 * ResponseModel whose type picks the section to fill; case 2 shows the no-network view. Taps on
 * the search button, the banner, activity cards and PGC cards open other activities. Following a
 * PGC author removes that card once the server confirms.
 */
package com.almelix.daydaycook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.ActiveDetailsActivity;
import com.almelix.daydaycook.activity.ActiveDetailsShowPicActivity;
import com.almelix.daydaycook.activity.CookingClassDetailsActivity;
import com.almelix.daydaycook.activity.DetailsThemeActivity;
import com.almelix.daydaycook.activity.LoadUrlActivity_;
import com.almelix.daydaycook.activity.NewLoginActivity;
import com.almelix.daydaycook.activity.PGCActiveActivity;
import com.almelix.daydaycook.activity.PGCDetailActivity;
import com.almelix.daydaycook.activity.LoadUrl3Activity;
import com.almelix.daydaycook.activity.LoadUrl3Activity_;
import com.almelix.daydaycook.activity.ProductDetailsActivity_;
import com.almelix.daydaycook.activity.SearchActivity_;
import com.almelix.daydaycook.adapter.ActivityEntranceAdapter;
import com.almelix.daydaycook.adapter.ExploreFragmentAdapter;
import com.almelix.daydaycook.adapter.PGCRecommAdpater;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ActivityEntranceModel;
import com.almelix.daydaycook.model.AdModel;
import com.almelix.daydaycook.model.ExploreModel;
import com.almelix.daydaycook.model.PGCRecommendModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.ui.banner.BGABanner;
import com.almelix.daydaycook.ui.mydivider.MyDecoration;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.collection.GrowingIO;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExploreFragment extends BaseFragment implements ActivityEntranceAdapter.OnMyItemClickListerner, PGCRecommAdpater.OnAttentionClickListener, BGABanner.Adapter, BGABanner.OnItemClickListener {

    private static String TAG = ExploreFragment.class.getName();
    /**
     * Type codes shared by requests and messages. Values from 100 up are passed to sendHttp and
     * come back as rm.type; to_details_refresh_type and hide_tipLayout are instead dispatched
     * directly as the outer message type in aidHandleMessage.
     */
    public static final int to_details_refresh_type = 101;
    public static final int pgc_recommend_refresh_type = 102;
    public static final int attention_type = 103;
    public static final int RecommendList_refresh_type = 104;
    private static final int recommendType = 0;//推荐列表
    private static final int pageSize = 10;//每页条数
    private static final int getMoreThemeRecipe_network_refresh_type = 100;
    private static final int get_banner_refresh_type = 201;
    public static final int hide_tipLayout = 105;

    RelativeLayout myRootView;
    RecyclerView activityRecommendRecyclerView;//活动精彩推荐
    RecyclerView pgcRecommendRecyclerView;//PGC推荐布局
    RelativeLayout pgcRecommendLayout;
    PullToRefreshRecyclerView pullToRefreshRecyclerView;//下拉刷新布局
    ImageButton searchButton;
    private RelativeLayout no_internet;
    ActivityEntranceAdapter aeAdapter;
    PGCRecommAdpater adpater;
    ExploreFragmentAdapter exploreFragmentAdapter;
    /**
     * Starts out as the backing list of exploreFragmentAdapter, but each theme response replaces
     * adapter.mList with a new list, so later data does not live here.
     */
    private List<SearchModel> list;
    /**
     * Static, so its value is shared by every instance of this fragment; it is sent as the
     * currentPage parameter of each PGC recommendation request.
     */
    private static int currentPage = 0;
    /**
     * Adapter position of the PGC card whose follow request is in flight, or -1 when none; set in
     * onAttentionClick and consumed by the attention_type response.
     */
    private static int prmPosition = -1;
    Activity mActivity;
    AppCompatActivity mAppCompatActivity;
    BGABanner mContentBanner;
    View mHeaderView;
    RelativeLayout actareaLayout;
    LinearLayout actItemLayout;
    TextView txv_explore;

    /**
     * Single dispatcher for network results and posted messages: 1 is a completed response, 2 a
     * failed request, and the other cases are UI events. Any Throwable, including bad casts of
     * rm.data, is logged and swallowed, so a malformed response leaves the screen in its current
     * state rather than crashing.
     */
    @Override
    public void aidHandleMessage(int type, Object responseModel) {
        super.aidHandleMessage(type, responseModel);
        try {
            switch (type) {
                // request finished with a response
                case 1:
                    // Every completed response dismisses the dialog and ends the pull-to-refresh
                    // animation, whichever section it belongs to and whether or not it succeeded.
                    hideProgressDialog();
                    pullToRefreshRecyclerView.onRefreshComplete();
                    if (null != responseModel) {
                        ResponseModel rm = (ResponseModel) responseModel;
                        // A non-200 code is handled per section: the activity row keeps its
                        // current state, the PGC row is hidden, and for any other type a toast of
                        // rm.data appears only when the grid already has items; otherwise the grid
                        // is hidden.
                        if (!rm.code.equals("200")) {
                            if (RecommendList_refresh_type == rm.type) {
                                return;
                            } else if (pgc_recommend_refresh_type == rm.type) {
                                pgcRecommendLayout.setVisibility(View.GONE);
                                return;
                            } else {
                                // After the toast there is no return, so control goes on into the
                                // type switch below with the error payload.
                                if (null != exploreFragmentAdapter && exploreFragmentAdapter.getItemCount() > 0) {
                                    NotifyMgr.showShortToast(String.valueOf(rm.data));
                                } else {
                                    pullToRefreshRecyclerView.setVisibility(View.GONE);
                                    return;
                                }
                            }
                        }
                        // Routes successful data to its section by the type that was passed to
                        // sendHttp.
                        switch (rm.type) {
                            case getMoreThemeRecipe_network_refresh_type:
                                Gson gson = new Gson();
                                // This request was sent with a null type, so the payload is parsed
                                // here from its string form into the eight-list ExploreModel.
                                ExploreModel exploreModel = gson.fromJson(rm.data.toString(), ExploreModel.class);
                                // Takes only the first entry of each of the eight lists, in order
                                // 1 to 8, and skips lists that are null or empty. For example, if
                                // only lists 1 and 3 have items, the grid shows two cards: the
                                // first of list 1, then the first of list 3.
                                List<SearchModel> rmlist = new ArrayList<>();
                                if (null != exploreModel.exploreList1 && exploreModel.exploreList1.size() > 0) {
                                    rmlist.add(exploreModel.exploreList1.get(0));
                                }
                                if (null != exploreModel.exploreList2 && exploreModel.exploreList2.size() > 0) {
                                    rmlist.add(exploreModel.exploreList2.get(0));
                                }
                                if (null != exploreModel.exploreList3 && exploreModel.exploreList3.size() > 0) {
                                    rmlist.add(exploreModel.exploreList3.get(0));
                                }
                                if (null != exploreModel.exploreList4 && exploreModel.exploreList4.size() > 0) {
                                    rmlist.add(exploreModel.exploreList4.get(0));
                                }
                                if (null != exploreModel.exploreList5 && exploreModel.exploreList5.size() > 0) {
                                    rmlist.add(exploreModel.exploreList5.get(0));
                                }
                                if (null != exploreModel.exploreList6 && exploreModel.exploreList6.size() > 0) {
                                    rmlist.add(exploreModel.exploreList6.get(0));
                                }
                                if (null != exploreModel.exploreList7 && exploreModel.exploreList7.size() > 0) {
                                    rmlist.add(exploreModel.exploreList7.get(0));
                                }
                                if (null != exploreModel.exploreList8 && exploreModel.exploreList8.size() > 0) {
                                    rmlist.add(exploreModel.exploreList8.get(0));
                                }
                                exploreFragmentAdapter.mList = rmlist;
                                exploreFragmentAdapter.notifyDataSetChanged();
                                pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                                break;
                            case pgc_recommend_refresh_type:

                                LogUtils.e(TAG + "pgcRecommend===>", rm.data.toString());

                                // rm.data is cast directly, relying on the List<PGCRecommendModel>
                                // type given in initPGCRecommend.
                                List<PGCRecommendModel> pgclist = (List<PGCRecommendModel>) rm.data;
                                if (null != pgclist && pgclist.size() > 0) {
                                    // The PGC row is shown only when the check model's regionCode
                                    // is "156" and the app language is simplified Chinese; in
                                    // every other case, and for an empty list, the section stays
                                    // hidden.
                                    if ("156".equals(Utils.getCheckModel().regionCode) && Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                                        pgcRecommendLayout.setVisibility(View.VISIBLE);
                                        adpater.mlist = pgclist;
                                        adpater.notifyDataSetChanged();
                                    } else {
                                        pgcRecommendLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    pgcRecommendLayout.setVisibility(View.GONE);
                                }
                                break;
                            case attention_type:
                                // The follow response is a Boolean; false changes nothing and
                                // shows no toast.
                                boolean key = (boolean) rm.data;
                                if (key) {
                                    // With more than one card left, only the followed card is
                                    // removed and the stored position reset. When it is the last
                                    // card, the whole section is hidden instead and prmPosition is
                                    // left as it was.
                                    if (adpater.mlist.size() != 1) {
                                        if (-1 != prmPosition) {
                                            adpater.removeData(prmPosition);
                                            prmPosition = -1;
                                        }
                                    } else {
                                        pgcRecommendLayout.setVisibility(View.GONE);
                                    }
                                    NotifyMgr.showToastForCollection("关注成功");
                                }
                                break;

                            case RecommendList_refresh_type:
                                // An empty or null list hides the activity area; a non-empty one
                                // replaces the adapter's list.
                                List<ActivityEntranceModel> aEMList = (List<ActivityEntranceModel>) rm.data;
                                if (null != aEMList && aEMList.size() > 0) {
                                    actareaLayout.setVisibility(View.VISIBLE);
                                    aeAdapter.mlist = aEMList;
                                    aeAdapter.notifyDataSetChanged();
                                } else {
                                    actareaLayout.setVisibility(View.GONE);
                                }
                                break;
                            case get_banner_refresh_type:
                                List<AdModel> adList = (List<AdModel>) rm.data;
                                List<AdModel> tempList = new ArrayList<AdModel>();
                                List<String> growingiolist = new ArrayList<String>();
                                int size = 0;
                                // Caps the banner at nine ads. For example, 12 ads give 9 pages
                                // and 4 ads give 4 pages.
                                if (adList.size() > 9) {
                                    size = 9;
                                } else {
                                    size = adList.size();
                                }
                                for (int i = 0; i < size; i++) {
                                    tempList.add(adList.get(i));
                                    // Titles are collected in the same order as the ads, so each
                                    // title lines up with its banner page for GrowingIO tracking.
                                    growingiolist.add(adList.get(i).title);
                                }
                                mContentBanner.setVisibility(View.VISIBLE);
                                // The fragment itself is the banner adapter, so each page is drawn
                                // by fillBannerItem; setData receives the capped list and null as
                                // its second argument.
                                mContentBanner.setAdapter(this);
                                mContentBanner.setData(tempList, null);
                                GrowingIO.getInstance();
                                GrowingIO.trackBanner(mContentBanner.getViewPager(), growingiolist);
                                break;
                        }
                    }
                    break;
                // request failed
                case 2:
                    // On failure the grid is hidden and the no-network view shown; case 7259
                    // reverses this and reloads.
                    pullToRefreshRecyclerView.onRefreshComplete();
                    pullToRefreshRecyclerView.setVisibility(View.GONE);
                    no_internet.setVisibility(View.VISIBLE);
                    break;
                //跳转到详情页面
                case to_details_refresh_type:
                    if (null != responseModel) {
                        SearchModel sm = (SearchModel) responseModel;
                        // A recipe_id of 0 falls back to id. For example, recipe_id 0 and id 57
                        // open DetailsThemeActivity with ids 57.
                        if (0 == sm.recipe_id) {
                            sm.recipe_id = sm.id;
                        }
                        Intent intent = new Intent(mAppCompatActivity, DetailsThemeActivity.class);
                        intent.putExtra("ids", sm.recipe_id);
                        mAppCompatActivity.startActivity(intent);
                    }

                    break;

                // The search button's click listener is this fragment, and its view id is matched
                // here as a message type.
                case R.id.searchButton:
                    startActivity(new Intent(mAppCompatActivity, SearchActivity_.class));
                    break;
                // retry after the no-network view was tapped
                case 7259:
                    // Restores the grid before initData, so every section request is sent again.
                    no_internet.setVisibility(View.GONE);
                    pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                    initData();
                    break;
                case hide_tipLayout:

                    txv_explore.setVisibility(View.GONE);
                    // Saves a non-empty value under the txv_explore key, so initUi keeps the tip
                    // hidden in later views.
                    Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "txv_explore", "hide_tipLayout");

                    break;
            }


        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

    }

    /**
     * Registers this fragment with the app manager under key 16. onDestroy clears the same key, so
     * the two calls must stay paired.
     */
    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.mAppMgr.setActivtyDataRefreshListener(this, 16);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Global.mAppMgr.setActivtyDataRefreshListener(null, 16);
    }

    /**
     * Views and adapters must exist before initData runs, because responses write straight into
     * them; any Throwable during setup is logged and setup stops at that point.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {

            LogUtils.info(TAG + "==>onViewCreated");

            mActivity = getActivity();
            // The host activity must be an AppCompatActivity, or this cast throws and the catch
            // below ends setup.
            mAppCompatActivity = (AppCompatActivity) mActivity;
            initUi(view);

            // On KitKat and later the root layout is pushed down by the status bar height. The
            // margin is written into the existing LayoutParams object.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //首先判断手机系统版本
                SystemBarTintManager mTintManager = new SystemBarTintManager(getActivity());
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) myRootView.getLayoutParams();
                int statusBarHeight = mTintManager.getConfig().getStatusBarHeight();
                lp.topMargin = statusBarHeight;
            }
            initData();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Builds the grid, inflates the header (banner, tip, activity row, PGC row) and hands it to
     * exploreFragmentAdapter, wires the listeners, and sizes the banner.
     */
    void initUi(View view) {
        try {
            //获得引用
            pullToRefreshRecyclerView = view.findViewById(R.id.pullToRefreshRecyclerView);
            no_internet = view.findViewById(R.id.no_internet);
            // Two columns, scrolling vertically.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(layoutManager);
            myRootView = view.findViewById(R.id.myRootView);//根布局
            // The header is inflated without a parent and attached through the adapter's
            // setmHeaderView, so the banner and both rows scroll with the grid.
            mHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.layout_explore_head, null);
            mContentBanner = mHeaderView.findViewById(R.id.banner_guide_content);
            mContentBanner.setOnItemClickListener(this);
            actareaLayout = mHeaderView.findViewById(R.id.actareaLayout);
            txv_explore = mHeaderView.findViewById(R.id.txv_explore);
            // The tip is shown only while no value is stored under txv_explore. Showing it also
            // queues hide_tipLayout with 2000 as the last argument, and that case in
            // aidHandleMessage hides the tip and stores the flag.
            if (TextUtils.isEmpty(Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "txv_explore"))) {
                txv_explore.setVisibility(View.VISIBLE);
                aidsendMessage(hide_tipLayout, null, 2000);
            } else {
                txv_explore.setVisibility(View.GONE);
            }
            //设置活动精彩推荐
            activityRecommendRecyclerView = mHeaderView.findViewById(R.id.activityRecommendRecyclerView);
            activityRecommendRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
            // One decoration with a transparent divider drawable is shared by the activity row and
            // the PGC row.
            MyDecoration decoration = new MyDecoration(mActivity, 1);
            decoration.setDivider(R.drawable.divider_transparent_10dp);
            activityRecommendRecyclerView.addItemDecoration(decoration);
            aeAdapter = new ActivityEntranceAdapter(mActivity, new ArrayList<ActivityEntranceModel>());
            aeAdapter.setOnMyItemClickListerner(this);
            activityRecommendRecyclerView.setAdapter(aeAdapter);

            //PGC推荐列表
            pgcRecommendLayout = mHeaderView.findViewById(R.id.pgcRecommendLayout);
            pgcRecommendRecyclerView = mHeaderView.findViewById(R.id.pgcRecommendRecyclerView);
            pgcRecommendRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
            pgcRecommendRecyclerView.addItemDecoration(decoration);
            pgcRecommendRecyclerView.setItemAnimator(new DefaultItemAnimator());
            adpater = new PGCRecommAdpater(mActivity, new ArrayList<PGCRecommendModel>());
            adpater.setOnAttentionClickListener(this);
            pgcRecommendRecyclerView.setAdapter(adpater);

            //精选推荐视图
            list = new ArrayList<>();
            exploreFragmentAdapter = new ExploreFragmentAdapter(mAppCompatActivity, list);
            pullToRefreshRecyclerView.getRefreshableView().setAdapter(exploreFragmentAdapter);
            exploreFragmentAdapter.setmHeaderView(mHeaderView);

            // Pull-to-refresh reloads only the activity row and the PGC row; the theme grid and
            // the banner load only from initData.
            pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
                @Override
                public void onRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                    initRecommend();
                    initPGCRecommend();
                }
            });
            ViewGroup.LayoutParams bannerlp = mContentBanner.getLayoutParams();
            // Keeps the banner at a 375:172 aspect ratio of screen width using integer division.
            // For example, a width of 1080 gives 1080*172/375 = 495.
            bannerlp.height = (Global.mScreenWidth * 172) / 375;
            mContentBanner.setLayoutParams(bannerlp);
            searchButton = (ImageButton) view.findViewById(R.id.searchButton);
            searchButton.setOnClickListener(this);
            MobclickAgent.onEvent(mAppCompatActivity, "发现");
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Shows the progress dialog and sends all four section requests at once; each response hides
     * the dialog again in case 1.
     */
    void initData() {
        try {

            showProgressDialog();
            HashMap<String, Object> paramMap_title = new HashMap<>();
            // A null type leaves the payload untyped; case 1 parses it with Gson from
            // rm.data.toString().
            sendHttp(null, Comm.getMoreThemeRecipe, paramMap_title, getMoreThemeRecipe_network_refresh_type);
            getBannerList();
            initRecommend();
            initPGCRecommend();

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Requests the Android banner ads. The ad position id depends on whether the CMS host contains
     * the test host string; the response is handled under get_banner_refresh_type.
     */
    private void getBannerList() {

        int adPositionId;
        if (Global.cmsHost.contains("test.kitchenhub.example")) {
            adPositionId = 12;
        } else {
            adPositionId = 10;
        }
        HashMap<String, Object> bannerMap = new HashMap<>();
        bannerMap.put("adPositionId", adPositionId);
        bannerMap.put("releasePlat", "ANDROID");
        sendHttp(new TypeReference<List<AdModel>>() {
        }.getType(), Comm.adlist, bannerMap, get_banner_refresh_type);
    }

    /**
     * Requests the activity entries as one page of up to 100, so the row needs no paging.
     */
    private void initRecommend() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentPage", 1);
        map.put("pageSize", 100);
        sendHttp(new TypeToken<List<ActivityEntranceModel>>() {
        }.getType(), Comm.RecommendList, map, RecommendList_refresh_type);
    }

    @Override
    public int getFragmentViewLayout() {
        return R.layout.fragment_explore;
    }


    /**
     * Each banner page view is used as an ImageView, loaded from the ad's path with default_1 as
     * the placeholder.
     */
    @Override
    public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
        AdModel actBannerModel = (AdModel) model;
        ImageView web_image_view = (ImageView) view;
        GlideUtils.load(actBannerModel.path, web_image_view, R.drawable.default_1);
    }

    /**
     * Opens a screen chosen by the ad's linkType code; a null model, an empty linkType or an
     * unknown code does nothing. Most codes first require a non-empty url and otherwise show a
     * toast and stop.
     */
    @Override
    public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
        if (null != model) {
            AdModel adModel = (AdModel) model;
            LogUtils.w(TAG, adModel.toString());
            String linkType = adModel.linkType;
            if (!TextUtils.isEmpty(linkType)) {
                switch (linkType) {
                    case "00":
                        if (TextUtils.isEmpty(adModel.url)) {
                            NotifyMgr.showShortToast("url is empty");
                            return;
                        }
                        Intent intent = new Intent(getContext(), DetailsThemeActivity.class);
                        // parseInt throws on a non-numeric url.
                        // Unlike aidHandleMessage, this method has no catch.
                        intent.putExtra("ids", Integer.parseInt(adModel.url.trim()));
                        startActivity(intent);
                        break;
                    case "01":
                        //菜品详情页面跳转
                        if (TextUtils.isEmpty(adModel.url)) {
                            NotifyMgr.showShortToast("url is empty");
                            return;
                        }
                        Intent i = new Intent(getContext(), DetailsThemeActivity.class);
                        i.putExtra("ids", Integer.parseInt(adModel.url.trim()));
                        startActivity(i);
                        break;
                    case "02":
                        //外链
                        if (TextUtils.isEmpty(adModel.url)) {
                            NotifyMgr.showShortToast("url is empty");
                            return;
                        }
                        Intent intent1 = new Intent(getContext(), LoadUrlActivity_.class);
                        intent1.putExtra("url", adModel.url);
                        intent1.putExtra("title", adModel.title);
                        startActivity(intent1);
                        break;
                    case "03":
                        //菜谱
                        if (TextUtils.isEmpty(adModel.url)) {
                            NotifyMgr.showShortToast("url is empty");
                            return;
                        }
                        // A url that is not a number is logged, and the theme page still opens
                        // with ids -1.
                        int themeId = -1;
                        try {
                            themeId = Integer.valueOf(adModel.url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent recipesThemeIntent = new Intent(getContext(), DetailsThemeActivity.class);
                        recipesThemeIntent.putExtra("ids", themeId);
                        startActivity(recipesThemeIntent);
                        break;
                    case "05":
                        //查看活动专区
                        if (TextUtils.isEmpty(adModel.url)) {
                            NotifyMgr.showShortToast("url is empty");
                            return;
                        }
                        Intent activeDetailsIntent = new Intent();
                        // Both branches pass the url as an Integer ids; only activityCode
                        // "activity_shequ" picks the picture-style detail screen.
                        if ("activity_shequ".equals(adModel.activityCode)) {
                            activeDetailsIntent.setClass(getContext(), ActiveDetailsShowPicActivity.class);
                            activeDetailsIntent.putExtra("ids", Integer.valueOf(adModel.url));
                        } else {
                            activeDetailsIntent.setClass(getContext(), ActiveDetailsActivity.class);
                            activeDetailsIntent.putExtra("ids", Integer.valueOf(adModel.url));
                        }
                        startActivity(activeDetailsIntent);
                        break;
                    // This code has no empty-url check; url, title and path are passed as they are
                    // to the PGC web page.
                    case "06":
                        Intent intent2 = new Intent(getContext(), LoadUrl3Activity_.class);
                        intent2.putExtra(LoadUrl3Activity.PGC_URL, adModel.url);
                        intent2.putExtra(LoadUrl3Activity.TITLE, adModel.title);
                        intent2.putExtra(LoadUrl3Activity.SHARE_IMG, adModel.path);
                        startActivity(intent2);
                        break;
                    case "07":
                        if (TextUtils.isEmpty(adModel.url)) {
                            NotifyMgr.showShortToast("url is empty");
                            return;
                        }
                        // A non-numeric url is logged and nothing opens.
                        int courseId;
                        try {
                            courseId = Integer.parseInt(adModel.url.trim());
                        } catch (NumberFormatException e) {
                            LogUtils.e(TAG, e);
                            return;
                        }
                        Intent intent3 = new Intent(getContext(), CookingClassDetailsActivity.class);
                        intent3.putExtra("courseId", courseId);
                        startActivity(intent3);
                        break;
                    case "08":
                        //商品详情页面跳转
                        if (TextUtils.isEmpty(adModel.url)) {
                            NotifyMgr.showShortToast("url is empty");
                            return;
                        }
                        Intent intent4 = new Intent(getContext(), ProductDetailsActivity_.class);
                        // The product id goes over as a trimmed string, not parsed to a number.
                        intent4.putExtra("productdetails_id", adModel.url.trim());
                        startActivity(intent4);
                        break;
                    default:
                        break;
                }
            }
        }
    }



    /**
     * Following an author needs a logged-in account: without one the login screen opens with a
     * toast. Otherwise the follow request goes out under attention_type and the position is stored
     * so the response can remove that card.
     */
    @Override
    public void onAttentionClick(int pos, PGCRecommendModel prm) {
        LogUtils.e(TAG, "(pos===>" + pos + ")(PGCRecommendModel===>" + prm + ")");
        if (null != prm) {
            if (null == Global.currentAccountModel) {
                Intent login = new Intent(mActivity, NewLoginActivity.class);
                startActivity(login);
                NotifyMgr.showShortToast(getString(R.string.details_no_login));
                return;
            } else {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("sysUserId", prm.userId);
                map.put("uid", Global.currentAccountModel.getId());
                sendHttp(new TypeToken<Boolean>() {
                }.getType(), Comm.pgcattention, map, attention_type);
                prmPosition = pos;
                showProgressDialog();
            }
        }

    }

    /**
     * A card with id -999 opens PGCActiveActivity at index 1; any other card opens that author's
     * detail page. Both use request code 9527, which onActivityResult answers by reloading the PGC
     * row.
     */
    @Override
    public void onRootLayoutClick(PGCRecommendModel prm) {
        if (null != prm) {
            if (prm.id != -999) {
                Intent intent = new Intent(mActivity, PGCDetailActivity.class);
                intent.putExtra("userId", prm.userId);
                startActivityForResult(intent, 9527);
            } else {
                Intent intent = new Intent(mActivity, PGCActiveActivity.class);
                intent.putExtra(PGCActiveActivity.Companion.getINDEX(), 1);
                startActivityForResult(intent, 9527);
            }
        }
    }

    /**
     * Reloads the PGC row on return from either PGC screen whatever the resultCode, so follow
     * changes made there show up.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (9527 == requestCode) {
            initPGCRecommend();
        }
    }

    /**
     * Requests page currentPage of PGC recommendations with pageSize 10 and recommendType 0; uid
     * is added only when an account is logged in.
     */
    private void initPGCRecommend() {
        HashMap<String, Object> pgcRecommend = new HashMap<String, Object>();
        pgcRecommend.put("pageSize", pageSize);
        pgcRecommend.put("currentPage", currentPage);
        pgcRecommend.put("recommendType", recommendType);
        if (null != Global.currentAccountModel)
            pgcRecommend.put("uid", Global.currentAccountModel.getId());
        sendHttp(new TypeToken<List<PGCRecommendModel>>() {
        }.getType(), Comm.PGCRecommend, pgcRecommend, pgc_recommend_refresh_type);
    }


    /**
     * Opens an activity entry. typeCode "activity_shequ" goes to the picture detail screen and an
     * empty linkUrl to the native detail screen, both carrying the model. Any other linkUrl opens
     * in a web page, with query parameters appended when it contains the checked host substring.
     */
    @Override
    public void onMyItemClick(ActivityEntranceModel aem) {
        if (null != aem) {
            if ("activity_shequ".equals(aem.typeCode)) {
                Intent activeDetailsIntent = new Intent(mAppCompatActivity, ActiveDetailsShowPicActivity.class);
                activeDetailsIntent.putExtra("data", aem);
                startActivity(activeDetailsIntent);
            } else if (TextUtils.isEmpty(aem.linkUrl)) {
                LogUtils.e(TAG, "aem====>" + aem.toString());
                Intent activeDetailsIntent = new Intent(mActivity, ActiveDetailsActivity.class);
                activeDetailsIntent.putExtra("data", aem);
                startActivity(activeDetailsIntent);
            } else {
                if (aem.linkUrl.contains("kitchenhub")) {

                    // languageId defaults to 3 and stays 3 for any language type other than the
                    // three listed: simplified Chinese 3, traditional 2, English 1.
                    int languageId = 3;
                    switch (Global.LANGUAGE_TYPE) {
                        case "simplified_chinese"://简体中文
                        {
                            languageId = 3;
                        }
                        break;
                        case "traditional_chinese": {
                            languageId = 2;
                        }
                        break;
                        case "english": {
                            languageId = 1;
                        }
                        break;

                    }
                    int mainland;
                    String regionCode;
                    // Without a check model, mainland 1 and regionCode "156" are used.
                    if (null == Utils.getCheckModel()) {
                        mainland = 1;
                        regionCode = "156";
                    } else {
                        mainland = Utils.getCheckModel().mainland;
                        regionCode = Utils.getCheckModel().regionCode;
                    }
                    // Each parameter is appended with a leading & to linkUrl as it is. For
                    // example, with English and no check model the suffix begins
                    // "&languageId=1&mainland=1&regionCode=156", followed by deviceId, version and
                    // the entry id.
                    StringBuilder sb = new StringBuilder(aem.linkUrl);
                    sb.append("&languageId=").
                            append(languageId).
                            append("&mainland=").
                            append(mainland).
                            append("&regionCode=").
                            append(regionCode).
                            append("&deviceId=").append(Global.deviceId).
                            append("&version=").
                            append(Global.getVersionName()).
                            append("&id=").
                            append(aem.id);
                    LogUtils.w(TAG, "LinkUrl====>sb.toString" + sb);
                    // uid is appended after the log line above, so the logged URL never includes
                    // it.
                    if (null != Global.currentAccountModel) {
                        sb.append("&uid=").append(Global.currentAccountModel.getId());
                    }
                    // Recruiting entries ("activity_zhaomu") open in LoadUrl3Activity_ with a
                    // share image; every other entry opens in LoadUrlActivity_.
                    if ("activity_zhaomu".equals(aem.typeCode)) {
                        Intent intent = new Intent(mAppCompatActivity, LoadUrl3Activity_.class);
                        intent.putExtra(LoadUrl3Activity.PGC_URL, sb.toString());
                        intent.putExtra(LoadUrl3Activity.TITLE, aem.name);
                        intent.putExtra(LoadUrl3Activity.SHARE_IMG, aem.imageUrl);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mAppCompatActivity, LoadUrlActivity_.class);
                        intent.putExtra("url", sb.toString());
                        intent.putExtra("title", aem.name);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(mAppCompatActivity, LoadUrlActivity_.class);
                    intent.putExtra("url", aem.linkUrl);
                    intent.putExtra("title", aem.name);
                    startActivity(intent);
                }
            }
        }
    }
}
