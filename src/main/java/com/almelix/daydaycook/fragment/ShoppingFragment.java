/*
 * Builds the shop tab: a pull-to-refresh two-column grid of recommended products whose header view
 * holds an ad banner, a dismissible assistant message strip, a category grid, flash-sale and
 * discount strips with countdowns, and a themed product list. initData fires one request per
 * section through sendHttp, each tagged with one of the request-type constants below.
 * aidHandleMessage receives the ResponseModel results under message type 1 and fills the matching
 * adapter or view by that tag. The same handler also takes clicks by view id, a cart refresh, a
 * scroll-to-top message and a reconnect message that reloads everything. Paging state for the
 * recommended grid and the two MyTimeCountDown timers are shared between the request methods, the
 * handler and the pull listeners.
 */
package com.almelix.daydaycook.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.ActiveDetailsActivity;
import com.almelix.daydaycook.activity.ActiveDetailsShowPicActivity;
import com.almelix.daydaycook.activity.CartActivity_;
import com.almelix.daydaycook.activity.CookingClassDetailsActivity;
import com.almelix.daydaycook.activity.DetailsThemeActivity;
import com.almelix.daydaycook.activity.DiscountListActivity;
import com.almelix.daydaycook.activity.LoadUrlActivity_;
import com.almelix.daydaycook.activity.LoadUrl3Activity;
import com.almelix.daydaycook.activity.LoadUrl3Activity_;
import com.almelix.daydaycook.activity.ProductDetailsActivity_;
import com.almelix.daydaycook.adapter.DiscountAdapter;
import com.almelix.daydaycook.adapter.FlashSalesAdapter;
import com.almelix.daydaycook.adapter.ProductCategoryAdapter;
import com.almelix.daydaycook.adapter.RecommendingProductGridAdapter;
import com.almelix.daydaycook.adapter.ShoppingFragmentThemeProductAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.AdModel;
import com.almelix.daydaycook.model.DiscountModel;
import com.almelix.daydaycook.model.ProductCategoryModel;
import com.almelix.daydaycook.model.ProductModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.ShoppingModel;
import com.almelix.daydaycook.model.XiaoZhuMsgModel;
import com.almelix.daydaycook.ui.BadgeView;
import com.almelix.daydaycook.ui.MyListView;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.ui.banner.BGABanner;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.ScreenUtil;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.collection.GrowingIO;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商城
 */
public class ShoppingFragment extends BaseFragment implements BGABanner.Adapter, BGABanner.OnItemClickListener, FlashSalesAdapter.FlashSalesOnClick, DiscountAdapter.DiscountOnClick {

    private static final String TAG = ShoppingFragment.class.getName();

    /**
     * Request-type tags passed as the last argument of sendHttp. The inner switch of
     * aidHandleMessage matches responseModel.type against them, so each value used there must
     * differ from the others or responses would land in the wrong case.
     */
    private static final int get_listProduct_refresh_type = 200;
    /**
     * Used in two ways. As an outer message type in aidHandleMessage it re-requests the cart
     * count. As a response type it sets the cart badge from the returned count.
     */
    public static final int refresh_cartinfo_type = 202;
    public static final int xiaozhu_msg_refresh_type = 203;
    public static final int flash_sales_refresh_type = 204;
    public static final int discount_refresh_type = 205;
    public static final int recommend_refresh_type = 206;
    public static final int add_recommend_refresh_type = 207;
    /**
     * As an outer message type in aidHandleMessage, this scrolls the product grid back to position
     * 0, where the header sits.
     */
    public static final int smoothScrollToPosition = 208;
    /**
     * Tag for the product category list, whose reply fills and resizes the four-column category
     * grid in the header.
     */
    public static final int GET_PRODUCTCATEGORY_NETWORK_REFRESH_TYPE = 209;
    // 购物车信息刷新
    private static final int cartinfo_network_refresh_type = 202;
    /**
     * Tag for the banner ads. Both getBannerData and the pull-down listener send their request
     * with it.
     */
    private static final int get_banner_refresh_type = 201;
    //标题
    private TextView mTitle;
    // 购物车按钮
    private ImageView cartButton;
    /**
     * Same object as mActivity, cast in onViewCreated. It is used where the banner clicks start
     * activities.
     */
    AppCompatActivity mAppCompatActivity;
    Activity mActivity;
    /**
     * Root layout whose top margin is set to the status bar height on KitKat and later.
     */
    RelativeLayout myRootView;
    // 不联网时显示
    private RelativeLayout no_internet;
    /**
     * Holds the main grid. Its refreshable view is the RecyclerView that gets the
     * GridLayoutManager and the adapter in initUi.
     */
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    // 轮播图
    private BGABanner bgaBanner;
    // 列表头部
    private View headView;
    /**
     * mList holds the recommended products. Grid positions are shifted by one because the header
     * view occupies position 0.
     */
    private RecommendingProductGridAdapter adapter;// 热门推荐列表 Adapter
    //热销分类
    private ProductCategoryAdapter productCategoryAdapter;
    /**
     * The list object handed to productCategoryAdapter. It is cleared and refilled in place on
     * each category response, ending with a local "all products" entry.
     */
    private List<ProductCategoryModel> productCategoryModelList;
    //小助消息专区
    private RelativeLayout xzLayout;
    /**
     * Shown and hidden together with xzLayout in every place that changes the message strip's
     * visibility.
     */
    private View xzDivider;
    private ImageView xzImg;
    private ImageView xzCancel;
    private TextView xzContent;
    // 当前页默认为1
    private static int currentPage = 1;
    // 每页显示10条商品
    private int pageSize = 10;
    //秒杀layout
    private RelativeLayout flashSalesLayout;
    //折扣layout
    private RelativeLayout discountLayout;
    //秒杀开始时间
    private TextView flashSalesStart;
    //折扣开始时间
    private TextView flashSalesStart2;
    //秒杀倒计时layout
    private RelativeLayout countTimeLayout;
    //折扣倒计时layout
    private RelativeLayout countTimeLayout2;
    //秒杀（天）
    private TextView dayDate;
    //折扣（天）
    private TextView dayDate2;
    //秒杀（小时）
    private TextView hourDate;
    //折扣（小时）
    private TextView hourDate2;
    //秒杀（分钟）
    private TextView minDate;
    //折扣（分钟）
    private TextView minDate2;
    //秒杀（秒）
    private TextView secDate;
    //折扣（秒）
    private TextView secDate2;
    //秒杀RecyclerView
    private RecyclerView flashSalesRecyclerView;
    //折扣RecyclerView
    private RecyclerView discountRecyclerView;
    //热销分类RecyclerView
    private RecyclerView cateRecyclerView;
    //秒杀adapter
    private FlashSalesAdapter flashSalesAdapter;
    //折扣adapter
    private DiscountAdapter discountAdapter;
    //秒杀倒计时
    private MyTimeCountDown myTimeCountDown;
    //折扣倒计时
    private MyTimeCountDown myTimeCountDown2;
    //气泡图
    private BadgeView cartDot;
    //主题商品layout
    private RelativeLayout themeProductLayout;
    //主题商品listView
    private MyListView themeProductListView;
    //主题商品adapter
    private ShoppingFragmentThemeProductAdapter themeProductAdapter;
    //特供品牌 推荐商品
    private TextView specialellingProductTitle;

