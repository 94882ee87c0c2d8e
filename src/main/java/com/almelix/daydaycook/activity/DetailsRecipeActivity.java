/*
 * Shows one recipe's detail page as a single pull-to-refresh list: a header view holds the cover,
 * ingredients, nutrition, steps, author card, videos, products and recommendations, and the rows
 * below it are comments. Server replies and the clicks registered on this activity are handled in
 * aidHandleMessage, which switches on its what value: 1 carries a ResponseModel picked apart by
 * its type, 2 shows the offline view, and the remaining values are locally posted events or view
 * ids. The recipe id in mId and the visited-id stack integerList key every request. Tapping a
 * recommendation pushes a new id and back pops it, and both reload details, recommendations,
 * products and comments. Scrolling is tracked in totalDy to show the section tab bar and select
 * its tab.
 */
package com.almelix.daydaycook.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.almelix.daydaycook.DaydayCookApplication;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.EvalDetailsAdapter;
import com.almelix.daydaycook.adapter.ImageViewVpAdapter;
import com.almelix.daydaycook.adapter.RecipeGuessLikeAdapter;
import com.almelix.daydaycook.adapter.RecipeVideoAdapter;
import com.almelix.daydaycook.adapter.ReportCateAdapter;
import com.almelix.daydaycook.adapter.ThemeProductAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.CommentModel;
import com.almelix.daydaycook.model.CommonShareUrlModel;
import com.almelix.daydaycook.model.ImageModel;
import com.almelix.daydaycook.model.LessonIngredientModel;
import com.almelix.daydaycook.model.ProductModel;
import com.almelix.daydaycook.model.ReportCateModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.model.StepModel;
import com.almelix.daydaycook.model.VideoDetailModel;
import com.almelix.daydaycook.ui.MyListView;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.ui.banner.BGABanner;
import com.almelix.daydaycook.ui.likebutton.LikeButton;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.collection.GrowingIO;
import com.jiuli.library.ui.WebImageView;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 详情
 */
public class DetailsRecipeActivity extends BaseActivity implements PlatformActionListener, EvalDetailsAdapter.MyEvalDetailsViewOnClickListener, PullToRefreshBase.OnRefreshListener2, ImageViewVpAdapter.OnImageClick {

    private static final String TAG = DetailsRecipeActivity.class.getName();
    /**
     * Comments requested per page; both comment loaders send it as pageSize, so a full page holds
     * ten rows.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Request-type codes: every sendHttp call passes one, and the reply carries it back in
     * ResponseModel.type so aidHandleMessage can choose the success or error branch. The public
     * ones also appear directly as message kinds in aidHandleMessage, carrying an object such as a
     * product, a comment, a boolean or a like button.
     */
    private static final int details_refresh_type = 101;
    private static final int toast_rerfresh_type = 102;
    private static final int if_favorite_refresh_type = 103;
    private static final int add_favorite_refresh_type = 104;
    private static final int del_favorite_refresh_type = 105;
    private static final int sharecount_refresh_type = 106;
    private static final int getProductByRecipe_network_refresh_type = 107;
    public static final int to_product_details_refresh_type = 108;
    public static final int commentlist_refresh_type = 109;
    public static final int comment_likestate_true = 111;
    public static final int translate_children_network_refresh_type = 112;
    public static final int translate_network_refresh_type = 113;
    public static final int comment_likestate_false = 114;
    public static final int refresh_commentlist = 117;
    public static final int commentlist_add_refresh_type = 118;
    public static final int gain_score = 119;
    public static final int collect_gain_score = 120;
    public static final int allReason_list_refresh_type = 121;
    public static final int comment_report_refresh_type = 122;
    public static final int refresh_attention_type = 123;
    public static final int attention_type = 124;
    public static final int fav_list_refresh_type = 125;
    public static final int guess_like_refresh_type = 130;
    public static final int guess_unlike_refresh_type = 131;
    private static final int guess_add_favorite_refresh_type = 132;
    private static final int guess_del_favorite_refresh_type = 133;
    public static final int guess_details_refresh_type = 134;
    public static final int feed_back_refresh_type = 135;
    private static final int toast_rerfresh_false_type = 136;
    public static final int commentlist_more_refresh_type = 137;

    /**
     * Intent extra key read only by onNewIntent, into notifyType.
     */
    public static final String NOTIFY = "notify";
    /**
     * Intent extra key for the recipe id, used when no SearchModel is passed; a missing value
     * reads as -1, which makes the screen toast and finish.
     */
    public static final String ID = "ids";
    /**
     * Optional intent extra key naming one comment; when present, the first comment load fetches
     * the page holding that comment and scrolls to it.
     */
    public static final String COMMENTID = "commentId";
    /**
     * Current recipe. It starts as the intent's copy, if any, and is replaced by every details
     * reply, so handlers that read it see null until the first reply when the screen was opened by
     * id alone.
     */
    SearchModel mModel;
    /**
     * Id of the recipe on screen and the key of every request; set from the intent, from the
     * model, from a recommendation tap or from the back stack.
     */
    int mId;
    public static final String DATA = "data";
    PullToRefreshRecyclerView pullToRefreshRecyclerView;
    Activity activity;
    ImageView playButton;
    WebImageView itemImageView;
    RelativeLayout bottomLayout;
    EvalDetailsAdapter adapter;
    TextView mTitle, titleTv, timeTv, viewTv, desTv;
    private FrameLayout upLayout;
    RelativeLayout no_internet;
    ImageButton backLayout;
    ImageView shareLayout, favButton, favicon;
    RelativeLayout topLayout, videoLayout;
    private RelativeLayout pgcLayout;
    RelativeLayout titleeval;
    TextView foodTimeTv, comment;
    LinearLayout ll_content, ll_ingredient, ll_product, onekeyButLayout, ll_all;
    private LinearLayout ll_fav;
    LinearLayout ll_calorie, ll_step, ll_video;
    MyListView lv_video;
    MyListView productListView;
    LinearLayout ingredientLayout, ll_step_layout;
    private LinearLayout ll_tips;
    private TextView txv_tips;
    TextView txv_all;
    /**
     * Share sheet built once by initpopupWindow; the share icon, and in some regions the cart
     * icon, toggle it.
     */
    PopupWindow popupWindow;
    View headView;
    ImageView ingredientImageUrl, ingredientImageUrl2, ingredientImageUrl3;
    private TextView pgcinfo, pgcname, attention;
    private ImageView pgcIcon;
    private RecyclerView rclv_fav;
    /**
     * Fallback id for back navigation once the id stack is empty; it is reset to 0 after use, and
     * 0 means the screen finishes instead.
     */
    int mOldId = 0;
    int notifyType = 0;
    /**
     * Whether the product list currently shows every product rather than only the first three;
     * flipped by the ll_all row.
     */
    boolean isShowAll = false;
    /**
     * Full product reply. showProductModelList is the list bound to the adapter, holding either
     * the first three entries or all of them.
     */
    List<ProductModel> allproductModelList;
    List<ProductModel> showProductModelList;
    private GrowingIO growingIO;
    /**
     * Set from the recommendation reply's platform field and sent back as the type in setFeedBack,
     * so click feedback is labelled with the recommender that produced the list.
     */
    private boolean isBFD;
    /**
     * Recommendation whose favourite toggle is waiting for its reply; on reply it is found again
     * by indexOf in the strip's list and then cleared.
     */
    private SearchModel favSearchModel;

    //图片容器
    private ViewPager vp_photos;
    /**
     * Ingredient images gathered by initView in slot order; the full-screen pager shows this list,
     * and the image taps map their slot to its pages.
     */
    private List<ImageModel> imageModelList;
    private ImageViewVpAdapter imageViewVpAdapter;
    private PopupWindow imagePopupWindow;
    private TextView txv_page;
    //动态的集合
    private List<String> integerList = new ArrayList<>();
    /**
     * Page total shown after the slash in the image pager label; assigned from imageModelList's
     * size when the first image slot is tapped.
     */
    private int vpNum = 0;

    ThemeProductAdapter productAdapter;
    RecipeVideoAdapter recipeVideoAdapter;
    private RecipeGuessLikeAdapter recipeGuessLikeAdapter;
    private ReportCateAdapter reportCateAdapter;
    //Recipes Tips
    private BGABanner tipsBGABanner;
    /**
     * Tips popup, created only when the bound recipe has at least one ingredient with a tip; the
     * tip buttons check it for null.
     */
    private PopupWindow tipsPopupWindow;
    /**
     * Ingredients that carry a tip, in the order they are met. The banner pages and the tip
     * buttons' indexOf lookups both use this order, so page n is tipsList entry n.
     */
    private List<LessonIngredientModel> tipsList;
    private TextView tipsTitle;
    private TextView tipsSummary;
    private List<ReportCateModel> reportCateModelList;
    /**
     * Running vertical scroll offset of the list in pixels. MyScrollListener adds each dy to it
     * and scrollToByPosition overwrites it; it is compared with section offsets to place the tab
     * bar.
     */
    int totalDy = 0;
    /**
     * Theme action bar height in pixels; section targets subtract it so a section lands just below
     * the top bar.
     */
    int actionBarHeight = 0;
    /**
     * Page number last returned by an id-based comment load; pull-up continues forward from it,
     * and 0 means plain page-based loading is in use.
     */
    private int comentPageNo;
    /**
     * Comment to locate. A non-empty value makes the first comment load id-based and enables the
     * earlier-pages row; pull-down clears it.
     */
    private String commentId;
    /**
     * Kept in a field so onDestroy can remove exactly the listener that init added.
     */
    MyScrollListener myScrollListener;
    /**
     * Section tab bar; hidden near the top of the page and shown with a sliding top margin once
     * the scroll passes the video area.
     */
    RadioGroup rg_bar;

    /**
     * On API 19 and above the status bar is made translucent and its height recorded in the
     * inherited statusBarHeight field. The screen is kept awake while this page is in front, then
     * init builds everything.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        //设置顶部状态栏透明
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //创建状态栏的管理实例
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
            statusBarHeight = systemBarTintManager.getConfig().getStatusBarHeight();
        }
        //保存屏幕保持长亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        init();
    }

    /**
     * Finds every view, makes the activity the click and refresh listener, then sizes the header,
     * builds the popups and starts loading. The header layout is inflated once and later handed to
     * the comment adapter as its first row, so header views are looked up through headView instead
     * of the activity. Any throwable is logged and swallowed, which can leave a partly built
     * screen.
     */
    void init() {
        try {
            backLayout = (ImageButton) findViewById(R.id.backLayout);
            comment = (TextView) findViewById(R.id.comment);
            favButton = (ImageView) findViewById(R.id.favButton);
            favicon = (ImageView) findViewById(R.id.favicon);
            shareLayout = (ImageView) findViewById(R.id.shareLayout);
            mTitle = (TextView) findViewById(R.id.title);
            topLayout = (RelativeLayout) findViewById(R.id.topLayout);
            bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
            upLayout = (FrameLayout) findViewById(R.id.upLayout);
            upLayout.setOnClickListener(this);
            rg_bar = (RadioGroup) findViewById(R.id.rg_bar);
            findViewById(R.id.rb_detail).setOnClickListener(this);
            findViewById(R.id.rb_step).setOnClickListener(this);
            findViewById(R.id.rb_product).setOnClickListener(this);
            findViewById(R.id.rb_comment).setOnClickListener(this);
            pullToRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.pulltorefreshrecycleview);
            no_internet = (RelativeLayout) findViewById(R.id.no_internet);
            activity = this;
            growingIO = GrowingIO.getInstance();
            growingIO.setPageGroup(this, "Android_recipe_detail");
            // Registers this screen under the same key that onDestroy clears, so other screens can
            // push refresh messages into aidHandleMessage.
            Global.mAppMgr.setActivtyDataRefreshListener(this, 24);
            //RecyclerView
            headView = LayoutInflater.from(DetailsRecipeActivity.this).inflate(R.layout.layout_details_head, null);
            videoLayout = (RelativeLayout) headView.findViewById(R.id.videoLayout);
            itemImageView = (WebImageView) headView.findViewById(R.id.itemImageView);
            playButton = (ImageView) headView.findViewById(R.id.img_play);
            titleTv = (TextView) headView.findViewById(R.id.titleTv);
            timeTv = (TextView) headView.findViewById(R.id.timeTv);
            viewTv = (TextView) headView.findViewById(R.id.viewTv);
            desTv = (TextView) headView.findViewById(R.id.desTv);
            // Read before any scroll happens because the tab targets and scroll thresholds
            // subtract it.
            actionBarHeight = getActionBarSize(this);
            ll_content = (LinearLayout) headView.findViewById(R.id.ll_content);
            ll_ingredient = (LinearLayout) headView.findViewById(R.id.ll_ingredient);
            onekeyButLayout = (LinearLayout) headView.findViewById(R.id.onekeyButLayout);
            foodTimeTv = (TextView) headView.findViewById(R.id.foodTimeTv);
            ingredientImageUrl = (ImageView) headView.findViewById(R.id.ingredientImageUrl);
            ingredientImageUrl2 = (ImageView) headView.findViewById(R.id.ingredientImageUrl2);
            ingredientImageUrl3 = (ImageView) headView.findViewById(R.id.ingredientImageUrl3);
            ingredientLayout = (LinearLayout) headView.findViewById(R.id.ingredientLayout);
            titleeval = (RelativeLayout) headView.findViewById(R.id.titleeval);
            pgcLayout = (RelativeLayout) headView.findViewById(R.id.pgcLayout);
            pgcIcon = (ImageView) headView.findViewById(R.id.pgcIcon);
            pgcname = (TextView) headView.findViewById(R.id.pgcname);
            pgcinfo = (TextView) headView.findViewById(R.id.pgcinfo);
            attention = (TextView) headView.findViewById(R.id.attention);
            ll_calorie = (LinearLayout) headView.findViewById(R.id.ll_calorie);
            ll_step = (LinearLayout) headView.findViewById(R.id.ll_step);
            ll_step_layout = (LinearLayout) headView.findViewById(R.id.ll_step_layout);

            ll_tips = (LinearLayout) headView.findViewById(R.id.ll_tips);
            txv_tips = (TextView) headView.findViewById(R.id.txv_tips);

            ll_video = (LinearLayout) headView.findViewById(R.id.ll_video);
            lv_video = (MyListView) headView.findViewById(R.id.lv_video);
            ll_product = (LinearLayout) headView.findViewById(R.id.ll_product);
            productListView = (MyListView) headView.findViewById(R.id.productListView);
            ll_all = (LinearLayout) headView.findViewById(R.id.ll_all);
            txv_all = (TextView) headView.findViewById(R.id.txv_all);

            ll_fav = (LinearLayout) headView.findViewById(R.id.ll_fav);
            rclv_fav = (RecyclerView) headView.findViewById(R.id.rclv_fav);

            nothingLayout = (RelativeLayout) headView.findViewById(R.id.nothingLayout);

            //Listener
            pullToRefreshRecyclerView.setOnRefreshListener(this);
            playButton.setOnClickListener(this);
            backLayout.setOnClickListener(this);
            comment.setOnClickListener(this);
            favicon.setOnClickListener(this);
            favButton.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            findViewById(R.id.shoppingcart).setOnClickListener(this);
            onekeyButLayout.setOnClickListener(this);
            itemImageView.setOnClickListener(this);
            pgcLayout.setOnClickListener(this);
            attention.setOnClickListener(this);
            ll_all.setOnClickListener(this);
            ingredientImageUrl.setOnClickListener(this);
            ingredientImageUrl2.setOnClickListener(this);
            ingredientImageUrl3.setOnClickListener(this);
            myScrollListener = new MyScrollListener();
            // The scroll listener drives both the back-to-top button and the tab bar; onDestroy
            // removes it again.
            pullToRefreshRecyclerView.getRefreshableView().addOnScrollListener(myScrollListener);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(linearLayoutManager);
            ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
            ViewGroup.LayoutParams lp2 = itemImageView.getLayoutParams();
            // Cover and video area are square: their height is set to the screen width, so on a
            // 1080-pixel-wide screen both are 1080 pixels tall.
            lp.height = Global.mScreenWidth;
            lp2.height = Global.mScreenWidth;

            //猜你喜欢
            ViewGroup.LayoutParams rclvlp = rclv_fav.getLayoutParams();
            // Recommendation strip height is half the screen width plus a fixed band for text,
            // e.g. 540 pixels plus 70dp converted to pixels on a 1080-pixel-wide screen.
            rclvlp.height = Global.mScreenWidth / 2 + (int) getResources().getDimension(R.dimen.heihgt_70dp);
            rclv_fav.setLayoutParams(rclvlp);
            LinearLayoutManager hotManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            rclv_fav.setLayoutManager(hotManager);

            //初始化弹窗
            isGoneVisShop();
            initpopupWindow();
            isInitShoppingCart();
            initData();
            getReportList();
            ShareSDK.initSDK(this);

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Resolves the recipe from the intent, preferring the serialized SearchModel over the id
     * extra, and pushes its id onto the back stack. It then creates every adapter with an empty
     * list, fills the header from any model already passed, and starts the recommendation, product
     * and details requests. Comments are requested only once the details reply arrives. The
     * reconnect message runs this again, which pushes the id again and recreates the adapters.
     */
    private void initData() {
        try {
            commentId = getIntent().getStringExtra(COMMENTID);
            mModel = (SearchModel) getIntent().getSerializableExtra(DATA);
            if (mModel == null) {
                mId = getIntent().getIntExtra(ID, -1);
                // With neither a model nor an id there is nothing to show, so the screen toasts,
                // finishes and returns before any adapter is created.
                if (mId == -1) {
                    NotifyMgr.showShortToast(getString(R.string.afferent_parameter_error));
                    finish();
                    return;
                }
                integerList.add(String.valueOf(mId));
            } else {
                integerList.add(String.valueOf(mModel.id));
            }

            //视频列表Adapter
            recipeVideoAdapter = new RecipeVideoAdapter(this, new ArrayList<VideoDetailModel>());
            lv_video.setAdapter(recipeVideoAdapter);
            // A video row opens the player with that video; the share data handed along copies its
            // title, description and cover but leaves the URL empty.
            lv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VideoDetailModel videoDetailModel = (VideoDetailModel) parent.getAdapter().getItem(position);
                    if (videoDetailModel != null) {
                        Intent intent = new Intent(DetailsRecipeActivity.this, VideoActivity_.class);
                        intent.putExtra("data4", videoDetailModel);
                        CommonShareUrlModel csu = new CommonShareUrlModel();
                        csu.shareUrl = "";
                        csu.title = videoDetailModel.title;
                        csu.content = videoDetailModel.description;
                        csu.imageUrl = videoDetailModel.indexUrl;
                        intent.putExtra("csu", csu);
                        startActivity(intent);
                    }
                }
            });
            //商品列表Adapter
            allproductModelList = new ArrayList<>();
            showProductModelList = new ArrayList<>();
            productAdapter = new ThemeProductAdapter(this, new ArrayList<ProductModel>());
            productListView.setAdapter(productAdapter);
            // A product row opens its detail screen with the ProductModel as an extra; a null item
            // does nothing.
            productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ProductModel pm = (ProductModel) parent.getAdapter().getItem(position);
                    if (pm != null) {
                        Intent productIntent = new Intent(DetailsRecipeActivity.this, ProductDetailsActivity_.class);
                        productIntent.putExtra("productdetails_data", pm);
                        startActivity(productIntent);
                    }
                }
            });

            List<CommentModel> commentlist = new ArrayList<>();
            adapter = new EvalDetailsAdapter(this, commentlist);
            // The header becomes the adapter's first row, so the whole page scrolls as one list
            // with comments below the recipe content.
            adapter.setmHeaderView(headView);
            adapter.setMyListener(this);
            pullToRefreshRecyclerView.getRefreshableView().setAdapter(adapter);
            //猜你喜欢
            recipeGuessLikeAdapter = new RecipeGuessLikeAdapter(this, new ArrayList<SearchModel>());
            rclv_fav.setAdapter(recipeGuessLikeAdapter);

            //绑定数据
            initView();
            getFavList();
            getProductByRecipe();
            getDetailsBytv();

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

    }

    /**
     * Binds mModel to the header: cover, texts, ingredient images, grouped ingredients with tips,
     * nutrition, steps and the author card. The dynamic sections remove their old child views
     * first, so each details reply can rebind without duplicating rows. Nothing happens while
     * mModel is null.
     */
    private void initView() {
        if (mModel != null) {
            mId = mModel.id;
            // Sends an analytics event whose name includes the recipe name.
            MobclickAgent.onEvent(this, "详情-" + mModel.name);

            //播放视频按钮隐藏
            if (TextUtils.isEmpty(mModel.detailsUrl)) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
            // The play button appears only when a details URL exists; the same field gates opening
            // the player from the cover or button.
            GlideUtils.load(mModel.imageUrl, itemImageView);
            if (!TextUtils.isEmpty(mModel.title)) {
                titleTv.setText(mModel.title);
            }
            if (!TextUtils.isEmpty(mModel.releaseDate)) {
                timeTv.setText(mModel.releaseDate);
            }
            // View count is formatted into a string resource, e.g. clickCount 1520 fills the
            // template's placeholder with "1520".
            viewTv.setText(String.format(getString(R.string.text_watch_num), String.valueOf(mModel.clickCount)));
            if (!TextUtils.isEmpty(mModel.description)) {
                desTv.setVisibility(View.VISIBLE);
                desTv.setText(mModel.description);
            } else {
                desTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mModel.maketime)) {
                foodTimeTv.setText(mModel.maketime);
            }
            if (!TextUtils.isEmpty(mModel.title)) {
                mTitle.setText(mModel.title);
            }
            if (!TextUtils.isEmpty(mModel.title)) {
                mTitle.setText(mModel.title);
            }
            //小贴士Content
            if (!TextUtils.isEmpty(mModel.remind)) {
                ll_tips.setVisibility(View.VISIBLE);
                txv_tips.setText(mModel.remind);
            } else {
                ll_tips.setVisibility(View.GONE);
            }

            // Recreated on every bind so the image pager never shows images left over from a
            // previous recipe.
            imageModelList = new ArrayList<>();
            //隐藏、展示特效图
            if (!TextUtils.isEmpty(mModel.ingredientImageUrl3)) {
                ingredientImageUrl.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_ingredientImageUrl).setVisibility(View.VISIBLE);
                GlideUtils.load(mModel.ingredientImageUrl, ingredientImageUrl);
                imageModelList.add(new ImageModel(mModel.ingredientImageUrl));
                GlideUtils.load(mModel.ingredientImageUrl2, ingredientImageUrl2);
                imageModelList.add(new ImageModel(mModel.ingredientImageUrl2));
                GlideUtils.load(mModel.ingredientImageUrl3, ingredientImageUrl3);
                imageModelList.add(new ImageModel(mModel.ingredientImageUrl3));
            } else if (!TextUtils.isEmpty(mModel.ingredientImageUrl2) && !TextUtils.isEmpty(mModel.ingredientImageUrl)) {
                ingredientImageUrl.setVisibility(View.GONE);
                findViewById(R.id.ll_ingredientImageUrl).setVisibility(View.VISIBLE);
                GlideUtils.load(mModel.ingredientImageUrl, ingredientImageUrl2);
                imageModelList.add(new ImageModel(mModel.ingredientImageUrl));
                GlideUtils.load(mModel.ingredientImageUrl2, ingredientImageUrl3);
                imageModelList.add(new ImageModel(mModel.ingredientImageUrl2));
                findViewById(R.id.ll_ingredientImageUrl).setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(mModel.ingredientImageUrl)) {
                ingredientImageUrl.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_ingredientImageUrl).setVisibility(View.GONE);
                GlideUtils.load(mModel.ingredientImageUrl, ingredientImageUrl);
                imageModelList.add(new ImageModel(mModel.ingredientImageUrl));
            }

            ingredientLayout.removeAllViews();
            if (mModel.ingredients != null && mModel.ingredients.size() > 0) {
                // Ingredients are grouped by type in a HashMap, so the order of groups on screen
                // follows the map's iteration order rather than server order; within a group the
                // server order is kept.
                HashMap<String, List<LessonIngredientModel>> map = new HashMap<>();
                tipsList = new ArrayList<>();
                for (LessonIngredientModel lm : mModel.ingredients) {
                    List<LessonIngredientModel> modellist = map.get(lm.type);
                    if (modellist == null) {
                        modellist = new ArrayList<>();
                    }
                    modellist.add(lm);
                    map.put(lm.type, modellist);
                    if (!TextUtils.isEmpty(lm.tip)) {
                        tipsList.add(lm);
                    }
                }
                // The tips popup is built only when some ingredient has a tip; otherwise no tip
                // button becomes visible.
                if (tipsList.size() > 0) {
                    initTipsPopupWindow(tipsList);
                }
                for (final Map.Entry<String, List<LessonIngredientModel>> entry : map.entrySet()) {
                    List<LessonIngredientModel> list = entry.getValue();
                    if (list != null && list.size() > 0) {
                        // Each group starts with a title row carrying the first member's typeName,
                        // followed by one row per ingredient.
                        View titleView = LayoutInflater.from(this).inflate(R.layout.layout_details_ingredient_item, null);
                        TextView nameTv = (TextView) titleView.findViewById(R.id.nameTv);
                        nameTv.setText(list.get(0).typeName);
                        ingredientLayout.addView(titleView);
                        //列表
                        for (final LessonIngredientModel lessonIngredientModel : list) {
                            View itemView = LayoutInflater.from(this).inflate(R.layout.layout_details_ingredient_item_newstyle, null);
                            TextView ingredientName = (TextView) itemView.findViewById(R.id.ingredientName);
                            TextView ingredientWeight = (TextView) itemView.findViewById(R.id.ingredientWeight);
                            ImageView tips = (ImageView) itemView.findViewById(R.id.tips);

                            ingredientName.setText(TextUtils.isEmpty(lessonIngredientModel.name) ? String.valueOf("") : lessonIngredientModel.name);
                            // Amount text is the count and unit joined with nothing between them,
                            // e.g. cnt 200 and unit g show as 200g.
                            ingredientWeight.setText(lessonIngredientModel.cnt + lessonIngredientModel.unit + "");

                            if (!TextUtils.isEmpty(lessonIngredientModel.tip)) {
                                tips.setVisibility(View.VISIBLE);
                                // Opens the tips popup at this ingredient's page. Its index in
                                // tipsList selects the banner page, and onPageSelected is called
                                // directly so title and tip text update even when the banner is
                                // already on that page.
                                tips.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int pos = tipsList.indexOf(lessonIngredientModel);
                                        if (tipsPopupWindow != null) {
                                            tipsPopupWindow.showAtLocation(bottomLayout, Gravity.CENTER, 0, 0);
                                            tipsBGABanner.setCurrentItem(pos);
                                            myOnPageChangeListener.onPageSelected(pos);
                                        }
                                    }
                                });
                            }
                            ingredientLayout.addView(itemView);
                        }

                    }
                }
            }
            // The nutrition table is rebuilt only when kcalIsShow is 1: a title row and one row of
            // four values.
            if (mModel.kcalIsShow == 1) {
                ll_calorie.removeAllViews();
                //营养成分表标题
                View calorie = LayoutInflater.from(this).inflate(R.layout.layout_details_ingredient_item, null);
                TextView nameTv = (TextView) calorie.findViewById(R.id.nameTv);
                nameTv.setText(R.string.nutrition_facts);
                ll_calorie.addView(calorie);

                //营养成分表内容
                View calorieItem = LayoutInflater.from(this).inflate(R.layout.layout_details_ingredient_item_calorie, null);

                TextView kcal = (TextView) calorieItem.findViewById(R.id.kcal);
                TextView protein = (TextView) calorieItem.findViewById(R.id.protein);
                TextView fat = (TextView) calorieItem.findViewById(R.id.fat);
                TextView carbohydrate = (TextView) calorieItem.findViewById(R.id.carbohydrate);
                //约
                String str1 = getString(R.string.about);
                float kcal_num = 0;
                float protein_num = 0;
                float fat_num = 0;
                float carbohydrate_num = 0;
                // Missing values count as 0. A value that is not a number makes parseFloat throw,
                // which leaves initView and is logged by the caller's catch.
                if (!TextUtils.isEmpty(mModel.kcal)) {
                    kcal_num = Float.parseFloat(mModel.kcal);
                }
                if (!TextUtils.isEmpty(mModel.protein)) {
                    protein_num = Float.parseFloat(mModel.protein);
                }
                if (!TextUtils.isEmpty(mModel.fat)) {
                    fat_num = Float.parseFloat(mModel.fat);
                }
                if (!TextUtils.isEmpty(mModel.carbohydrate)) {
                    carbohydrate_num = Float.parseFloat(mModel.carbohydrate);
                }
                // Calories show the "about" prefix followed by two decimals, with the prefix
                // grayed and shrunk to 0.6 size; kcal "312.5" shows as the prefix and 312.50.
                SpannableString ss = new SpannableString(str1 + String.format("%.2f", kcal_num));
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.normal_gray)), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new RelativeSizeSpan(0.6f), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                kcal.setText(ss);
                protein.setText(String.format("%.2f", protein_num));
                fat.setText(String.format("%.2f", fat_num));
                carbohydrate.setText(String.format("%.2f", carbohydrate_num));
                ll_calorie.addView(calorieItem);
            }

            ll_step.removeAllViews();
            if (mModel.steps != null && mModel.steps.size() > 0) {
                for (final StepModel stepModel : mModel.steps) {
                    // Each step title reads step label, stepNo, slash, total, and the part from
                    // the slash on is gray; step 2 of 5 shows the label, 2/5, with /5 gray.
                    int stepCount = mModel.steps.size();
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_lesson_recipes_details_step, null);
                    TextView stepTitle = (TextView) view.findViewById(R.id.stepTitle);
                    ImageView stepImg = (ImageView) view.findViewById(R.id.stepImg);
                    TextView stepDes = (TextView) view.findViewById(R.id.stepDes);
                    TextView videoButton = (TextView) view.findViewById(R.id.videoButton);

                    String stepNum = getString(R.string.recipe_step) + stepModel.stepNo + "/" + stepCount;
                    SpannableString ss = new SpannableString(stepNum);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.gray));
                    ss.setSpan(colorSpan, stepNum.indexOf("/"), stepNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    stepTitle.setText(ss);
                    if (!TextUtils.isEmpty(stepModel.imageUrl)) {
                        // Step images fill the width at a 3:2 ratio, e.g. 1080 wide gives 720
                        // tall; steps without an image hide the view.
                        ViewGroup.LayoutParams ll = stepImg.getLayoutParams();
                        ll.width = Global.mScreenWidth;
                        ll.height = Global.mScreenWidth * 2 / 3;
                        GlideUtils.load(stepModel.imageUrl, stepImg);
                    } else {
                        stepImg.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(stepModel.content)) {
                        stepDes.setText(stepModel.content);
                    }
                    if (!TextUtils.isEmpty(stepModel.videoTitle)) {
                        videoButton.setText(stepModel.videoTitle);
                        videoButton.setVisibility(View.VISIBLE);
                        // A step with a video title gets a button that opens the player in
                        // vertical mode with that step as data.
                        videoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(DetailsRecipeActivity.this, VideoActivity_.class);
                                intent.putExtra("data5", stepModel);
                                //设置分享
                                CommonShareUrlModel csu = new CommonShareUrlModel();
                                csu.title = stepModel.videoTitle;
                                csu.imageUrl = stepModel.videoUrl;
                                intent.putExtra("csu", csu);
                                intent.putExtra("vertical_Screen", true);
                                startActivity(intent);
                            }
                        });
                    } else {
                        videoButton.setVisibility(View.GONE);
                    }

                    ll_step.addView(view);
                }
            }
            //菜谱详情页面，支持PGC播主
            if (mModel.source != null) {
                //source.roleId == 1 时不显示PGC
                if (mModel.source.roleId == 1) {
                    pgcLayout.setVisibility(View.GONE);
                } else {
                    // When roleId is not 1, the author card shows if the region check reports the
                    // mainland flag as 1 and the language is simplified Chinese. Otherwise it
                    // shows only if the author has an image or a name. A missing image falls back
                    // to the default avatar cropped to a circle, and missing name or summary show
                    // as empty text.
                    if (Utils.getCheckModel().mainland == 1 && Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                        pgcLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(mModel.source.authorImageUrl)) {
                            Glide.with(this).load(R.drawable.pgc_img_touxiang2).bitmapTransform(new CropCircleTransformation(DetailsRecipeActivity.this)).into(pgcIcon);
                        } else {
                            GlideUtils.loadCropCircle(mModel.source.authorImageUrl, R.drawable.pgc_img_touxiang2, pgcIcon);
                        }
                        pgcname.setText(TextUtils.isEmpty(mModel.source.authorName) ? String.valueOf("") : mModel.source.authorName);
                        pgcinfo.setText(TextUtils.isEmpty(mModel.source.authorSummary) ? String.valueOf("") : mModel.source.authorSummary);
                    } else if (Utils.getCheckModel().mainland == 1 && Utils.getCheckModel().regionCode.equals("156") && Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                        pgcLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(mModel.source.authorImageUrl)) {
                            Glide.with(this).load(R.drawable.pgc_img_touxiang2).bitmapTransform(new CropCircleTransformation(DetailsRecipeActivity.this)).into(pgcIcon);
                        } else {
                            GlideUtils.loadCropCircle(mModel.source.authorImageUrl, R.drawable.pgc_img_touxiang2, pgcIcon);
                        }
                        pgcname.setText(TextUtils.isEmpty(mModel.source.authorName) ? String.valueOf("") : mModel.source.authorName);
                        pgcinfo.setText(TextUtils.isEmpty(mModel.source.authorSummary) ? String.valueOf("") : mModel.source.authorSummary);
                    } else {
                        if (TextUtils.isEmpty(mModel.source.authorImageUrl) && TextUtils.isEmpty(mModel.source.authorName)) {
                            pgcLayout.setVisibility(View.GONE);
                        } else {
                            pgcLayout.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(mModel.source.authorImageUrl)) {
                                Glide.with(this).load(R.drawable.pgc_img_touxiang2).bitmapTransform(new CropCircleTransformation(DetailsRecipeActivity.this)).into(pgcIcon);
                            } else {
                                GlideUtils.loadCropCircle(mModel.source.authorImageUrl, R.drawable.pgc_img_touxiang2, pgcIcon);
                            }
                            pgcname.setText(TextUtils.isEmpty(mModel.source.authorName) ? String.valueOf("") : mModel.source.authorName);
                            pgcinfo.setText(TextUtils.isEmpty(mModel.source.authorSummary) ? String.valueOf("") : mModel.source.authorSummary);
                        }
                    }
                    // The follow button is set from isAttention whenever roleId is not 1, whether
                    // or not the card ended up visible.
                    initAttentionButtonStatus(mModel.source.isAttention);
                }
            } else {
                pgcLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Followed state disables the button and grays it, so a follow cannot be undone from this
     * screen; unfollowed state enables it in the main style color.
     */
    private void initAttentionButtonStatus(boolean flag) {
        if (flag) {
            attention.setEnabled(false);
            attention.setFocusable(false);
            attention.setClickable(false);
            attention.setText(getText(R.string.attention_on));
            attention.setBackgroundResource(R.drawable.background_pgc_att_gray);
            attention.setTextColor(getResources().getColor(R.color.black));
        } else {
            attention.setEnabled(true);
            attention.setFocusable(true);
            attention.setClickable(true);
            attention.setText(getText(R.string.attention_off));
            attention.setBackgroundResource(R.drawable.background_pgc_att_main);
            attention.setTextColor(getResources().getColor(R.color.main_style_color));
        }
    }

    /**
     * Builds the full-screen share sheet once. Its buttons and backdrop all report to this
     * activity's click handling, and a touch outside it dismisses it. It is focusable with a
     * background drawable, so it takes key input while shown.
     */
    private void initpopupWindow() {
        try {
            //分享弹窗
            View view = LayoutInflater.from(this).inflate(R.layout.layout_lesson_detail_share, null);
            view.findViewById(R.id.wechatButton).setOnClickListener(this);
            view.findViewById(R.id.sinaButton).setOnClickListener(this);
            view.findViewById(R.id.qzoneButton).setOnClickListener(this);
            view.findViewById(R.id.copyButton).setOnClickListener(this);
            view.findViewById(R.id.wechatqButton).setOnClickListener(this);
            view.findViewById(R.id.qqButton).setOnClickListener(this);
            view.findViewById(R.id.cancelButton).setOnClickListener(this);
            view.findViewById(R.id.facebookButton).setOnClickListener(this);
            view.findViewById(R.id.layout).setOnClickListener(this);

            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.Animation_AppCompat_Dialog);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_window_bg)));
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Builds the full-screen ingredient image pager on the first image tap. The page label reads
     * vpNum, and tapping an image calls click, which closes the popup; a touch outside also closes
     * it.
     */
    private void initImagePop() {
        try {
            imageViewVpAdapter = new ImageViewVpAdapter(this, imageModelList);
            imageViewVpAdapter.setOnImageClick(this);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_showpic_pop, null);
            vp_photos = (ViewPager) view.findViewById(R.id.vp_photos);
            vp_photos.setAdapter(imageViewVpAdapter);
            txv_page = (TextView) view.findViewById(R.id.txv_page);
            vp_photos.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The label is 1-based: the second of three pages reads 2/3.
                    txv_page.setText(vp_photos.getCurrentItem() + 1 + "/" + vpNum);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            imagePopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            imagePopupWindow.setAnimationStyle(R.style.Animation_AppCompat_Dialog);
            imagePopupWindow.setFocusable(true);
            imagePopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
            imagePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        imagePopupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * 是否显示线上商店
     */
    private void isGoneVisShop() {
        // In effect the product section shows only when the region check reports the mainland flag
        // as 1 and the language is simplified Chinese, and hides otherwise. If the check throws,
        // for example on a null model, the error is logged and visibility stays as it was.
        try {
            if (Utils.getCheckModel().mainland == 1 && Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                ll_product.setVisibility(View.VISIBLE);
            } else {
                if (Utils.getCheckModel().mainland == 1 && Utils.getCheckModel().regionCode.equals("156") && Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                    ll_product.setVisibility(View.VISIBLE);
                } else {
                    ll_product.setVisibility(View.GONE);
                }
            }

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * 显示分享按钮
     */
    private void isInitShoppingCart() {
        shareLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Empty-comments placeholder inside the header; shown when a comment load leaves no rows and
     * hidden once any exist.
     */
    RelativeLayout nothingLayout;

    /**
     * Central dispatcher. what 1 carries a ResponseModel: code 200 picks a success branch by its
     * type, any other code an error branch. what 2 shows the offline view, and other values are
     * locally posted events or view ids of clicks. The whole switch sits inside one catch, so an
     * exception in any branch is logged and the rest of that branch is skipped.
     */
    @SuppressWarnings("RestrictedApi")
    @Override
    public void aidHandleMessage(int what, Object obj) {
        super.aidHandleMessage(what, obj);
        try {
            switch (what) {
                case 2:
                    // Offline: stops the pull spinner and swaps the content for the offline view;
                    // message 7259 swaps it back and reloads.
                    pullToRefreshRecyclerView.onRefreshComplete();
                    no_internet.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    pullToRefreshRecyclerView.setVisibility(View.GONE);
                    break;
                case 1:
                    // Every reply first ends both progress dialogs and the pull spinner, whatever
                    // its code or type.
                    hideCustomProgressDialog();
                    hideProgressDialog();
                    pullToRefreshRecyclerView.onRefreshComplete();
                    if (obj != null) {
                        ResponseModel responseModel = (ResponseModel) obj;
                        if (responseModel.code.equals("200")) {
                            switch (responseModel.type) {
                                case comment_likestate_true:

                                    // Like confirmed: the stored comment is updated in place and
                                    // its count raised by one, e.g. 4 becomes 5. Clearing the
                                    // field means a late duplicate reply changes nothing.
                                    if (likeCommentModel != null) {
                                        likeCommentModel.like = true;
                                        likeCommentModel.likes = likeCommentModel.likes + 1;
                                        adapter.mList.set(adapter.mList.indexOf(likeCommentModel), likeCommentModel);
                                        adapter.notifyDataSetChanged();
                                        likeCommentModel = null;

                                        //点赞后刷新预览页
                                        Global.mAppMgr.refreshActivityData(20, 112, null);
                                    }
                                    break;
                                case comment_likestate_false:

                                    // Unlike confirmed: the same comment is marked not liked and
                                    // its count lowered by one, e.g. 5 becomes 4.
                                    if (likeCommentModel != null) {
                                        likeCommentModel.like = false;
                                        likeCommentModel.likes = likeCommentModel.likes - 1;
                                        adapter.mList.set(adapter.mList.indexOf(likeCommentModel), likeCommentModel);
                                        adapter.notifyDataSetChanged();
                                        likeCommentModel = null;
                                    }
                                    break;
                                case commentlist_refresh_type:
                                    LogUtils.e("getCommentListById", "endtime -- " + System.currentTimeMillis());
                                    // First page: the adapter's list is replaced. In id-based mode
                                    // the reply's page number becomes both cursors, and a nonzero
                                    // page shows the row for loading earlier pages, since pages
                                    // before it exist.
                                    List<CommentModel> mList = (List<CommentModel>) responseModel.data;
                                    if (mList != null && mList.size() > 0) {
                                        adapter.mList = mList;

                                        adapter.notifyDataSetChanged();
                                        nothingLayout.setVisibility(View.GONE);
                                        try {
                                            // A page value that is not a number keeps the previous
                                            // cursors and only prints the trace.
                                            comentPageNo = Integer.valueOf(responseModel.currentPage);
                                            currentPage = comentPageNo;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (currentPage != 0 && !TextUtils.isEmpty(commentId)) {
                                            adapter.setMore(true);
                                        } else if (!TextUtils.isEmpty(commentId)) {
                                            adapter.setMore(false);
                                        }
                                        if (!TextUtils.isEmpty(commentId)) {
                                            // Posted so the list has laid out before measuring.
                                            // The target is matched by id among top-level
                                            // comments, else by the parent whose children contain
                                            // it, and stays 0 when not found. A probe holding only
                                            // the id is compared, so this relies on CommentModel
                                            // equality by id. The matching child view's top then
                                            // becomes the scroll amount.
                                            pullToRefreshRecyclerView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    int index = 0;
                                                    CommentModel targetComment = new CommentModel();
                                                    targetComment.id = Integer.valueOf(commentId);
                                                    if (adapter.mList.contains(targetComment)) {
                                                        index = adapter.mList.indexOf(targetComment);
                                                    } else {
                                                        for (CommentModel com : adapter.mList) {
                                                            if (com.children != null && com.children.contains(targetComment)) {
                                                                index = adapter.mList.indexOf(com);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    LinearLayoutManager lm = (LinearLayoutManager) pullToRefreshRecyclerView.getRefreshableView().getLayoutManager();
                                                    if (adapter.isMore()) {
                                                        View topView = lm.getChildAt(index + 2);//头一个是头，第二个是更多
                                                        if (topView != null) {
                                                            scrollToByPosition(-topView.getTop());
                                                        }
                                                    } else {
                                                        View topView = lm.getChildAt(index + 1);//头一个是头
                                                        if (topView != null) {
                                                            scrollToByPosition(-topView.getTop());
                                                        }
                                                    }
                                                    // On page 0 there is nothing earlier to load, so
                                                    // locating is finished and commentId is dropped.
                                                    if (currentPage == 0) {
                                                        commentId = null;
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        nothingLayout.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case commentlist_add_refresh_type:
                                    // Next page is appended. An empty page on a non-empty list
                                    // shows the footer, disables pulling and toasts that nothing
                                    // more exists.
                                    List<CommentModel> addlist = (List<CommentModel>) responseModel.data;
                                    if (addlist != null && addlist.size() > 0) {
                                        adapter.mList.addAll(addlist);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        if (adapter.mList != null && adapter.mList.size() != 0) {
                                            adapter.setFooterShow(true);
                                            pullToRefreshRecyclerView.setPullToRefreshEnabled(false);
                                            NotifyMgr.showShortToast(getString(R.string.no_more_contents));
                                        }
                                    }
                                    if (adapter.mList != null && adapter.mList.size() > 0) {
                                        nothingLayout.setVisibility(View.GONE);
                                    } else {
                                        nothingLayout.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                // Earlier page is placed in front: the new rows come first,
                                // followed by those already loaded, and the list is refilled in
                                // place. Once page 0 is reached, commentId is emptied and the
                                // earlier-pages row hides.
                                case commentlist_more_refresh_type:
                                    List<CommentModel> morelist = (List<CommentModel>) responseModel.data;
                                    morelist.addAll(adapter.mList);
                                    if (morelist != null && morelist.size() > 0) {
                                        adapter.mList.clear();
                                        adapter.mList.addAll(morelist);
                                        if (currentPage != 0) {
                                            adapter.setMore(true);
                                        } else {
                                            commentId = "";
                                            adapter.setMore(false);
                                        }
                                    }
                                    break;
                                case translate_children_network_refresh_type:
                                    // Translation of a reply inside a thread: the text is stored
                                    // on the child, the child is written back into its parent, and
                                    // the parent into the list; both pending fields are then
                                    // cleared.
                                    String childrenTranslateContent = responseModel.data.toString();
                                    LogUtils.info("displayCommentModel===>" + childrenTranslateContent);
                                    if (displayCommentModel != null && secondCommentModel != null) {
                                        //可视化回复
                                        secondCommentModel.secondReplyContent = childrenTranslateContent;
                                        displayCommentModel.children.set(displayCommentModel.children.indexOf(secondCommentModel), secondCommentModel);
                                        adapter.mList.set(adapter.mList.indexOf(displayCommentModel), displayCommentModel);
                                        adapter.notifyDataSetChanged();
                                        displayCommentModel = null;
                                        secondCommentModel = null;
                                    }
                                    break;
                                case translate_network_refresh_type:
                                    // Translation of a top-level reply is stored on the pending
                                    // comment, which is written back into the list before the
                                    // field is cleared.
                                    String translateContent = responseModel.data.toString();
                                    if (displayCommentModel != null) {
                                        //可视化回复
                                        displayCommentModel.firstReplyContent = translateContent;
                                        adapter.mList.set(adapter.mList.indexOf(displayCommentModel), displayCommentModel);
                                        adapter.notifyDataSetChanged();
                                        displayCommentModel = null;
                                    }
                                    break;
                                case getProductByRecipe_network_refresh_type:
                                    // A String payload means the recipe has no products, so the
                                    // section and its tab hide. Otherwise at most three are shown
                                    // at first, plus the show-all row: five products show three
                                    // and the toggle, two products show both without it.
                                    hideProgressDialog();
                                    if (responseModel.data != null) {
                                        if (responseModel.data instanceof String) {
                                            ll_product.setVisibility(View.GONE);
                                            findViewById(R.id.rb_product).setVisibility(View.GONE);
                                        } else {
                                            isGoneVisShop();
                                            allproductModelList = (List<ProductModel>) responseModel.data;
                                            showProductModelList.clear();
                                            if (allproductModelList != null && allproductModelList.size() > 3) {
                                                showProductModelList.add(allproductModelList.get(0));
                                                showProductModelList.add(allproductModelList.get(1));
                                                showProductModelList.add(allproductModelList.get(2));
                                                ll_all.setVisibility(View.VISIBLE);
                                            } else {
                                                showProductModelList.addAll(allproductModelList);
                                                ll_all.setVisibility(View.GONE);
                                            }
                                            if (showProductModelList != null && showProductModelList.size() > 0) {
                                                ll_product.setVisibility(View.VISIBLE);
                                                findViewById(R.id.rb_product).setVisibility(View.VISIBLE);
                                                productAdapter.mlist = showProductModelList;
                                                productAdapter.notifyDataSetChanged();
                                            } else {
                                                ll_product.setVisibility(View.GONE);
                                                findViewById(R.id.rb_product).setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                    break;
                                case details_refresh_type:
                                    //查询是否已收藏
                                    if (Global.currentAccountModel != null) {
                                        Map<String, Object> favMap = new HashMap<>();
                                        favMap.put("recipeId", mId);
                                        if (Global.currentAccountModel != null) {
                                            favMap.put("username", Global.currentAccountModel.getUserName());
                                            favMap.put("password", Global.currentAccountModel.getPassword());
                                            sendHttp(new TypeReference<String>() {
                                            }.getType(), Comm.ifFavorite, favMap, if_favorite_refresh_type);
                                        }
                                    }
                                    SearchModel indexModel = (SearchModel) responseModel.data;
                                    if (indexModel != null) {
                                        mModel = indexModel;
                                        if (mModel.videoList != null && mModel.videoList.size() != 0) {
                                            ll_video.setVisibility(View.VISIBLE);
                                            recipeVideoAdapter.videoDetailModelList.clear();
                                            recipeVideoAdapter.videoDetailModelList.addAll(mModel.videoList);
                                            recipeVideoAdapter.notifyDataSetChanged();
                                        } else {
                                            ll_video.setVisibility(View.GONE);
                                        }
                                        initView();
                                        sendGrowingIO();

                                        // The three arrays line up by position, seven entries
                                        // each; the sixth argument is null where the others carry
                                        // the recipe id.
                                        Global.mAppMgr.refreshActivityData(new int[]{4, 10, 8, 11, 14, 13, 17},
                                                new int[]{103, 103, 111, 102, 106, 109, 110},
                                                new Object[]{mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id,
                                                        mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id,
                                                        mModel == null ? mId : mModel.id, null,
                                                        mModel == null ? mId : mModel.id});
                                        if (!TextUtils.isEmpty(commentId)) {
                                            getCommentListById(commentlist_refresh_type);
                                        } else {
                                            getCommentList(commentlist_refresh_type);
                                        }
                                        LogUtils.e("getCommentListById", "starttime -- " + System.currentTimeMillis());
                                    }
                                    break;
                                case if_favorite_refresh_type:
                                    // The server answers 1 for a favourite; anything else,
                                    // including a null payload turned into the text null, means
                                    // not a favourite. The state is stored on the account object,
                                    // which the favourite button reads.
                                    String ifStr = String.valueOf(responseModel.data);
                                    if (!TextUtils.isEmpty(ifStr) && ifStr.equals("1")) {
                                        Global.currentAccountModel.isFav = 1;
                                        favButton.setImageResource(R.drawable.tabfav_on);

                                    } else {
                                        Global.currentAccountModel.isFav = 0;
                                        favButton.setImageResource(R.drawable.tabfav);
                                    }
                                    break;
                                case add_favorite_refresh_type:
                                    Global.currentAccountModel.isFav = 1;
                                    favButton.setImageResource(R.drawable.tabfav_on);
                                    //增加首次收藏积分
                                    if (DaydayCookApplication.isSimplifiedChinese()) {
                                        gainFirstFavScore();
                                    } else {
                                        /**收藏成功自定义Toast*/
                                        int tag = Utils.getLocalSaveInt(this, "collectionsToast", "collectionsToastType");
                                        String[] collecionsToast = getResources().getStringArray(R.array.collections);
                                        NotifyMgr.showToastForCollection(collecionsToast[tag % 5]);
                                        tag += 1;
                                        Utils.setLocalSaveInt(this, "collectionsToast", "collectionsToastType", tag);
                                    }
                                    break;
                                case del_favorite_refresh_type:
                                    Global.currentAccountModel.isFav = 0;
                                    NotifyMgr.showToastForCollection(getString(R.string.unlike));
                                    favButton.setImageResource(R.drawable.tabfav);
                                    break;
                                case attention_type:
                                    // The reply's boolean becomes the follow button's state; only
                                    // a successful follow shows a toast.
                                    boolean isAttention = (boolean) responseModel.data;
                                    initAttentionButtonStatus(isAttention);
                                    if (isAttention) {
                                        NotifyMgr.showToastForCollection(getString(R.string.pgc_attention_success));//关注成功
                                    }
                                    break;
                                case guess_add_favorite_refresh_type:
                                    hideProgressDialog();
                                    // Same five-way rotating toast as a favourite on the main
                                    // recipe. The pending recommendation is then looked up by
                                    // indexOf in the strip's list and its flag set.
                                    int tag = Utils.getLocalSaveInt(this, "collectionsToast", "collectionsToastType");
                                    String[] collecionsToast = getResources().getStringArray(R.array.collections);
                                    NotifyMgr.showToastForCollection(collecionsToast[tag % 5]);
                                    tag += 1;
                                    Utils.setLocalSaveInt(this, "collectionsToast", "collectionsToastType", tag);
                                    if (favSearchModel != null) {
                                        SearchModel addFavModel = recipeGuessLikeAdapter.mList.get(recipeGuessLikeAdapter.mList.indexOf(favSearchModel));
                                        addFavModel.favorite = true;
                                        recipeGuessLikeAdapter.mList.set(recipeGuessLikeAdapter.mList.indexOf(favSearchModel), addFavModel);
                                        recipeGuessLikeAdapter.notifyDataSetChanged();
                                    }
                                    favSearchModel = null;
                                    break;
                                case guess_del_favorite_refresh_type:
                                    hideProgressDialog();
                                    NotifyMgr.showToastForCollection(getString(R.string.unlike));
                                    if (favSearchModel != null) {
                                        // Removing a recommendation's favourite clears the flag on
                                        // the same list entry and refreshes the strip.
                                        SearchModel delFavModel = recipeGuessLikeAdapter.mList.get(recipeGuessLikeAdapter.mList.indexOf(favSearchModel));
                                        delFavModel.favorite = false;
                                        recipeGuessLikeAdapter.mList.set(recipeGuessLikeAdapter.mList.indexOf(favSearchModel), delFavModel);
                                        recipeGuessLikeAdapter.notifyDataSetChanged();
                                    }
                                    favSearchModel = null;
                                    break;
                                case gain_score:
                                    //分享成功的句子
                                    NotifyMgr.gainScoreToast("分享成功\n获得风车叶+" + responseModel.data.toString(), R.mipmap.icon_toast_share);
                                    break;
                                case collect_gain_score:
                                    //收藏成功的句子
                                    NotifyMgr.gainScoreToast("收藏成功\n获得风车叶+" + responseModel.data.toString(), R.mipmap.icon_toast_favorite);
                                    break;
                                case allReason_list_refresh_type:
                                    // Report reasons are cached along with a ready adapter; until
                                    // they arrive the report dialog shows nothing.
                                    if (responseModel.data != null) {
                                        reportCateModelList = (List<ReportCateModel>) responseModel.data;
                                        reportCateAdapter = new ReportCateAdapter(this, reportCateModelList);
                                    }
                                    break;
                                case comment_report_refresh_type:
                                    if ("200".equals(responseModel.code)) {
                                        NotifyMgr.showToastWithDialog(getString(R.string.report_do_success), 1);
                                    } else {
                                        NotifyMgr.showToastWithDialog(getString(R.string.report_do_false), 0);
                                    }
                                    break;
                                case fav_list_refresh_type:
                                    // The reply names which recommender produced the list; isBFD
                                    // records it for setFeedBack and the label is set as the A/B
                                    // test value in analytics. A null list hides the section,
                                    // while an empty one still shows it.
                                    List<SearchModel> searchModelList = (List<SearchModel>) responseModel.data;
                                    GrowingIO growingIO = GrowingIO.getInstance();
                                    if ("daguan".equals(responseModel.recommendPlatform)) {
                                        isBFD = false;
                                        growingIO.setCS6("AB_Test", "daguan");
                                    } else {
                                        isBFD = true;
                                        growingIO.setCS6("AB_Test", "brarizo");
                                    }
                                    if (searchModelList != null) {
                                        recipeGuessLikeAdapter.mList = searchModelList;
                                        recipeGuessLikeAdapter.notifyDataSetChanged();
                                        ll_fav.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_fav.setVisibility(View.GONE);
                                    }
                                    break;
                            }
                        } else {
                            // Failure codes: an exhausted comment page behaves like an empty one,
                            // a failed score still shows the plain favourite or share toast, a
                            // failed product load hides the section, comment and details failures
                            // stay silent, and any other failure toasts the payload unless the
                            // code is 403.
                            switch (responseModel.type) {
                                case commentlist_add_refresh_type:
                                    if (adapter.mList != null && adapter.mList.size() != 0) {
                                        adapter.setFooterShow(true);
                                        pullToRefreshRecyclerView.setPullToRefreshEnabled(false);
                                        NotifyMgr.showShortToast(getString(R.string.no_more_contents));
                                    }
                                    break;
                                case collect_gain_score:
                                    /**收藏成功自定义Toast*/
                                    int tag = Utils.getLocalSaveInt(DetailsRecipeActivity.this, "collectionsToast", "collectionsToastType");
                                    String[] collecionsToast = getResources().getStringArray(R.array.collections);
                                    NotifyMgr.showToastForCollection(collecionsToast[tag % 5]);
                                    tag += 1;
                                    Utils.setLocalSaveInt(DetailsRecipeActivity.this, "collectionsToast", "collectionsToastType", tag);
                                    break;
                                case gain_score:
                                    NotifyMgr.showToastWithDialog(getString(R.string.details_share_success), 1);
                                    break;
                                case getProductByRecipe_network_refresh_type:
                                    ll_product.setVisibility(View.GONE);
                                    break;
                                case commentlist_refresh_type:
                                case details_refresh_type:
                                    break;
                                default:
                                    if (!responseModel.code.equals("403")) {
                                        NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                                    }
                                    break;
                            }
                        }
                    }
                    break;
                case toast_rerfresh_type:
                    // Posted by onComplete after a successful share. With simplified Chinese and a
                    // login, a share score is requested and its reply shows the toast; otherwise
                    // the message object itself is shown. The share count is then reported
                    // whenever a model exists.
                    if (DaydayCookApplication.isSimplifiedChinese() && Global.currentAccountModel != null) {
                        Map<String, Object> gainScoreMap = new HashMap<>();
                        gainScoreMap.put("uid", Global.currentAccountModel.getId());
                        gainScoreMap.put("scoreCode", "share_recipe");
                        gainScoreMap.put("objId", mModel.id);
                        gainScoreMap.put("title", mModel.title);
                        sendHttp(null, Comm.gainScore, gainScoreMap, gain_score);
                        showProgressDialog();
                    } else {
                        NotifyMgr.showToastWithDialog(String.valueOf(obj), 1);
                    }
                    if (mModel != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", mModel.id);
                        sendHttp(new TypeReference<String>() {
                        }.getType(), Comm.sharecount, map, sharecount_refresh_type);
                    }
                    break;
                case to_product_details_refresh_type:
                    if (obj != null) {
                        // Posted with a ProductModel, for example from a product row; it opens
                        // that product's detail screen.
                        ProductModel productModel = (ProductModel) obj;
                        Intent productIntent = new Intent(DetailsRecipeActivity.this, ProductDetailsActivity_.class);
                        productIntent.putExtra("productdetails_data", productModel);
                        startActivity(productIntent);
                    }
                    break;
                case refresh_commentlist:
                    if (obj != null) {
                        // A new comment from the write screen. parentId -1 places it at the top;
                        // otherwise it goes to the end of its parent's children and only the
                        // parent's row is refreshed, shifted by one for the header row, e.g.
                        // parent at list index 3 refreshes row 4. A parent not in the list makes
                        // get(-1) throw, which the outer catch logs.
                        CommentModel replaceCommentModel = (CommentModel) obj;
                        LogUtils.e("replaceCommentModel", replaceCommentModel.toString());
                        if (replaceCommentModel.parentId == -1) {
                            adapter.mList.add(0, replaceCommentModel);
                            adapter.notifyDataSetChanged();
                        } else {
                            CommentModel commentModel = new CommentModel();
                            commentModel.id = replaceCommentModel.parentId;
                            int index = adapter.mList.indexOf(commentModel);
                            LogUtils.e("index", index);
                            CommentModel realCommentModel = adapter.mList.get(index);
                            realCommentModel.children.add(realCommentModel.children.size(), replaceCommentModel);
                            if (adapter.hasHeaderView()) {
                                adapter.mList.set(index, realCommentModel);
                                adapter.notifyItemChanged(index + 1);
                            } else {
                                adapter.mList.set(index, realCommentModel);
                                adapter.notifyItemChanged(index);
                            }
                        }
                        if (adapter.mList.size() != 0) {
                            nothingLayout.setVisibility(View.GONE);
                        }

                    }
                    break;
                case refresh_attention_type:
                    initAttentionButtonStatus((boolean) obj);
                    break;
                case guess_like_refresh_type:
                case guess_unlike_refresh_type:
                    //收藏
                    if (obj != null) {
                        LikeButton favLikeButton = (LikeButton) obj;
                        if (Global.currentAccountModel == null) {
                            AppMgr.login(DetailsRecipeActivity.this);
                            NotifyMgr.showShortToast(getString(R.string.details_no_login));
                            if (what == guess_like_refresh_type) {
                                favLikeButton.setLiked(false);
                            } else {
                                favLikeButton.setLiked(true);
                            }
                            return;
                        }
                        favSearchModel = (SearchModel) favLikeButton.getTag();
                        showProgressDialog();
                        HashMap<String, Object> hotfavMap = new HashMap<>();
                        hotfavMap.put("recipeId", favSearchModel.recipe_id);
                        hotfavMap.put("username", Global.currentAccountModel.getUserName());
                        hotfavMap.put("password", Global.currentAccountModel.getPassword());
                        if (what == guess_like_refresh_type) {
                            sendHttp(null, Comm.addFavorite, hotfavMap, guess_add_favorite_refresh_type);
                        } else {
                            sendHttp(null, Comm.delFavorite, hotfavMap, guess_del_favorite_refresh_type);
                        }

                    }
                    break;
                case guess_details_refresh_type:
                    if (obj != null) {
                        // Switching to a recommended recipe: its id is pushed on the stack, the
                        // click is reported to the recommender, scroll state and tab bar are
                        // reset, and every section reloads for the new id.
                        SearchModel searchModel = (SearchModel) obj;
                        mId = searchModel.recipe_id;
                        integerList.add(String.valueOf(mId));
                        setFeedBack();
                        totalDy = 0;
                        rg_bar.setVisibility(View.GONE);
                        pullToRefreshRecyclerView.getRefreshableView().scrollToPosition(0);
                        getDetailsBytv();
                        getFavList();
                        getProductByRecipe();
                        getCommentList(commentlist_refresh_type);
                    }
                    break;
                case toast_rerfresh_false_type:
                    NotifyMgr.showToastWithDialog(String.valueOf(obj), 0);
                    break;
                case 7259:
                    // Reconnect: restores the content views and runs initData again, which reloads
                    // everything for the current intent.
                    this.bottomLayout.setVisibility(View.VISIBLE);
                    pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                    no_internet.setVisibility(View.GONE);
                    isGoneVisShop();
                    isInitShoppingCart();
                    initData();
                    break;
                case R.id.upLayout:
                    //直接回到头部时 totalDy 要置为零，否则顶部导航又会因 totalDy（>y_video）而出现
                    totalDy = 0;
                    rg_bar.setVisibility(View.GONE);
                    pullToRefreshRecyclerView.getRefreshableView().scrollToPosition(0);
                    break;
                case R.id.comment:
                    // Writing needs a login. The write screen is opened with request code 9527,
                    // which onActivityResult checks to jump to the comments afterwards.
                    if (Global.currentAccountModel == null) {
                        AppMgr.login(DetailsRecipeActivity.this);
                        NotifyMgr.showShortToast(getString(R.string.details_no_login));
                    } else {
                        Intent writeIntent = new Intent(DetailsRecipeActivity.this, WriteActivity_.class);
                        writeIntent.putExtra("data", mModel);
                        startActivityForResult(writeIntent, 9527);
                    }
                    break;
                case R.id.shareLayout:
                    // The share sheet toggles only once a model exists, since every share target
                    // reads fields from it.
                    if (mModel != null) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        } else {
                            popupWindow.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, 0);
                        }
                    }
                    break;
                case R.id.wechatButton:
                    // The friend share has no empty-field checks, unlike Moments, QQ and QZone.
                    String wechaturl = mModel.shareUrl;
                    Wechat.ShareParams wechatSp = new Wechat.ShareParams();
                    wechatSp.setShareType(Platform.SHARE_WEBPAGE);
                    wechatSp.setTitle(mModel.title);
                    wechatSp.setText(mModel.description);
                    wechatSp.setImageUrl(mModel.imageUrl);
                    wechatSp.setUrl(wechaturl);
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(this);
                    wechat.share(wechatSp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.wechatqButton:
                    String wechatMomenturl = mModel.shareUrl;
                    // Moments, QQ and QZone refuse to share without a URL, a title and an image,
                    // each with its own toast. Text falls back to the title, and a description
                    // longer than 600 characters is cut to its first 599, e.g. a 750-character
                    // description sends 599.
                    if (TextUtils.isEmpty(wechatMomenturl)) {
                        NotifyMgr.showShortToast(getString(R.string.details_share_url_null_prompt));
                        return;
                    }
                    if (TextUtils.isEmpty(mModel.title)) {
                        NotifyMgr.showShortToast(getString(R.string.details_share_title_null_prompt));
                        return;
                    }
                    if (TextUtils.isEmpty(mModel.imageUrl)) {
                        NotifyMgr.showShortToast(getString(R.string.details_share_image_null_prompt));
                        return;
                    }
                    WechatMoments.ShareParams wechatMomentSp = new WechatMoments.ShareParams();
                    wechatMomentSp.setShareType(Platform.SHARE_WEBPAGE);
                    wechatMomentSp.setTitle(mModel.title);
                    LogUtils.info("description length ==>" + (TextUtils.isEmpty(mModel.description) ? 0 : mModel.description.length()));
                    if (TextUtils.isEmpty(mModel.description)) {
                        wechatMomentSp.setText(mModel.title);
                    } else if (mModel.description.length() > 600) {
                        String str = TextUtils.substring(mModel.description, 0, 599);
                        LogUtils.info("str===>" + str);
                        wechatMomentSp.setText(str);
                    } else {
                        wechatMomentSp.setText(mModel.description);
                    }
                    wechatMomentSp.setImageUrl(mModel.imageUrl);
                    wechatMomentSp.setUrl(wechatMomenturl);
                    Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    wechatMoment.setPlatformActionListener(this);
                    wechatMoment.share(wechatMomentSp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.qqButton:
                    String qqurl = mModel.shareUrl;
                    if (TextUtils.isEmpty(qqurl)) {
                        NotifyMgr.showShortToast(getString(R.string.details_share_url_null_prompt));
                        return;
                    }
                    if (TextUtils.isEmpty(mModel.title)) {
                        NotifyMgr.showShortToast(getString(R.string.details_share_title_null_prompt));
                        return;
                    }
                    if (TextUtils.isEmpty(mModel.imageUrl)) {
                        NotifyMgr.showShortToast(getString(R.string.details_share_image_null_prompt));
                        return;
                    }
                    QQ.ShareParams qqSp = new QQ.ShareParams();
                    qqSp.setTitle(mModel.title);
                    qqSp.setTitleUrl(qqurl); // 标题的超链接
                    qqSp.setImageUrl(mModel.imageUrl);
                    LogUtils.info("description length ==>" + (TextUtils.isEmpty(mModel.description) ? 0 : mModel.description.length()));
                    if (TextUtils.isEmpty(mModel.description)) {
                        qqSp.setText(mModel.title);
                    } else if (mModel.description.length() > 600) {
                        String str = TextUtils.substring(mModel.description, 0, 599);
                        LogUtils.info("str===>" + str);
                        qqSp.setText(str);
                    } else {
                        qqSp.setText(mModel.description);
                    }
                    qqSp.setSite(qqurl);
                    qqSp.setSiteUrl(qqurl);
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(this);
                    qq.SSOSetting(false);
                    qq.share(qqSp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.qzoneButton:
                    String qzoneurl = mModel.shareUrl;
                    if (TextUtils.isEmpty(qzoneurl)) {
                        NotifyMgr.showShortToast(getString(R.string.details_share_url_null_prompt));
                        return;
                    }
                    if (TextUtils.isEmpty(mModel.title)) {
                        NotifyMgr.showShortToast(getString(R.string.details_share_title_null_prompt));
                        return;
                    }
                    if (TextUtils.isEmpty(mModel.imageUrl)) {
                        NotifyMgr.showShortToast(getString(R.string.details_share_image_null_prompt));
                        return;
                    }
                    QZone.ShareParams qzoneSp = new QZone.ShareParams();
                    qzoneSp.setTitle(mModel.title);
                    qzoneSp.setTitleUrl(qzoneurl); // 标题的超链接
                    qzoneSp.setImageUrl(mModel.imageUrl);
                    LogUtils.info("description length ==>" + (TextUtils.isEmpty(mModel.description) ? 0 : mModel.description.length()));
                    if (TextUtils.isEmpty(mModel.description)) {
                        qzoneSp.setText(mModel.title);
                    } else if (mModel.description.length() > 600) {
                        String str = TextUtils.substring(mModel.description, 0, 599);
                        qzoneSp.setText(str);
                    } else {
                        qzoneSp.setText(mModel.description);
                    }
                    qzoneSp.setSite(qzoneurl);
                    qzoneSp.setSiteUrl(qzoneurl);
                    Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                    qzone.setPlatformActionListener(this);
                    qzone.share(qzoneSp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.sinaButton:
                    String sinalurl = mModel.shareUrl;
                    SinaWeibo.ShareParams sinaSp = new SinaWeibo.ShareParams();
                    // The Weibo share sends a single text: the title followed directly by the URL,
                    // plus the image.
                    String text = mModel.title + sinalurl;
                    LogUtils.info("text leng ==>" + text.length());
                    sinaSp.setText(text);
                    sinaSp.setImageUrl(mModel.imageUrl);
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    weibo.setPlatformActionListener(this);
                    weibo.share(sinaSp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.facebookButton:
                    String facebookurl = mModel.shareUrl;
                    Facebook.ShareParams facebookSp = new Facebook.ShareParams();
                    facebookSp.setShareType(Platform.SHARE_WEBPAGE);
                    facebookSp.setTitle(mModel.title);
                    facebookSp.setText(mModel.description);
                    facebookSp.setImageUrl(mModel.imageUrl);
                    facebookSp.setUrl(facebookurl);
                    Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
                    facebook.setPlatformActionListener(this);
                    facebook.share(facebookSp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.copyButton:
                    // Copies the share URL to the clipboard, confirms with a toast and closes the
                    // sheet.
                    Utils.copy(mModel.shareUrl, this);
                    NotifyMgr.showShortToast(getString(R.string.details_url_copy_prompt));
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.layout:
                // Tapping the sheet's backdrop or its cancel button closes it.
                case R.id.cancelButton:
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.favicon:
                    // Toggles between the comments and the top. A true tag means the page has just
                    // jumped to the comments. Jumps are posted so that layout values such as
                    // titleeval's top are current.
                    if (favicon.getTag() != null && ((boolean) favicon.getTag())) {
                        pullToRefreshRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollToByPosition(0);
                            }
                        });
                        favicon.setTag(false);
                        favicon.setImageResource(R.drawable.tabcomment);
                    } else {
                        pullToRefreshRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollToByPosition(-titleeval.getTop());
                            }
                        });
                        favicon.setTag(true);
                        favicon.setImageResource(R.drawable.tabcomment_on);
                    }
                    break;
                case R.id.favButton:
                    // Logged-in users toggle by the cached isFav: 0 adds a favourite, anything
                    // else removes it, using the model id when a model exists. Other screens are
                    // told immediately, before the reply arrives, through parallel arrays of nine
                    // keys, nine types and nine arguments.
                    if (Global.currentAccountModel == null) {
                        AppMgr.login(DetailsRecipeActivity.this);
                        NotifyMgr.showShortToast(getString(R.string.details_no_login));
                    } else {
                        GrowingIO.setViewInfo(favButton, mModel.title);
                        if (Global.currentAccountModel.isFav == 0) {
                            Map<String, Object> favMap = new HashMap<>();
                            if (mModel != null) {
                                favMap.put("recipeId", mModel.id);
                            } else {
                                favMap.put("recipeId", mId);
                            }
                            favMap.put("username", Global.currentAccountModel.getUserName());
                            favMap.put("password", Global.currentAccountModel.getPassword());
                            sendHttp(new TypeReference<String>() {
                            }.getType(), Comm.addFavorite, favMap, add_favorite_refresh_type);
                            GrowingIO.setViewContent(favButton, "收藏");
                            Global.mAppMgr.refreshActivityData(new int[]{6, 10, 8, 14, 13, 18, 17, 15, 19},
                                    new int[]{101, 108, 109, 104, 109, 108, 112, 117, 112},
                                    new Object[]{null, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, null, null,
                                            mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id});
                        } else {
                            Map<String, Object> favMap = new HashMap<>();
                            if (mModel != null) {
                                favMap.put("recipeId", mModel.id);
                            } else {
                                favMap.put("recipeId", mId);
                            }
                            favMap.put("username", Global.currentAccountModel.getUserName());
                            favMap.put("password", Global.currentAccountModel.getPassword());
                            sendHttp(null, Comm.delFavorite, favMap, del_favorite_refresh_type);
                            GrowingIO.setViewContent(favButton, "取消收藏");
                            Global.mAppMgr.refreshActivityData(new int[]{6, 10, 8, 14, 13, 18, 17, 15, 19},
                                    new int[]{101, 109, 110, 105, 109, 108, 113, 118, 113},
                                    new Object[]{null, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, null, null,
                                            mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id});
                        }
                    }
                    break;
                case R.id.shoppingcart:
                    // Where the shop applies, the cart icon opens the cart and requires a login;
                    // elsewhere the same icon toggles the share sheet.
                    if (Utils.getCheckModel().mainland == 1 && Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                        if (Global.currentAccountModel == null) {
                            AppMgr.login(DetailsRecipeActivity.this);
                            NotifyMgr.showShortToast(getString(R.string.details_no_login));
                            return;
                        }
                        startActivity(new Intent(DetailsRecipeActivity.this, CartActivity_.class));
                    } else {
                        if (Utils.getCheckModel().mainland == 1 && Utils.getCheckModel().regionCode.equals("156") && Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                            if (Global.currentAccountModel == null) {
                                AppMgr.login(DetailsRecipeActivity.this);
                                NotifyMgr.showShortToast(getString(R.string.details_no_login));
                                return;
                            }
                            startActivity(new Intent(DetailsRecipeActivity.this, CartActivity_.class));
                        } else {
                            if (mModel != null) {
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                } else {
                                    popupWindow.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, 0);
                                }
                            }
                        }
                    }
                    break;
                case R.id.itemImageView:
                case R.id.img_play:
                    // The cover and play button open the player only when a details URL exists,
                    // with share data copied from the recipe.
                    if (mModel != null && !TextUtils.isEmpty(mModel.detailsUrl)) {
                        Intent intent = new Intent(DetailsRecipeActivity.this, VideoActivity_.class);
                        intent.putExtra("data", mModel);
                        //设置分享
                        CommonShareUrlModel csu = new CommonShareUrlModel();
                        csu.shareUrl = mModel.shareUrl;
                        csu.title = mModel.title;
                        csu.content = mModel.description;
                        csu.imageUrl = mModel.imageUrl;
                        intent.putExtra("csu", csu);
                        startActivityForResult(intent, 999);

                    }
                    break;
                case R.id.attention:
                    // Without a login this opens the login screen directly rather than through
                    // AppMgr.login.
                    if (Global.currentAccountModel == null) {
                        Intent login = new Intent(DetailsRecipeActivity.this, NewLoginActivity.class);
                        startActivity(login);
                        NotifyMgr.showShortToast(getString(R.string.details_no_login));
                    } else {
                        setAttentionPgc();
                    }
                    break;
                case R.id.pgcLayout:
                    // Opens the author's page by authorId; does nothing without a model and
                    // source.
                    if (mModel != null && mModel.source != null) {
                        Intent pgcIntent = new Intent(DetailsRecipeActivity.this, PGCDetailActivity.class);
                        pgcIntent.putExtra("userId", mModel.source.authorId);
                        startActivity(pgcIntent);
                    }
                    break;
                case R.id.ll_all:
                    // Expanding shows every product with an up arrow; collapsing goes back to the
                    // first three. The toggle row is only made visible when more than three
                    // products exist.
                    if (!isShowAll) {
                        isShowAll = true;
                        txv_all.setText(getString(R.string.more_no));
                        txv_all.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(this, R.drawable.sx_btn_triangle_up), null);
                        showProductModelList.clear();
                        showProductModelList.addAll(allproductModelList);
                        productAdapter.notifyDataSetChanged();
                    } else {
                        isShowAll = false;
                        txv_all.setText(getString(R.string.more));
                        txv_all.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(this, R.drawable.sx_btn_triangle), null);
                        showProductModelList.clear();
                        showProductModelList.add(allproductModelList.get(0));
                        showProductModelList.add(allproductModelList.get(1));
                        showProductModelList.add(allproductModelList.get(2));
                        productAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.onekeyButLayout:
                    // Jumps to the position computed from titleeval's top together with the
                    // product and recommendation section heights.
                    scrollToByPosition(-titleeval.getTop() + ll_product.getHeight() + ll_fav.getHeight());
                    break;
                case R.id.ingredientImageUrl:
                    // Slot one opens page 1 of however many images the recipe has and records that
                    // count in vpNum for the label.
                    if (imagePopupWindow == null) {
                        initImagePop();
                    }
                    vpNum = imageModelList.size();
                    imageViewVpAdapter.setData(imageModelList);
                    vp_photos.setCurrentItem(0);
                    txv_page.setText("1/" + vpNum);
                    imagePopupWindow.showAtLocation(ingredientImageUrl, Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.ingredientImageUrl2:
                    if (imagePopupWindow == null) {
                        initImagePop();
                    }
                    imageViewVpAdapter.setData(imageModelList);
                    // With three images slot two is page 2 of 3; in the two-image layout it holds
                    // the first image, so page 1 of 2.
                    if (vpNum == 3) {
                        vp_photos.setCurrentItem(1);
                        txv_page.setText("2/3");
                    } else {
                        vp_photos.setCurrentItem(0);
                        txv_page.setText("1/2");
                    }
                    imagePopupWindow.showAtLocation(ingredientImageUrl, Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.ingredientImageUrl3:
                    if (imagePopupWindow == null) {
                        initImagePop();
                    }
                    imageViewVpAdapter.setData(imageModelList);
                    // Slot three is always the last image: page 3 of 3, or page 2 of 2 in the
                    // two-image layout.
                    if (vpNum == 3) {
                        vp_photos.setCurrentItem(2);
                        txv_page.setText("3/3");
                    } else {
                        vp_photos.setCurrentItem(1);
                        txv_page.setText("2/2");
                    }
                    imagePopupWindow.showAtLocation(ingredientImageUrl, Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.backLayout:
                    // Pops the current id. If ids remain, the previous recipe reloads at the top;
                    // if not, the fallback id is tried; with neither the screen finishes. Stack
                    // ["12","34"] while showing 34 becomes ["12"] and reloads 12. The hardware
                    // back key runs the same steps.
                    if (integerList != null && integerList.size() > 0) {
                        integerList.remove(String.valueOf(mId));
                        if (integerList.size() != 0) {
                            mId = Integer.valueOf(integerList.get(integerList.size() - 1));
                            pullToRefreshRecyclerView.getRefreshableView().scrollToPosition(0);
                            getDetailsBytv();
                            getFavList();
                            getProductByRecipe();
                            getCommentList(commentlist_refresh_type);
                        } else if (mOldId != 0) {
                            mId = mOldId;
                            Map<String, Object> map = new HashMap<>();
                            map.put("id", mId);
                            sendHttp(new TypeReference<SearchModel>() {
                            }.getType(), Comm.detailsBytv, map, DetailsRecipeActivity.details_refresh_type);
                            showProgressDialog();
                            mOldId = 0;
                        } else {
                            finish();
                        }
                    }
                    break;
                case R.id.rb_detail:
                    // Tab taps jump to the section's position minus the action bar height so the
                    // section starts just below the bar, then mark that tab checked.
                    scrollToByPosition((int) ll_ingredient.getY() - actionBarHeight);
                    rg_bar.check(R.id.rb_detail);
                    break;
                case R.id.rb_step:
                    scrollToByPosition((int) ll_step_layout.getY() - actionBarHeight);
                    rg_bar.check(R.id.rb_step);
                    break;
                case R.id.rb_product:
                    scrollToByPosition((int) (ll_product.getY() - actionBarHeight));
                    rg_bar.check(R.id.rb_product);
                    break;
                case R.id.rb_comment:
                    scrollToByPosition(headView.getHeight() - actionBarHeight);
                    rg_bar.check(R.id.rb_comment);
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Dialog offering reply or report for a comment, titled with the nickname or else the
     * username. A comment without a user toasts and stops. isSys hides the report option. Replying
     * to a second-level comment passes its parent, so the write screen receives the thread's top
     * comment.
     */
    private void showReplyOrReport(final CommentModel parentCommentModel, final CommentModel commentModel, boolean isSys) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final AlertDialog repyDialog = new AlertDialog.Builder(this).create();
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_reply_dialog, null);
        TextView txv_user = (TextView) linearLayout.findViewById(R.id.txv_user);
        TextView txv_comment = (TextView) linearLayout.findViewById(R.id.txv_comment);
        if (commentModel.user == null) {
            NotifyMgr.showShortToast("异常数据");
            return;
        }
        if (isSys) {
            linearLayout.findViewById(R.id.txv_report).setVisibility(View.GONE);
        }
        String name;
        //昵称或用户名
        if (!TextUtils.isEmpty(commentModel.user.getNickName())) {
            name = commentModel.user.getNickName();
        } else {
            name = commentModel.user.getUserName();
        }
        txv_user.setText(name + " : ");
        // An image-only comment shows a placeholder label instead of empty text.
        if (TextUtils.isEmpty(commentModel.content) && commentModel.images != null && commentModel.images.size() > 0) {
            txv_comment.setText(getString(R.string.comment_image));
        } else {
            txv_comment.setText(commentModel.content);
        }

        linearLayout.findViewById(R.id.txv_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repyDialog.cancel();
                if (Global.currentAccountModel == null) {
                    AppMgr.login(DetailsRecipeActivity.this);
                    NotifyMgr.showShortToast(getString(R.string.details_no_login));
                } else {
                    Intent writeIntent = new Intent(DetailsRecipeActivity.this, WriteActivity_.class);
                    writeIntent.putExtra("data", mModel);
                    if (parentCommentModel == null) {
                        //一级回复就是传递当前，二级回复传递父类作为对比
                        writeIntent.putExtra("comment", commentModel);
                    } else {
                        writeIntent.putExtra("comment", parentCommentModel);
                    }
                    startActivity(writeIntent);
                }
            }
        });
        linearLayout.findViewById(R.id.txv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repyDialog.cancel();
                showReportDialog(commentModel);
            }
        });
        repyDialog.setView(linearLayout);
        repyDialog.show();
    }

    /**
     * Lists the cached report reasons and is shown only once they have loaded. The ListView's
     * height is the sum of its measured rows plus dividers so every reason is visible, e.g. four
     * 120-pixel rows with 2-pixel dividers give 486. Picking a reason closes the dialog and
     * reports with that reason's code.
     */
    private void showReportDialog(final CommentModel commentModel) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final AlertDialog rReportListDialog = new AlertDialog.Builder(this).create();
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_report_list_dialog, null);
        ListView lv_report = (ListView) linearLayout.findViewById(R.id.lv_report);
        lv_report.setAdapter(reportCateAdapter);
        //计算Listview总高度给ListView动态设置高度
        int totalHeight = 0;
        if (reportCateAdapter != null) {
            for (int i = 0; i < reportCateAdapter.getCount(); i++) {
                View listItem = reportCateAdapter.getView(i, null, lv_report);
                listItem.measure(0, 0); // 测量View宽，高
                totalHeight += listItem.getMeasuredHeight(); // 统计出所有的Item总高度
            }
            ViewGroup.LayoutParams params = lv_report.getLayoutParams();
            // 设置ListView的高度Item的总高度+所有分隔条总高度
            params.height = totalHeight
                    + (lv_report.getDividerHeight() * (reportCateAdapter.getCount() - 1));
            lv_report.setLayoutParams(params);
            lv_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    rReportListDialog.cancel();
                    setCommentReport(commentModel, reportCateModelList.get(position).getCode());
                }
            });
            rReportListDialog.setView(linearLayout);
            rReportListDialog.show();
        }
    }

    /**
     * 设置growingIo 埋点
     */
    private void sendGrowingIO() {
        // Tags the analytics page with the recipe id and title; any failure here is ignored.
        try {
            if (mModel != null) {
                growingIO.setPS1(DetailsRecipeActivity.this, String.valueOf(mModel.id));
                growingIO.setPS2(DetailsRecipeActivity.this, mModel.title);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 详情
     */
    private void getDetailsBytv() {
        // Requests the recipe for mId, parsed as a SearchModel; the details_refresh_type reply
        // drives the rest of the loading.
        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("id", mId);
        sendHttp(new TypeReference<SearchModel>() {
        }.getType(), Comm.detailsBytv, map, details_refresh_type);
    }

    /**
     * 获取商品信息
     */
    private void getProductByRecipe() {
        // Runs only when online retail is enabled; otherwise the product section keeps whatever
        // isGoneVisShop set.
        if (DaydayCookApplication.isOnlineRetailers()) {
            showProgressDialog();
            Map<String, Object> map = new HashMap<>();
            map.put("recipeId", mId);
            sendHttp(new TypeReference<List<ProductModel>>() {
            }.getType(), Comm.getProductByRecipe, map, getProductByRecipe_network_refresh_type);
        }
    }

    /**
     * Comment page cursor shared by both loaders: plain loading counts up from 0, while id-based
     * loading starts at the server's page and counts down for earlier pages.
     */
    int currentPage = 0;

    /**
     * 获取评论
     */
    private void getCommentList(int whttype) {
        // Page-based load: a refresh resets to page 0 and any other type advances the cursor
        // first, so the first pull-up asks for page 1. Account credentials and uid are included
        // only when logged in.
        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        if (Global.currentAccountModel != null) {
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
            map.put("uid", Global.currentAccountModel.getId());
        }
        map.put("recipeId", mId);
        if (whttype == commentlist_refresh_type) {
            currentPage = 0;
        } else {
            currentPage++;
        }
        map.put("currentPage", currentPage);
        map.put("pageSize", PAGE_SIZE);
        sendHttp(new TypeReference<List<CommentModel>>() {
        }.getType(), Comm.commentList, map, whttype);
    }

    /**
     * 按评论 id 定位获取评论
     */
    private void getCommentListById(int whttype) {
        // Three modes: the first load sends commentId and lets the server choose the page; more
        // steps currentPage back by one; add steps comentPageNo forward. If the server answered
        // page 3, more asks 2, then 1 and 0, while add asks 4, then 5.
        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        if (Global.currentAccountModel != null) {
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
            map.put("uid", Global.currentAccountModel.getId());
        }
        if (whttype == commentlist_refresh_type) {
            map.put("commentId", commentId);
        } else if (whttype == commentlist_more_refresh_type) {
            currentPage--;
            map.put("pageSize", PAGE_SIZE);
            map.put("currentPage", currentPage);
        } else if (whttype == commentlist_add_refresh_type) {
            comentPageNo++;
            map.put("pageSize", PAGE_SIZE);
            map.put("currentPage", comentPageNo);
        }
        map.put("recipeId", mId);
        sendHttp(new TypeReference<List<CommentModel>>() {
        }.getType(), Comm.commentList, map, whttype);
    }

    /**
     * Pending targets for like and translate replies; only one request of each kind is tracked at
     * a time, since another tap overwrites the field.
     */
    CommentModel likeCommentModel;
    CommentModel displayCommentModel;
    CommentModel secondCommentModel;

    @Override
    public void onLikeButtonClick(CommentModel commentModel, boolean likestate) {
        if (Global.currentAccountModel == null) {
            AppMgr.login(DetailsRecipeActivity.this);
            NotifyMgr.showShortToast(getString(R.string.details_no_login));
        } else {
            showProgressDialog();
            likeCommentModel = commentModel;
            Map<String, Object> map = new HashMap<>();
            map.put("uid", Global.currentAccountModel.getId());
            map.put("commentId", commentModel.id);
            if (likestate) {
                sendHttp(null, Comm.commentunlike, map, comment_likestate_false);
            } else {
                sendHttp(null, Comm.commentlike, map, comment_likestate_true);
            }
        }
    }

    /**
     * 翻译内容为空时请求翻译，否则直接刷新列表
     */
    @Override
    public void onFirstXZTranslate(CommentModel commentModel) {
        // Marks the reply visible before branching so both paths show it; the request sends
        // replyContent for translation.
        commentModel.isVisabledFirstReply = 1;
        if (TextUtils.isEmpty(commentModel.firstReplyContent)) {
            displayCommentModel = commentModel;
            Map<String, Object> map = new HashMap<>();
            map.put("content", commentModel.replyContent);
            sendHttp(null, Comm.translate, map, translate_network_refresh_type);
            showProgressDialog();
        } else {
            adapter.mList.set(adapter.mList.indexOf(commentModel), commentModel);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSecondXZTranslate(CommentModel parentCommentModel, CommentModel commentModel) {
        commentModel.isVisabledSecondReply = 1;
        if (TextUtils.isEmpty(commentModel.secondReplyContent)) {
            displayCommentModel = parentCommentModel;
            secondCommentModel = commentModel;
            Map<String, Object> map = new HashMap<>();
            map.put("content", commentModel.replyContent);
            sendHttp(null, Comm.translate, map, translate_children_network_refresh_type);
            showProgressDialog();
        } else {
            parentCommentModel.children.set(parentCommentModel.children.indexOf(commentModel), commentModel);
            adapter.mList.set(adapter.mList.indexOf(parentCommentModel), parentCommentModel);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onReplyClick(CommentModel commentModel, int pos) {
        if (Global.currentAccountModel == null) {
            AppMgr.login(this);
            NotifyMgr.showShortToast(getString(R.string.details_no_login));
        } else {
            Intent writeIntent = new Intent(DetailsRecipeActivity.this, WriteActivity_.class);
            writeIntent.putExtra("data", mModel);
            writeIntent.putExtra("comment", commentModel);
            startActivity(writeIntent);
        }
    }

    @Override
    public void onCommentClick(CommentModel parentCommentModel, CommentModel commentModel, boolean isSys) {
        showReportDialog(commentModel);
    }

    @Override
    public void onSecondReplyClick(CommentModel commentModel, CommentModel secondCommentModel) {
    }

    @Override
    public void refreshMoreComment() {
        getCommentListById(DetailsRecipeActivity.commentlist_more_refresh_type);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the recipe stack exactly like the on-screen back button. For this key super
        // is not called, so leaving the screen happens only through the finish in the stack logic.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (integerList != null && integerList.size() > 0) {
                integerList.remove(String.valueOf(mId));
                if (integerList.size() != 0) {
                    mId = Integer.valueOf(integerList.get(integerList.size() - 1));
                    pullToRefreshRecyclerView.getRefreshableView().scrollToPosition(0);
                    getDetailsBytv();
                    getFavList();
                    getProductByRecipe();
                    getCommentList(commentlist_refresh_type);
                } else if (mOldId != 0) {
                    mId = mOldId;
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", mId);
                    sendHttp(new TypeReference<SearchModel>() {
                    }.getType(), Comm.detailsBytv, map, DetailsRecipeActivity.details_refresh_type);
                    showProgressDialog();
                    mOldId = 0;
                } else {
                    finish();
                }
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            mId = intent.getIntExtra(ID, -1);
            notifyType = intent.getIntExtra(NOTIFY, 0);
            if (mId == -1) {
                NotifyMgr.showShortToast(getString(R.string.afferent_parameter_error));
                finish();
            } else {
                integerList.add(String.valueOf(mId));
                getDetailsBytv();
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the scroll listener and the refresh key that init registered.
        super.onDestroy();
        pullToRefreshRecyclerView.getRefreshableView().removeOnScrollListener(myScrollListener);
        Global.mAppMgr.setActivtyDataRefreshListener(null, 24);
    }

    /**
     * 分享回调
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Only action code 9 is taken as a finished share; it is handed to aidHandleMessage as a
        // message carrying the success text.
        LogUtils.info("===" + i);
        if (i == 9) {//分享成功
            aidsendMessage(toast_rerfresh_type, getString(R.string.details_share_success));
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        try {
            LogUtils.info("onError===>" + platform + "===" + i);
            aidsendMessage(toast_rerfresh_false_type, getString(R.string.details_share_fail));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
    }

    /**
     * Resolves the theme's actionBarSize to pixels, or 0 if the theme does not define it; the
     * TypedArray is recycled even if reading throws.
     */
    protected int getActionBarSize(Context context) {
        int[] attrs = new int[]{android.R.attr.actionBarSize};
        TypedArray values = context.getTheme().obtainStyledAttributes(attrs);
        try {
            return values.getDimensionPixelSize(0, 0);
        } finally {
            values.recycle();
        }
    }

    /**
     * Requests recommendations for the current recipe; uid is added only when logged in.
     */
    private void getFavList() {
        Map<String, Object> recommendMap = new HashMap<String, Object>();
        if (Global.currentAccountModel != null) {
            recommendMap.put("uid", Global.currentAccountModel.getId());
        }
        recommendMap.put("type", "00");
        recommendMap.put("id", mId);
        sendHttp(new TypeReference<List<SearchModel>>() {
        }.getType(), Comm.queryGuessYouLike, recommendMap, fav_list_refresh_type);
    }

    /**
     * Reports the opened recommendation for the new mId, labelled with the recommender that
     * produced the current list according to isBFD.
     */
    private void setFeedBack() {
        Map<String, Object> recommendMap = new HashMap<String, Object>();
        if (Global.currentAccountModel != null) {
            recommendMap.put("uid", Global.currentAccountModel.getId());
        }
        recommendMap.put("recipeId", mId);
        if (isBFD) {
            recommendMap.put("type", "brarizo");
        }else {
            recommendMap.put("type", "daguan");
        }
        sendHttp(new TypeReference<List<SearchModel>>() {
        }.getType(), Comm.bfdMFeedBack, recommendMap, feed_back_refresh_type);
    }

    /**
     * Loads the report reasons once at start; the reply caches them for the report dialog.
     */
    private void getReportList() {
        Map<String, Object> map = new HashMap<>();
        sendHttp(new TypeReference<List<ReportCateModel>>() {
        }.getType(), Comm.allReason, map, allReason_list_refresh_type);
    }

    /**
     * PGC关注
     */
    private void setAttentionPgc() {
        // Requires a logged-in user and a model with a source; the reply is read as a Boolean.
        Map<String, Object> pgcMap = new HashMap<>();
        pgcMap.put("sysUserId", mModel.source.authorId);
        pgcMap.put("uid", Global.currentAccountModel.getId());
        sendHttp(new TypeToken<Boolean>() {
        }.getType(), Comm.pgcattention, pgcMap, attention_type);
        showProgressDialog();
    }

    /**
     * 评论举报
     */
    private void setCommentReport(CommentModel commentModel, String code) {
        // Reports a comment with type 1 and an empty free-text field; the reporter's uid is added
        // only when logged in.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", commentModel.user.getId());
        map.put("id", commentModel.id);
        map.put("type", "1");
        if (Global.currentAccountModel != null) {
            map.put("uid", Global.currentAccountModel.getId());
        }
        map.put("code", code);
        map.put("comment", "");
        sendHttp(null, Comm.commentdo, map, comment_report_refresh_type);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        commentId = "";
        getCommentList(DetailsRecipeActivity.commentlist_refresh_type);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (comentPageNo == 0) {
            getCommentList(DetailsRecipeActivity.commentlist_add_refresh_type);
        } else {
            getCommentListById(DetailsRecipeActivity.commentlist_add_refresh_type);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished post from the write screen, 9527 as both request and result code, jumps to
        // the comments and marks the comment icon active.
        if (requestCode == 9527 && resultCode == 9527) {
            pullToRefreshRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    scrollToByPosition(-titleeval.getTop());
                }
            });
            favicon.setTag(true);
            favicon.setImageResource(R.drawable.tabcomment_on);
        }
    }

    /**
     * Shared by the tips banner and the tip buttons, which call onPageSelected directly.
     */
    MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener();

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Position indexes tipsList, the banner's own data, so the title and tip text follow
            // the page shown.
            LessonIngredientModel lim = tipsList.get(position);
            tipsTitle.setText(lim.name);
            tipsSummary.setText(lim.tip);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void click() {
        if (imagePopupWindow != null && imagePopupWindow.isShowing()) {
            imagePopupWindow.dismiss();
        }
    }

    /**
     * Builds a banner of tip cards with title and tip text beneath. The backdrop and the cancel
     * icon close the popup, while the banner's empty click listener keeps taps on cards from
     * reaching the backdrop. Touches outside the window are consumed without closing it.
     */
    private void initTipsPopupWindow(List<LessonIngredientModel> list) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_details_tips_popupwindow, null);
        RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
        tipsBGABanner = (BGABanner) view.findViewById(R.id.bgaBanner);
        tipsSummary = (TextView) view.findViewById(R.id.tipsSummary);
        tipsTitle = (TextView) view.findViewById(R.id.tipsTitle);
        ImageView cancel = (ImageView) view.findViewById(R.id.cancel);
        tipsBGABanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tipsPopupWindow != null) {
                    tipsPopupWindow.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tipsPopupWindow != null) {
                    tipsPopupWindow.dismiss();
                }
            }
        });

        tipsBGABanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
                LessonIngredientModel lim = (LessonIngredientModel) model;
                ImageView webImageView = (ImageView) view.findViewById(R.id.banner_guide_content);
                webImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // 加载圆角图片
                GlideUtils.loadRoundedCorners(lim.tipImageUrl, 30, RoundedCornersTransformation.CornerType.ALL, webImageView);
                // Loads the tip image scaled to 540 by 780 with the source cached on disk, all
                // corners rounded by 30 pixels, and center-cropped.
                Glide.with(DetailsRecipeActivity.this)
                        .load(lim
                                .tipImageUrl)
                        // 使用 override() 方法，可以生成指定尺寸的 Bitmap
                        .override(540, 780)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .bitmapTransform(new RoundedCornersTransformation(DetailsRecipeActivity.this, 30, 0, RoundedCornersTransformation.CornerType.ALL))
                        .centerCrop()
                        .into(webImageView);
            }
        });


        // Card layout per page, with tipsList as the data and no tip texts passed to the banner.
        tipsBGABanner.setData(R.layout.bga_banner_item_cardview, list, null);
        tipsBGABanner.setOnPageChangeListener(myOnPageChangeListener);
        tipsPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        tipsPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        tipsPopupWindow.setFocusable(true);
        tipsPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        tipsPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Scrolls so the header row sits position pixels above the top of the list, i.e. the page is
     * scrolled by position; 1500 puts the header's top at -1500. totalDy is set to match, since
     * the listener only adds dy while a scroll state is active. The tab bar hides at 0 or below
     * the threshold.
     */
    private void scrollToByPosition(int position) {
        totalDy = position;
        if (totalDy == 0 || totalDy < y_video) {
            rg_bar.setVisibility(View.GONE);
        }
        LogUtils.e(TAG, "scrollToByPosition-->" + position);
        LinearLayoutManager lm = (LinearLayoutManager) pullToRefreshRecyclerView.getRefreshableView().getLayoutManager();
        lm.scrollToPositionWithOffset(0, -position);
    }

    /**
     * Threshold read by scrollToByPosition; MyScrollListener keeps its own field of the same name.
     */
    int y_video;

    /**
     * Shows the back-to-top button whenever the list can still scroll up, and from totalDy decides
     * the tab bar's visibility, its top margin and the checked tab.
     */
    class MyScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Last scroll state seen; 0 is idle, and onScrolled only counts movement while it is not
         * 0.
         */
        int state;
        int margin = 0;

        int y_video = 0, y_step = 0, y_product = 0, y_comment = 0;

        @Override
        @SuppressLint("NewApi")
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (recyclerView.canScrollVertically(-1)) {
                upLayout.setVisibility(View.VISIBLE);
            } else {
                upLayout.setVisibility(View.GONE);
            }
            state = newState;
            LogUtils.e(TAG, "newState----》 " + newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (state != 0) {
                totalDy += dy;

                // Thresholds are recomputed on each scroll because header heights change as images
                // load. The bar starts one bar height before the video bottom, and sections switch
                // two bar heights early.
                y_video = videoLayout.getHeight() - actionBarHeight;
                y_step = (int) ll_step_layout.getY() - actionBarHeight * 2;
                y_product = (int) ll_product.getY() - actionBarHeight * 2;
                y_comment = headView.getHeight() - actionBarHeight * 2;

                super.onScrolled(recyclerView, dx, dy);
                // A fast move of more than 30 pixels clears the jumped-to-comments mark on the
                // comment icon.
                if (Math.abs(dy) > 30) {
                    if (favicon.getTag() != null && ((boolean) favicon.getTag())) {
                        favicon.setImageResource(R.drawable.tabcomment);
                        favicon.setTag(false);
                    }
                }

                if (totalDy < y_video) {
                    rg_bar.setVisibility(View.GONE);
                } else if (totalDy >= y_video && totalDy <= videoLayout.getHeight()) {
                    // The bar slides in: its margin grows with the scroll past y_video, capped at
                    // actionBarHeight. With a 168-pixel bar and a 1080-pixel video area, y_video
                    // is 912, so totalDy 1000 gives margin 88 and 1080 reaches the cap of 168.
                    margin = totalDy - y_video;
                    if (margin > actionBarHeight) {
                        margin = actionBarHeight;
                    }
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rg_bar.getLayoutParams();
                    layoutParams.setMargins(0, margin, 0, 0);
                    rg_bar.setLayoutParams(layoutParams);
                    rg_bar.setVisibility(View.VISIBLE);
                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rg_bar.getLayoutParams();
                    layoutParams.setMargins(0, actionBarHeight, 0, 0);
                    rg_bar.setLayoutParams(layoutParams);
                    rg_bar.setVisibility(View.VISIBLE);
                }

                // Tab selection by section band; in the product band the step tab stays checked
                // when the product tab is hidden.
                if (totalDy < y_step) {
                    rg_bar.check(R.id.rb_detail);
                } else if (totalDy >= y_step && totalDy < y_product) {
                    rg_bar.check(R.id.rb_step);
                } else if (totalDy >= y_product && totalDy < y_comment) {
                    if (findViewById(R.id.rb_product).getVisibility() == View.GONE) {
                        rg_bar.check(R.id.rb_step);
                    } else {
                        rg_bar.check(R.id.rb_product);
                    }
                } else if (totalDy >= y_comment) {
                    rg_bar.check(R.id.rb_comment);
                }
            }
        }
    }

    private void gainFirstFavScore() {
        // Asks for the first-favourite score; its reply, on success or failure, produces the
        // favourite toast through collect_gain_score.
        if (DaydayCookApplication.isSimplifiedChinese() && Global.currentAccountModel != null) {
            Map<String, Object> gainScoreMap = new HashMap<>();
            gainScoreMap.put("uid", Global.currentAccountModel.getId());
            gainScoreMap.put("scoreCode", "collect_recipe");
            gainScoreMap.put("objId", mModel.id);
            gainScoreMap.put("title", mModel.title);
            sendHttp(null, Comm.gainScore, gainScoreMap, collect_gain_score);
        }
    }
}