    // 头部总布局
    private RelativeLayout topLayout;

    //是否显示底部加载更多
    private boolean isShowFooter = false;

    //是否有秒杀商品
    private static int hasFlashSales = 0;
    //是否有折扣商品
    private static int hasDiscout = 0;

    /**
     * Returns the layout that holds myRootView, topLayout, the cart button, the title and the
     * pull-to-refresh grid looked up in initUi.
     */
    @Override
    public int getFragmentViewLayout() {
        return R.layout.fragment_shopping;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Setup order matters here. initUi must run before initData, because every response writes
        // into views and adapters that initUi creates.
        super.onViewCreated(view, savedInstanceState);
        LogUtils.info(TAG + "==>onViewCreated");
        mActivity = getActivity();
        // The cast assumes the host activity is an AppCompatActivity; any other host throws
        // ClassCastException here.
        mAppCompatActivity = (AppCompatActivity) mActivity;
        initUi(view);
        initData();
        // Registers this fragment with Global.mAppMgr under key 39. onDestroy undoes it by passing
        // null with the same key.
        Global.mAppMgr.setActivtyDataRefreshListener(this, 39);
        // On KitKat and later the status bar is made translucent, so content would start under it.
        // The root view is pushed down by the status bar height and the tint is set to the
        // transparent colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getActivity().getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(getActivity());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) myRootView.getLayoutParams();
            int statusBarHeight = systemBarTintManager.getConfig().getStatusBarHeight();
            LogUtils.info("statusBarHeight==>" + statusBarHeight);
            lp.topMargin = statusBarHeight;
            myRootView.setLayoutParams(lp);
            systemBarTintManager.setStatusBarTintEnabled(true);
            systemBarTintManager.setNavigationBarTintEnabled(true);
            systemBarTintManager.setTintColor(getResources().getColor(R.color.transparent));
        }
        //友盟统计
        MobclickAgent.onEvent(mAppCompatActivity, "商城");
    }

    @Override
    public void onResume() {
        // The cart count is requested again every time the fragment resumes, so the badge follows
        // changes made on other screens.
        initCartInfo();
        super.onResume();
    }

    /**
     * 获取广告位大图
     */
    private void getBannerData() {
        // Requests the ads for position id 4 on platform ANDROID. The reply is typed as a list of
        // AdModel and is handled under get_banner_refresh_type.
        HashMap<String, Object> map = new HashMap<>();
        map.put("adPositionId", 4);
        map.put("releasePlat", "ANDROID");
        sendHttp(new TypeReference<List<AdModel>>() {
        }.getType(), Comm.adlist, map, get_banner_refresh_type);
    }

    /***
     * 获取首页 商品列表
     */
    private void getListData() {
        // Sends the user id only when an account is logged in. The returned ShoppingModel list
        // fills the themed product section of the header.
        HashMap<String, Object> map = new HashMap<>();
        map.put("releasePlat", "ANDROID");//推荐商品
        if (Global.currentAccountModel != null) {
            map.put("uid", Global.currentAccountModel.getId());
        }
        sendHttp(new TypeToken<List<ShoppingModel>>() {
        }.getType(), Comm.recomProduct, map, get_listProduct_refresh_type);
        // Only this request opens the progress dialog. The first reply of message type 1 to arrive
        // dismisses it, whichever section that reply belongs to.
        showProgressDialog();
    }

    /**
     * 获取首页数据
     */
    private void initData() {
        // All section requests go out at once and their replies may arrive in any order. Each
        // reply is handled on its own by its type tag, so no section depends on another having
        // loaded.
        getBannerData();
        getFlashSaleData();
        getDiscountData();
        getListData();
        getRecommendingData();
        getXiaoZhuMsg();
        initCartInfo();
        getProductCategory();
    }

    /**
     * 获取限时秒杀数据
     */
    private void getFlashSaleData() {
        // Flash-sale strip: code marketing_seckill, page 0 and at most 6 items. This endpoint
        // counts pages from 0, while the recommendation paging below starts at 1.
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", "marketing_seckill");
        map.put("currentPage", 0);
        map.put("pageSize", 6);
        sendHttp(new TypeToken<DiscountModel>() {
        }.getType(), Comm.promotionProducts, map, flash_sales_refresh_type);
    }

    /**
     * 获取折扣数据
     */
    private void getDiscountData() {
        // Discount strip: same endpoint as the flash sale with code marketing_discount, page 0 and
        // at most 10 items.
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", "marketing_discount");
        map.put("currentPage", 0);
        map.put("pageSize", 10);
        sendHttp(new TypeToken<DiscountModel>() {
        }.getType(), Comm.promotionProducts, map, discount_refresh_type);
    }

    /**
     * 获取推荐商品数据
     */
    private void getRecommendingData() {
        HashMap<String, Object> map = new HashMap<>();
        if (Global.currentAccountModel != null) {
            map.put("uid", Global.currentAccountModel.getId());
        }
        // Resets paging, so the next pull-up asks for page 2. The static currentPage is shared by
        // every instance of this fragment and survives view recreation.
        currentPage = 1;
        map.put("currentPage", currentPage);
        // Recommendation pages hold 8 items. The load-more request in onPullUpToRefresh uses the
        // same size.
        map.put("pageSize", 8);
        sendHttp(new TypeToken<List<ProductModel>>() {
        }.getType(), Comm.recomProducts2, map, recommend_refresh_type);
    }

    /**
     * 获取小助消息
     */
    private void getXiaoZhuMsg() {
        // Sent with no parameters. The reply is a single XiaoZhuMsgModel holding the message
        // content and its modifyDate.
        sendHttp(new TypeToken<XiaoZhuMsgModel>() {
        }.getType(), Comm.xiaoZhuMsg, null, xiaozhu_msg_refresh_type);
    }

    /***
     * 主界面初始化
     * @param view
     */
    @SuppressLint("InflateParams")
    private void initUi(View view) {
        myRootView = (RelativeLayout) view.findViewById(R.id.myRootView);
        no_internet = (RelativeLayout) view.findViewById(R.id.no_internet);
        // The header is inflated without a parent and handed to the grid adapter through
        // setmHeaderView. That is why every header widget below is looked up in headView and not
        // in the fragment view.
        headView = LayoutInflater.from(mActivity).inflate(R.layout.layout_shopping_head, null);
        bgaBanner = (BGABanner) headView.findViewById(R.id.bgaBanner);
        xzLayout = (RelativeLayout) headView.findViewById(R.id.xzLayout);
        xzDivider = headView.findViewById(R.id.xzDivider);

        // A non-empty saved value, written as "cancel" when the user dismisses the message, keeps
        // the strip hidden at start. The message reply clears this value and shows the strip again
        // when the message's modifyDate changes.
        String isShowXzLayout = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "xzLayout");
        if (!TextUtils.isEmpty(isShowXzLayout)) {
            xzLayout.setVisibility(View.GONE);
            xzDivider.setVisibility(View.GONE);
        } else {
            xzLayout.setVisibility(View.VISIBLE);
            xzDivider.setVisibility(View.VISIBLE);
        }

        xzImg = (ImageView) headView.findViewById(R.id.xzImg);
        xzCancel = (ImageView) headView.findViewById(R.id.xzCancel);
        xzContent = (TextView) headView.findViewById(R.id.xzContent);
        cateRecyclerView = (RecyclerView) headView.findViewById(R.id.cateRecyclerView);
        flashSalesLayout = (RelativeLayout) headView.findViewById(R.id.flashSalesLayout);
        discountLayout = (RelativeLayout) headView.findViewById(R.id.discountLayout);
        flashSalesStart = (TextView) headView.findViewById(R.id.flashSalesStart);
        flashSalesStart2 = (TextView) headView.findViewById(R.id.flashSalesStart2);
        countTimeLayout = (RelativeLayout) headView.findViewById(R.id.countTimeLayout);
        countTimeLayout2 = (RelativeLayout) headView.findViewById(R.id.countTimeLayout2);
        dayDate = (TextView) headView.findViewById(R.id.dayDate);
        dayDate2 = (TextView) headView.findViewById(R.id.dayDate2);
        hourDate = (TextView) headView.findViewById(R.id.hourDate);
        hourDate2 = (TextView) headView.findViewById(R.id.hourDate2);
        minDate = (TextView) headView.findViewById(R.id.minDate);
        minDate2 = (TextView) headView.findViewById(R.id.minDate2);
        secDate = (TextView) headView.findViewById(R.id.secDate);
        secDate2 = (TextView) headView.findViewById(R.id.secDate2);
        flashSalesRecyclerView = (RecyclerView) headView.findViewById(R.id.flashSalesRecyclerView);
        // Both promotion strips scroll horizontally and start with empty lists. The flash-sale and
        // discount replies later swap in their products.
        flashSalesRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        flashSalesAdapter = new FlashSalesAdapter(mActivity, new ArrayList<>());
        // Registers this fragment as the FlashSalesOnClick callback, whose seeMore and
        // productDetailsShow are implemented below.
        flashSalesAdapter.setMyFlashSalesOnClick(ShoppingFragment.this);
        flashSalesRecyclerView.setAdapter(flashSalesAdapter);
        discountRecyclerView = (RecyclerView) headView.findViewById(R.id.discountRecyclerView);
        discountRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        discountAdapter = new DiscountAdapter(mActivity, new ArrayList<>());
        // Registers this fragment as the DiscountOnClick callback, whose seeMore2 and
        // productDetailsShow2 are implemented below.
        discountAdapter.setMyDiscountOnClick(ShoppingFragment.this);
        discountRecyclerView.setAdapter(discountAdapter);
        themeProductLayout = (RelativeLayout) headView.findViewById(R.id.themeProductLayout);
        themeProductListView = (MyListView) headView.findViewById(R.id.themeProductListView);
        // Starts empty. The get_listProduct_refresh_type reply replaces mlist and shows
        // themeProductLayout.
        themeProductAdapter = new ShoppingFragmentThemeProductAdapter(mActivity, new ArrayList<ShoppingModel>());
        themeProductListView.setAdapter(themeProductAdapter);
        specialellingProductTitle = (TextView) headView.findViewById(R.id.specialellingProductTitle);
        topLayout = (RelativeLayout) view.findViewById(R.id.topLayout);
        cartButton = (ImageView) view.findViewById(R.id.cartButton);
        // Must run after cartButton is found, because the badge is attached to that view.
        initCartDot(cartButton);
        mTitle = (TextView) view.findViewById(R.id.title);
        pullToRefreshRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.pull_to_refresh_recycleview_shopping);
        // Two columns for product cards. Only the header and the footer span both columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the header and takes both columns. With 8 products, positions 1 to
                // 8 are cards taking one column each, and when isShowFooter is true position 9 (8
                // + 1) is the footer, which also takes both columns.
                return ((position == 0) || (isShowFooter && position == adapter.mList.size() + 1)) ? 2 : 1;
            }
        });
        pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(gridLayoutManager);
        adapter = new RecommendingProductGridAdapter(mActivity, new ArrayList<ProductModel>(), true);
        pullToRefreshRecyclerView.getRefreshableView().setAdapter(adapter);
        // The header is set after the adapter, so the grid's first item is headView and product
        // positions start at 1.
        adapter.setmHeaderView(headView);
        // Pull down reloads every section. Pull up appends the next page of recommended products.
        pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<RecyclerView> refreshView) {
                // Sends the same requests as initData except the product category request. Each
                // reply also calls onRefreshComplete, which ends the pull indicator.
                HashMap<String, Object> map = new HashMap<>();
                map.put("adPositionId", 4);
                map.put("releasePlat", "ANDROID");
                sendHttp(new TypeReference<List<AdModel>>() {
                }.getType(), Comm.adlist, map, get_banner_refresh_type);

                HashMap<String, Object> map1 = new HashMap<>();
                map1.put("code", "marketing_seckill");
                map1.put("currentPage", 0);
                map1.put("pageSize", 6);
                sendHttp(new TypeToken<DiscountModel>() {
                }.getType(), Comm.promotionProducts, map1, flash_sales_refresh_type);

                HashMap<String, Object> map2 = new HashMap<>();
                map2.put("code", "marketing_discount");
                map2.put("currentPage", 0);
                map2.put("pageSize", 10);
                sendHttp(new TypeToken<DiscountModel>() {
                }.getType(), Comm.promotionProducts, map2, discount_refresh_type);

                HashMap<String, Object> shoppingMap = new HashMap<>();
                shoppingMap.put("releasePlat", "ANDROID");//推荐商品
                if (Global.currentAccountModel != null) {
                    shoppingMap.put("uid", Global.currentAccountModel.getId());
                }
                sendHttp(new TypeToken<List<ShoppingModel>>() {
                }.getType(), Comm.recomProduct, shoppingMap, get_listProduct_refresh_type);

                HashMap<String, Object> map3 = new HashMap<>();
                if (Global.currentAccountModel != null) {
                    map3.put("uid", Global.currentAccountModel.getId());
                }
                // The first page is asked for again, and its reply replaces the grid list instead
                // of appending to it.
                currentPage = 1;
                map3.put("currentPage", currentPage);
                map3.put("pageSize", 8);
                sendHttp(new TypeToken<List<ProductModel>>() {
                }.getType(), Comm.recomProducts2, map3, recommend_refresh_type);
                sendHttp(new TypeToken<XiaoZhuMsgModel>() {
                }.getType(), Comm.xiaoZhuMsg, null, xiaozhu_msg_refresh_type);
                // A pull-down also refreshes the cart badge, or hides it when no account is logged
                // in.
                initCartInfo();
                showProgressDialog();
            }

            // 上拉加载更多
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<RecyclerView> refreshView) {
                HashMap<String, Object> map = new HashMap<>();
                if (Global.currentAccountModel != null) {
                    map.put("uid", Global.currentAccountModel.getId());
                }
                // Pre-increment: after a fresh load this asks for page 2, then 3, and so on. A
                // failed or empty reply steps currentPage back, so the next pull-up asks for the
                // same page again.
                map.put("currentPage", ++currentPage);
                map.put("pageSize", 8);
                // Uses its own tag, so the reply is appended by add_recommend_refresh_type and
                // does not replace the list.
                sendHttp(new TypeToken<List<ProductModel>>() {
                }.getType(), Comm.recomProducts2, map, add_recommend_refresh_type);
            }
        });

        ViewGroup.LayoutParams bannerlp = bgaBanner.getLayoutParams();
        // Keeps a 375:172 aspect ratio with integer division. For example, a 1080-pixel-wide
        // screen gives 1080 * 172 / 375 = 495 pixels.
        bannerlp.height = (Global.mScreenWidth * 172) / 375;
        bgaBanner.setLayoutParams(bannerlp);

        // The click listeners set here all point to this fragment. aidHandleMessage handles them
        // by view id in the R.id.xzCancel, R.id.cartButton, R.id.countTimeLayout and
        // R.id.countTimeLayout2 cases.
        bgaBanner.setOnItemClickListener(this);
        cartButton.setOnClickListener(this);
        xzCancel.setOnClickListener(this);
        countTimeLayout.setOnClickListener(this);
        countTimeLayout2.setOnClickListener(this);

        int with = ScreenUtil.getScreenWidth(getActivity());
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(mActivity, 4);
        // The first height fits one row of square cells (screen width / 4). The category reply
        // resizes it to fit the real number of rows.
        LinearLayout.LayoutParams gvLp = new LinearLayout.LayoutParams(with, with / 4);
        cateRecyclerView.setLayoutParams(gvLp);
        cateRecyclerView.setLayoutManager(gridLayoutManager1);
        productCategoryModelList = new ArrayList<>();
        productCategoryAdapter = new ProductCategoryAdapter(getActivity(), productCategoryModelList);
        cateRecyclerView.setAdapter(productCategoryAdapter);
    }

    /**
     * Central handler. Message type 1 carries a ResponseModel from a sendHttp request. The other
     * types are view ids of clicked views, a cart refresh, scroll-to-top and 7259 for reconnect.
     * Any exception thrown while handling, for example from a cast or a null list, is caught and
     * printed, so the fragment keeps handling later messages.
     */
    @Override
    public void aidHandleMessage(int msgType, Object msgValue) {
        try {
            switch (msgType) {
                // 网络请求返回
                case 1:
                    // Every reply, successful or not, closes both dialogs and ends the pull
                    // refresh. So a pull-down finishes on whichever of its replies comes first.
                    hideCustomProgressDialog();
                    dismissProgressDialog();
                    //主列表 停止刷新
                    pullToRefreshRecyclerView.onRefreshComplete();
                    if (null != msgValue) {
                        ResponseModel responseModel = (ResponseModel) msgValue;
                        String responseCode = responseModel.code;
                        // Any code other than "200" is an error. Code "615" is passed over without
                        // a toast; other errors show data as a toast and undo state for the two
                        // types below.
                        if (!responseCode.equals("200")) {
                            if (!"615".equals(responseModel.code)) {
                                NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                                // A failed assistant-message request hides the strip, so stale or
                                // empty content is not left on screen.
                                if (xiaozhu_msg_refresh_type == responseModel.type) {
                                    xzLayout.setVisibility(View.GONE);
                                    xzDivider.setVisibility(View.GONE);
                                }
                                if (add_recommend_refresh_type == responseModel.type) {
                                    // Undoes the pre-increment from onPullUpToRefresh, so the
                                    // failed page is requested again on the next pull-up.
                                    currentPage--;
                                }
                            }
                        } else {
                            switch (responseModel.type) {
                                // 首页底部商品列表
                                case get_listProduct_refresh_type:
                                    List<ShoppingModel> list = (List<ShoppingModel>) responseModel.data;
                                    // An empty or null list leaves the themed section as it was,
                                    // so items from an earlier load stay on screen.
                                    if (list != null && list.size() > 0) {
                                        themeProductLayout.setVisibility(View.VISIBLE);
                                        themeProductAdapter.mlist = list;
                                        themeProductAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                // 首页大图
                                case get_banner_refresh_type:
                                    List<AdModel> adList = (List<AdModel>) responseModel.data;
                                    List<AdModel> tempList = new ArrayList<>();
                                    List<String> growingiolist = new ArrayList<String>();
                                    int size;
                                    // At most 9 ads are shown. With 12 ads, positions 0 to 8 are
                                    // copied and the last 3 are dropped.
                                    if (adList.size() > 9) {
                                        size = 9;
                                    } else {
                                        size = adList.size();
                                    }
                                    for (int i = 0; i < size; i++) {
                                        tempList.add(adList.get(i));
                                        // Titles are collected in the same order as tempList, so
                                        // GrowingIO's banner tracking lines up with the banner
                                        // pages.
                                        growingiolist.add(adList.get(i).title);
                                    }
                                    bgaBanner.setVisibility(View.VISIBLE);
                                    // Sets this fragment as the banner adapter, so fillBannerItem
                                    // below loads each page's image.
                                    bgaBanner.setAdapter(this);
                                    bgaBanner.setData(tempList, null);
                                    //growingio统计
                                    GrowingIO.getInstance();
                                    GrowingIO.trackBanner(bgaBanner.getViewPager(), growingiolist);
                                    break;
                                case refresh_cartinfo_type:
                                    // The raw count is turned into badge text and shown. For
                                    // example, "3" becomes " 3 " and "0" gives null, which hides
                                    // the badge.
                                    setCarDotShowText(createCartDotContent(responseModel.data.toString()), true);
                                    break;
                                case xiaozhu_msg_refresh_type:
                                    XiaoZhuMsgModel xzmm = (XiaoZhuMsgModel) responseModel.data;
                                    // With no content the strip is hidden. With content, the text
                                    // is always updated, but visibility changes only when the
                                    // message is new.
                                    if (xzmm != null && !TextUtils.isEmpty(xzmm.content)) {
                                        xzContent.setText(xzmm.content);
                                        // The saved modifyDate tells whether this message was
                                        // already seen. With no saved date, or a saved date
                                        // different from the reply's, the strip is shown, the
                                        // dismissed flag is cleared and the new date is saved.
                                        // With the same date, visibility stays as initUi set it,
                                        // so a dismissed message stays hidden.
                                        String modifyDate = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "modifyDate");
                                        if (TextUtils.isEmpty(modifyDate)) {
                                            xzLayout.setVisibility(View.VISIBLE);
                                            xzDivider.setVisibility(View.VISIBLE);
                                            Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "xzLayout", "");
                                            Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "modifyDate", String.valueOf(xzmm.modifyDate));
                                        } else {
                                            if (!modifyDate.equals(String.valueOf(xzmm.modifyDate))) {
                                                xzLayout.setVisibility(View.VISIBLE);
                                                xzDivider.setVisibility(View.VISIBLE);
                                                Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "xzLayout", "");
                                                Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "modifyDate", String.valueOf(xzmm.modifyDate));
                                            }
                                        }
                                    } else {
                                        xzLayout.setVisibility(View.GONE);
                                        xzDivider.setVisibility(View.GONE);
                                    }
                                    break;
                                case flash_sales_refresh_type:
                                    LogUtils.info(TAG + "=====>" + responseModel.data);
                                    DiscountModel dm = (DiscountModel) responseModel.data;
                                    if (dm != null) {
                                        // Both times are measured from the server's clock and not
                                        // the device's. For example, serverDate 1,000,000 and
                                        // startTime 1,060,000 give 60,000 ms, so a 60-second
                                        // "until start" countdown runs.
                                        long currenttime = dm.serverDate;//服务器时间
                                        long startTime = dm.startTime - currenttime;//startTime
                                        long endTime = dm.endTime - currenttime;//endTime
                                        LogUtils.e(TAG, "currenttime = (" + currenttime + ")startTime=(" + startTime + ")");
                                        // Cancels the running timer before a new one is made, so
                                        // two timers never write to the same digit views.
                                        if (myTimeCountDown != null) {
                                            myTimeCountDown.cancel();
                                            myTimeCountDown = null;
                                        }
                                        // Before the start, the countdown runs to the start time.
                                        // Between start and end, it runs to the end time. When
                                        // startTime is exactly 0 or the sale has ended, no timer
                                        // starts and the label and digits keep their earlier
                                        // values.
                                        if (startTime > 0) {//还没开始时，显示距开始时间
                                            flashSalesStart.setText("距开始：");
                                            myTimeCountDown = new MyTimeCountDown(startTime, 1000, dayDate, hourDate, minDate, secDate, flash_sales_refresh_type);
                                            myTimeCountDown.start();
                                        } else if (startTime < 0 && endTime > 0) {//开始了，而且还没结束，显示距结束
                                            flashSalesStart.setText("距结束：");
                                            myTimeCountDown = new MyTimeCountDown(endTime, 1000, dayDate, hourDate, minDate, secDate, flash_sales_refresh_type);
                                            myTimeCountDown.start();
                                        }
                                        // hasFlashSales is set to 1 or 0 here and to 0 when the
                                        // flash-sale timer finishes. seeMore and seeMore2 add it
                                        // to hasDiscout.
                                        if (dm.products != null && dm.products.size() > 0) {
                                            //有秒杀商品，显示秒杀页面
                                            flashSalesAdapter.mList = dm.products;
                                            flashSalesAdapter.notifyDataSetChanged();
                                            flashSalesLayout.setVisibility(View.VISIBLE);
                                            hasFlashSales = 1;
                                        } else {
                                            flashSalesLayout.setVisibility(View.GONE);
                                            hasFlashSales = 0;
                                        }
                                    }
                                    break;
                                case discount_refresh_type:
                                    DiscountModel dm2 = (DiscountModel) responseModel.data;
                                    if (dm2 != null) {
                                        long currenttime = dm2.serverDate;//服务器时间
                                        long startTime = dm2.startTime - currenttime;//startTime
                                        long endTime = dm2.endTime - currenttime;//endTime
                                        LogUtils.e(TAG, "currenttime = (" + currenttime + ")startTime=(" + startTime + ")");
                                        // Mirrors the flash-sale case for the discount strip, with
                                        // its own timer, label and digit views.
                                        if (myTimeCountDown2 != null) {
                                            myTimeCountDown2.cancel();
                                            myTimeCountDown2 = null;
                                        }
                                        if (startTime > 0) {//还没开始时，显示距开始时间
                                            flashSalesStart2.setText("距开始：");
                                            myTimeCountDown2 = new MyTimeCountDown(startTime, 1000, dayDate2, hourDate2, minDate2, secDate2, discount_refresh_type);
                                            myTimeCountDown2.start();
                                        } else if (startTime < 0 && endTime > 0) {//开始了，而且还没结束，显示距结束
                                            flashSalesStart2.setText("距结束：");
                                            myTimeCountDown2 = new MyTimeCountDown(endTime, 1000, dayDate2, hourDate2, minDate2, secDate2, discount_refresh_type);
                                            myTimeCountDown2.start();
                                        }
                                        if (dm2.products != null && dm2.products.size() > 0) {
                                            //有折扣商品，显示折扣页面
                                            discountAdapter.mList = dm2.products;
                                            discountAdapter.notifyDataSetChanged();
                                            discountLayout.setVisibility(View.VISIBLE);
                                            // The discount flag uses 2, not 1, so the sum with
                                            // hasFlashSales tells the sections apart: 0 means
                                            // neither, 1 flash sale only, 2 discount only and 3
                                            // both.
                                            hasDiscout = 2;
                                        } else {
                                            discountLayout.setVisibility(View.GONE);
                                            hasDiscout = 0;
                                        }
                                    }
                                    break;
                                case recommend_refresh_type:
                                    List<ProductModel> pmList = (List<ProductModel>) responseModel.data;
                                    // A non-empty first page replaces the list, hides the footer
                                    // and turns pull-up back on. An empty page hides the section
                                    // title but leaves the old products in the adapter.
                                    if (pmList != null && pmList.size() > 0) {
                                        adapter.mList = pmList;
                                        isShowFooter = false;
                                        adapter.setFooterShow(isShowFooter);
                                        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                                        adapter.notifyDataSetChanged();
                                        specialellingProductTitle.setVisibility(View.VISIBLE);
                                        specialellingProductTitle.setText("热门商品");
                                    } else {
                                        specialellingProductTitle.setVisibility(View.GONE);
                                    }
                                    break;
                                case add_recommend_refresh_type:// 广告位热销商品加载更多
                                    List<ProductModel> addList = (List<ProductModel>) responseModel.data;
                                    if (addList != null && addList.size() > 0) {
                                        // Appends to the existing list, so the items on earlier
                                        // pages keep their grid positions.
                                        adapter.mList.addAll(addList);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // An empty page means the end of the list. The page
                                        // counter steps back, the footer takes a full row, and
                                        // pull mode is set to start-only, so pull-up is off until
                                        // a fresh first page sets BOTH again.
                                        currentPage--;
                                        NotifyMgr.showShortToast("没有更多内容了！");
                                        isShowFooter = true;
                                        adapter.setFooterShow(isShowFooter);
                                        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    }
                                    break;
                                case GET_PRODUCTCATEGORY_NETWORK_REFRESH_TYPE:
                                    // The list is cleared before the null check, so a failed parse
                                    // still leaves just the "all products" entry.
                                    productCategoryModelList.clear();
                                    List<ProductCategoryModel> tempCateList = (List<ProductCategoryModel>) responseModel.data;
                                    if (tempCateList != null && tempCateList.size() > 0) {
                                        for (ProductCategoryModel productCategoryModel : tempCateList) {
                                            // Only categories flagged isPreferredShow == 1 are
                                            // kept, in the server's order.
                                            if (productCategoryModel.isPreferredShow == 1) {
                                                productCategoryModelList.add(productCategoryModel);
                                            }
                                        }
                                    }
                                    // A local "all products" entry with a bundled icon is always
                                    // appended last, so the grid has at least one cell.
                                    ProductCategoryModel productCategoryModel = new ProductCategoryModel();
                                    productCategoryModel.name = "全部商品";
                                    productCategoryModel.resId = R.mipmap.yx_icon_all;
                                    productCategoryModelList.add(productCategoryModel);
                                    productCategoryAdapter.productCategoryModelList = productCategoryModelList;
                                    productCategoryAdapter.notifyDataSetChanged();
                                    int with = ScreenUtil.getScreenWidth(getActivity());
                                    int row;
                                    // Row count is the ceiling of size / 4. For example, 6
                                    // preferred categories plus "all" make 7 cells, 7 % 4 = 3, so
                                    // 2 rows, and a 1080-pixel screen gives a height of (1080 / 4)
                                    // * 2 = 540.
                                    if (productCategoryModelList.size() % 4 != 0) {
                                        row = productCategoryModelList.size() / 4 + 1;
                                    } else {
                                        row = productCategoryModelList.size() / 4;
                                    }
                                    LinearLayout.LayoutParams gvLp = new LinearLayout.LayoutParams(with, (with / 4) * row);
                                    cateRecyclerView.setLayoutParams(gvLp);
                                    break;
                            }
                        }
                    }
                    break;
                case refresh_cartinfo_type:
                    // A cart refresh sent from outside this fragment re-requests the count, or
                    // hides the badge when no account is logged in.
                    initCartInfo();
                    break;
                case smoothScrollToPosition:
                    pullToRefreshRecyclerView.getRefreshableView().smoothScrollToPosition(0);
                    break;
                case R.id.xzCancel:
                    // Dismissal is saved as "cancel", which keeps the strip hidden on later starts
                    // until a message with a new modifyDate arrives.
                    xzLayout.setVisibility(View.GONE);
                    xzDivider.setVisibility(View.GONE);
                    Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "xzLayout", "cancel");
                    break;
                case R.id.cartButton:
                    // 去购物车页面
                    if (Global.currentAccountModel == null) {
                        AppMgr.login(mActivity);
                        NotifyMgr.showShortToast(getString(R.string.details_no_login));
                    } else {
                        startActivity(new Intent(mActivity, CartActivity_.class));
                    }
                    break;
                case R.id.countTimeLayout:
                    seeMore();
                    break;
                case R.id.countTimeLayout2:
                    seeMore2();
                    break;
                // 网络恢复后重新加载
                case 7259:
                    no_internet.setVisibility(View.GONE);
                    pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                    initData();// 服务器数据
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取购物车信息
     */
    private void initCartInfo() {
        // A logged-in user's count is requested with the account's user name and password and no
        // response type. The cart case reads the reply through data.toString(). A logged-out user
        // gets no request and the badge is hidden.
        if (Global.currentAccountModel != null) {
            //请求购物车数量
            HashMap<String, Object> map = new HashMap<>();
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
            sendHttp(null, Comm.getCartSkuCount, map, cartinfo_network_refresh_type);
        } else {
            setCarDotShowText(null, false);
        }
    }

    /**
     * 获取商品分类列表
     */
    private void getProductCategory() {
        HashMap<String, Object> map = new HashMap<>();
        // Sent with an empty parameter map. The reply is a list of ProductCategoryModel handled
        // under GET_PRODUCTCATEGORY_NETWORK_REFRESH_TYPE.
        sendHttp(new TypeReference<List<ProductCategoryModel>>() {
        }.getType(), Comm.getProductCategory, map, GET_PRODUCTCATEGORY_NETWORK_REFRESH_TYPE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.info(TAG + "onAttach");
    }

    /**
     * 轮播图填充
     */
    @Override
    public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
        // The model is an AdModel taken from the tempList given to setData, and the page view is
        // an ImageView. default_1 is shown until the image at path loads.
        AdModel adModel = (AdModel) model;
        ImageView webImageView = (ImageView) view;
        GlideUtils.load(adModel.path, webImageView, R.drawable.default_1);
    }

    /**
     * 轮播图点击事件
     */
    @Override
    public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
        // Dispatches on linkType. Most branches need a non-empty url, which holds either a numeric
        // id or an address depending on the type. An empty or unknown linkType does nothing.
        if (model != null) {
            AdModel adModel = (AdModel) model;
            LogUtils.e("Banner -->", adModel.toString());
            String linkType = adModel.linkType;
            if (!TextUtils.isEmpty(linkType)) {
                switch (linkType) {
                    // 菜谱
                    case "00":
                        // "00" and "01" both open DetailsThemeActivity with the trimmed url parsed
                        // as an int. For example, " 42 " opens id 42.
                        if (TextUtils.isEmpty(adModel.url)) {
                            NotifyMgr.showShortToast("url is empty");
                        } else {
                            Intent intent = new Intent(mAppCompatActivity, DetailsThemeActivity.class);
                            intent.putExtra("ids", Integer.parseInt(adModel.url.trim()));
                            // 跳转到菜谱的详情页
                            mAppCompatActivity.startActivity(intent);
                        }
                        break;
                    // 菜谱主题
                    case "01":
                        if (TextUtils.isEmpty(adModel.url)) {
                            NotifyMgr.showShortToast("url is empty");
                        } else {
                            Intent intent = new Intent(mAppCompatActivity, DetailsThemeActivity.class);
                            intent.putExtra("ids", Integer.parseInt(adModel.url.trim()));
                            // 跳转到菜谱主题的详情页面
                            mAppCompatActivity.startActivity(intent);
                        }
                        break;
                    // 外链
                    case "02":
                        // "02" opens the url as a web page, with the ad title as the page title.
                        if (TextUtils.isEmpty(adModel.url)) {
                            NotifyMgr.showShortToast("url is empty");
                        } else {
                            Intent loadUrlIntent = new Intent(mAppCompatActivity, LoadUrlActivity_.class);
                            loadUrlIntent.putExtra("url", adModel.url);
                            loadUrlIntent.putExtra("title", adModel.title);
                            startActivity(loadUrlIntent);
                        }
                        break;
                    // 专题
                    case "03":
                        if (TextUtils.isEmpty(adModel.url)) {
                            NotifyMgr.showShortToast("url is empty");
                        } else {
                            // "03" falls back to id -1 when url is not a number and still opens
                            // DetailsThemeActivity.
                            int themeId = -1;
                            try {
                                themeId = Integer.valueOf(adModel.url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Intent recipesThemeIntent = new Intent(mAppCompatActivity, DetailsThemeActivity.class);
                            recipesThemeIntent.putExtra("ids", themeId);
                            mAppCompatActivity.startActivity(recipesThemeIntent);
                        }
                        break;

                    case "05":
                        if (TextUtils.isEmpty(adModel.url)) {
                            NotifyMgr.showShortToast("url is empty");
                        } else {
                            Intent activeDetailsIntent = new Intent();
                            // "05" chooses the activity screen by activityCode: "activity_shequ"
                            // opens the picture-style detail screen, and any other code opens the
                            // standard one. Both get url as an int id.
                            if ("activity_shequ".equals(adModel.activityCode)) {
                                activeDetailsIntent.setClass(getContext(), ActiveDetailsShowPicActivity.class);
                                activeDetailsIntent.putExtra("ids", Integer.valueOf(adModel.url));
                            } else {
                                activeDetailsIntent.setClass(getContext(), ActiveDetailsActivity.class);
                                activeDetailsIntent.putExtra("ids", Integer.valueOf(adModel.url));
                            }
                            startActivity(activeDetailsIntent);
                        }

                        break;

                    case "06":// 达人招募H5页面
                        // "06" has no empty-url check. It passes the url, the title and the ad
                        // image path as the share image.
                        Intent pgcRecuitH5IntentNew = new Intent(mAppCompatActivity, LoadUrl3Activity_.class);
                        pgcRecuitH5IntentNew.putExtra(LoadUrl3Activity.PGC_URL, adModel.url);
                        pgcRecuitH5IntentNew.putExtra(LoadUrl3Activity.TITLE, adModel.title);
                        pgcRecuitH5IntentNew.putExtra(LoadUrl3Activity.SHARE_IMG, adModel.path);
                        startActivity(pgcRecuitH5IntentNew);
                        break;
                    case "07"://课程详情
                        // "07" always opens the course screen. courseId is added only when url
                        // parses as an integer, and a parse failure is printed and skipped.
                        Intent courseintent = new Intent(mAppCompatActivity, CookingClassDetailsActivity.class);
                        if (!TextUtils.isEmpty(adModel.url)) {
                            try {
                                courseintent.putExtra("courseId", Integer.valueOf(adModel.url));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        startActivity(courseintent);
                        break;
                    //商品详情
                    case "08":
                        if (TextUtils.isEmpty(adModel.url)) {
                            NotifyMgr.showShortToast("url is empty");
                        } else {
                            Intent productDetailsIntent = new Intent(getContext(), ProductDetailsActivity_.class);
                            // "08" passes the product id as a trimmed string, not as a parsed
                            // number.
                            productDetailsIntent.putExtra("productdetails_id", adModel.url.trim());
                            startActivity(productDetailsIntent);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops both countdowns before the views go away, so no tick or finish callback writes to
        // destroyed views.
        if (myTimeCountDown != null) {
            myTimeCountDown.cancel();
        }
        if (myTimeCountDown2 != null) {
            myTimeCountDown2.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the registration made in onViewCreated under the same key 39.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 39);
    }

    @Override
    public void seeMore() {
        Intent intent = new Intent();
        intent.setClass(mActivity, DiscountListActivity.class);
        // Opens the promotion list with a flag that says which sections exist. For example, flash
        // sales only gives 1 + 0 = 1, and both give 1 + 2 = 3.
        intent.putExtra("has_flashsales_has_discount", hasFlashSales + hasDiscout);
        startActivity(intent);
    }

    @Override
    public void productDetailsShow(ProductModel pm) {
        if (pm != null) {
            Intent productIntent = new Intent(mActivity, ProductDetailsActivity_.class);
            // The whole ProductModel is passed, and the detail screen reads it under the key
            // productdetails_data.
            productIntent.putExtra("productdetails_data", pm);
            startActivity(productIntent);
        }
    }

    @Override
    public void seeMore2() {
        Intent intent = new Intent();
        intent.setClass(mActivity, DiscountListActivity.class);
        // Same as seeMore, but selected_page is 1.
        intent.putExtra("selected_page", 1);
        intent.putExtra("has_flashsales_has_discount", hasFlashSales + hasDiscout);
        startActivity(intent);
    }

    @Override
    public void productDetailsShow2(ProductModel pm) {
        if (pm != null) {
            Intent productIntent = new Intent(mActivity, ProductDetailsActivity_.class);
            productIntent.putExtra("productdetails_data", pm);
            startActivity(productIntent);
        }
    }

    /**
     * Countdown that writes days, hours, minutes and seconds into one strip's four digit views
     * every second. requestType tells onFinish which strip it belongs to.
     */
    private class MyTimeCountDown extends CountDownTimer {

        private TextView day;
        private TextView hour;
        private TextView min;
        private TextView sec;
        private int requestType;

        public MyTimeCountDown(long millisInFuture, long countDownInterval, TextView day, TextView hour, TextView min, TextView sec, int requestType) {
            super(millisInFuture, countDownInterval);
            this.day = day;
            this.hour = hour;
            this.min = min;
            this.sec = sec;
            this.requestType = requestType;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Splits the remaining time into units. For example, 90,061,000 ms gives 90,061 s,
            // which is 1 day (86,400 s), leaving 3,661 s, which is 1 hour, 1 minute and 1 second.
            long sumSec = millisUntilFinished / 1000;
            long dayNumber = sumSec / (60 * 60 * 24);
            long hourNumber = (sumSec - dayNumber * 24 * 60 * 60) / (3600);
            long minNumber = (sumSec - dayNumber * 24 * 60 * 60 - hourNumber * 60 * 60) / 60;
            long secNumber = (sumSec - dayNumber * 24 * 60 * 60 - hourNumber * 60 * 60 - minNumber * 60);
            day.setText(String.valueOf(dayNumber));
            hour.setText(String.valueOf(hourNumber));
            min.setText(String.valueOf(minNumber));
            sec.setText(String.valueOf(secNumber));
        }

        @Override
        public void onFinish() {
            // For each strip, the label shows which phase ended. If the "until start" countdown
            // ended, the strip's data is requested again, so the reply starts the "until end"
            // countdown. If the "until end" countdown ended, the strip is hidden and its flag
            // reset to 0.
            if (flash_sales_refresh_type == requestType) {
                if ("距开始：".equals(flashSalesStart.getText().toString())) {
                    getFlashSaleData();
                    return;
                }
                hasFlashSales = 0;
                flashSalesLayout.setVisibility(View.GONE);
                NotifyMgr.showShortToast("当期限时折扣已结束");
            }
            if (discount_refresh_type == requestType) {
                if ("距开始：".equals(flashSalesStart2.getText().toString())) {
                    getDiscountData();
                    return;
                }
                hasDiscout = 0;
                discountLayout.setVisibility(View.GONE);
                NotifyMgr.showShortToast("当期限时折扣已结束");
            }
        }
    }

    /**
     * The badge is attached to the cart button and starts hidden until the count reply or
     * setCarDotShowText shows it.
     */
    private void initCartDot(View targetView) {
        //数字
        cartDot = new BadgeView(getContext(), targetView);
        cartDot.setBadgePosition(2);
        cartDot.setBadgeBackgroundColor(getResources().getColor(R.color.badgeview_red));
        cartDot.setTextColor(getResources().getColor(R.color.white));
        cartDot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        cartDot.setBadgeMargin(22, 28);
    }


    /**
     * A null content always hides the badge. Otherwise the text is set first, and needShow decides
     * whether it is visible.
     */
    private void setCarDotShowText(@Nullable String content, boolean needShow) {
        if (content == null) {
            //无内容时不显示
            cartDot.hide();
        } else {
            cartDot.setText(content);
            if (needShow) {
                cartDot.show();
            } else {
                cartDot.hide();
            }
        }
    }

    /**
     * Turns a count into badge text. For example, 5 gives " 5 " (padded), 42 gives "42", 150 gives
     * "99+", 0 gives null, and non-numeric text gives null.
     */
    @Nullable
    private String createCartDotContent(String content) {
        String result = null;
        try {
            int num = Integer.valueOf(content);
            if (num < 1) {
                result = null;
            } else if (1 <= num && num <= 9) {
                result = " " + num + " ";
            } else if (10 <= num && num <= 99) {
                result = String.valueOf(num);
            } else if (num > 99) {
                result = "99+";
            } else {
                result = null;
            }
        } catch (NumberFormatException e) {
            e.getStackTrace();
            result = null;
        } finally {
            // Returning from finally hands back result on every path, including the
            // NumberFormatException branch, which leaves it null.
            return result;
        }
    }
}
