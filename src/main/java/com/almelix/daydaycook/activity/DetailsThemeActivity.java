/*
 * Shows one theme's detail screen: a header with cover image, author block, an embedded web page
 * of the theme body, related-content sections and a product list, followed by a paged comment list
 * in a pull-to-refresh RecyclerView. Requests go out through sendHttp tagged with a type constant,
 * and every reply comes back to aidHandleMessage. The same method also handles view clicks keyed
 * by view id and internal messages posted with aidsendMessage. mModel, mId and the integerList
 * stack of visited theme ids are shared by all loaders, so switching themes in place means setting
 * mId and re-running getDetial, getRelContentList, getProductByRecipe and getCommentList. Comments
 * are requested only after the detail reply arrives, and both the back key and the back button pop
 * the id stack before the screen finishes.
 */
package com.almelix.daydaycook.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.almelix.daydaycook.DaydayCookApplication;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.EvalDetailsAdapter;
import com.almelix.daydaycook.adapter.RecommendAdapter;
import com.almelix.daydaycook.adapter.ReportCateAdapter;
import com.almelix.daydaycook.adapter.ThemeInfoAdapter;
import com.almelix.daydaycook.adapter.ThemeProductAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ChoiceModel;
import com.almelix.daydaycook.model.CommentModel;
import com.almelix.daydaycook.model.CommonShareUrlModel;
import com.almelix.daydaycook.model.ProductModel;
import com.almelix.daydaycook.model.ReportCateModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SearchModel;
import com.almelix.daydaycook.model.ThemeInfoModel;
import com.almelix.daydaycook.model.ThemeRelevantModel;
import com.almelix.daydaycook.ui.CustomWebview;
import com.almelix.daydaycook.ui.MyListView;
import com.almelix.daydaycook.ui.SystemBarTintManager;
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

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Implements the listeners for related-section clicks, web view scroll direction, comment row
 * actions, share results and pull-to-refresh, so each of those callbacks lands on this one
 * instance and shares its fields.
 */
public class DetailsThemeActivity extends BaseActivity implements
        ThemeInfoAdapter.OnActivityViewListener,
        CustomWebview.OnScrollDirectionListener,
        EvalDetailsAdapter.MyEvalDetailsViewOnClickListener, PlatformActionListener, PullToRefreshBase.OnRefreshListener2 {
    private static final String TAG = DetailsRecipeActivity.class.getName();
    /**
     * Request and message type codes. Each request sent by sendHttp carries one of these back in
     * ResponseModel.type, and internal messages use them as the what argument of aidHandleMessage,
     * so every value must stay distinct from the others and from the view ids that method also
     * switches on.
     */
    private static final int list_refresh_type = 100;
    private static final int details_refresh_type = 101;
    private static final int toast_rerfresh_type = 102;
    private static final int if_favorite_refresh_type = 103;
    private static final int add_favorite_refresh_type = 104;
    private static final int del_favorite_refresh_type = 105;
    private static final int sharecount_refresh_type = 106;
    public static final int allReason_list_refresh_type = 126;
    public static final int comment_report_refresh_type = 127;
    private static final  int getProductByRecipe_network_refresh_type = 107;
    public static final  int to_product_details_refresh_type = 108;
    public static final int commentlist_refresh_type = 111;
    public static final int comment_likestate_true = 112;
    public static final int comment_likestate_false = 113;
    public static final int translate_network_refresh_type = 114;
    public static final int translate_children_network_refresh_type = 115;
    /**
     * Intent extra keys: COMMENTID selects a comment to load around and scroll to, DATA carries a
     * full SearchModel, ID carries an int theme id, and NOTIFY an int read in onNewIntent.
     */
    public static final String COMMENTID = "commentId";
    public static final String DATA = "data";
    public static final String ID = "ids";
    public static final String NOTIFY = "notify";
    /**
     * Number of comments requested per page, in both plain and comment-anchored paging.
     */
    private static final int PAGE_SIZE = 10;
    public static final int refresh_commentlist = 116;
    public static final int commentlist_add_refresh_type = 117 ;
    private static final int load_new_details_theme = 129;
    private static final int toast_rerfresh_false_type = 130;
    public static final int attention_type = 118;
    public static final int refresh_attention_type = 119;
    public static final int gain_score = 124;
    public static final int collect_gain_score = 125;
    public static final int fav_list_refresh_type = 128;
    public static final int commentlist_more_refresh_type = 131;
    public static final int relContentList_more_refresh_type = 132;

    ImageButton backLayout;
    ImageView shareLayout, favButton, favicon;
    TextView attention;
    PullToRefreshRecyclerView pullToRefreshRecyclerView;
    RelativeLayout no_internet, pgcLayout;
    View headView;
    MyListView productListView;
    LinearLayout ll_all,ll_product;
    TextView txv_all;
    TextView comment, mTitle;
    LinearLayout webviewLayout;
    CustomWebview mWebView;
    WebImageView itemImageView;
    ImageView playButton;
    RelativeLayout videoLayout;
    TextView name;
    TextView makeTime;
    TextView clickCount;
    RelativeLayout bottomLayout;
    RelativeLayout titleeval;
    ImageView pgcIcon;
    TextView pgcname;
    TextView pgcinfo;
    RelativeLayout nothingLayout;

    ThemeProductAdapter productAdapter;
    EvalDetailsAdapter adapter;
    private RecommendAdapter favRecommendAdapter;
    private LinearLayout ll_fav, ll_relation;
    private RecyclerView rclv_fav;
    /**
     * allproductModelList holds every product returned by the server; showProductModelList is the
     * subset bound to productAdapter, either the first three or all of them depending on the
     * ll_all toggle.
     */
    List<ProductModel> allproductModelList,showProductModelList;
    WebSettings settings;
    SearchModel mModel;
    /**
     * mId is the theme currently shown and is what every loader sends; mOldId keeps the theme that
     * was open before a web-page link of type 1 replaced it, with 0 meaning there is none to
     * restore.
     */
    int mId;
    int mOldId=0;
    int notifyType = 0;
    /**
     * Pending targets for one translate or like request at a time: each is set before the request
     * is sent and consumed and cleared by the matching reply case, so a second tap before the
     * reply overwrites the first target.
     */
    CommentModel displayCommentModel;
    CommentModel secondCommentModel;
    CommentModel likeCommentModel;
    private GrowingIO growingIO;

    //分享列表
    PopupWindow popupWindow;
    MyScrollListener myScrollListener;
    private List<ReportCateModel> reportCateModelList;
    private  ReportCateAdapter reportCateAdapter;
    Activity activity;

    /**
     * currentPage is the page number for plain paging (reset to 0, then counted up by pull-up)
     * and, when the list was opened around a given comment, the earliest loaded page, counted down
     * by load-earlier. comentPageNo is the latest page in that anchored mode, counted up by
     * pull-up, with 0 meaning plain paging.
     */
    int currentPage = 0;
    /**
     * commentId from the intent anchors the first comment load and the scroll target; null or
     * empty means an ordinary load from page 0.
     */
    private String commentId;
    /**
     * Small floating button that scrolls the list back to the top; built in initUpTop, shown and
     * hidden by MyScrollListener, and dismissed in onDestroy.
     */
    PopupWindow pop = null;
    private int comentPageNo;
    /**
     * Closes both progress dialogs as soon as the page reports 100 percent, in addition to the
     * same calls in onPageFinished.
     */
    WebChromeClient webChromeClient=new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if(newProgress==100){
                hideCustomProgressDialog();
                hideProgressDialog();
            }
        }
    };
    /**
     * Status bar height added to the back button's top margin; it stays 0 below API 19, where the
     * translucent status flag is not set.
     */
    private int statusBarHeight=0;
    /**
     * failUrl remembers the last page that failed so reloadPage can retry it; webViewUrl is the
     * theme body URL, the only URL this web view loads in place; errorUrl is the bundled page
     * shown after a load error.
     */
    private String failUrl="";
    private String webViewUrl;
    private String errorUrl="file:///android_asset/error.html";
    private boolean hasShow= Global.isProceed;
    WebViewClient webViewClient=new WebViewClient(){
        private List<SslErrorHandler> sslErrorHandlerList=new ArrayList<>();
        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load rather than proceeding with it.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            LogUtils.e("WebViewClient","shouldOverrideUrlLoading url="+url);
            // Any URL other than the theme body opens in a separate activity and returns true, so
            // this web view stays on the theme page; the body URL itself, or any URL while
            // webViewUrl is still unset, loads here with a progress dialog.
            if(!TextUtils.isEmpty(webViewUrl)&&!webViewUrl.equals(url)){
                    Intent intent=new Intent(DetailsThemeActivity.this, LoadUrl2Activity_.class);
                    intent.putExtra("string",url);
                    startActivity(intent);
                    return true;
            }else {
                showProgressDialog();
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.e("WebViewClient","isgoogle="+Global.isgoogle);
            LogUtils.e("WebViewClient","onPageStarted");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.e("WebViewClient","onPageFinished url="+url);
            super.onPageFinished(view, url);
            hideCustomProgressDialog();
            hideProgressDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Records the failing URL and swaps in the bundled error page; reloadPage in the
            // JavaScript bridge retries failUrl when it is set.
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.info("failingUrl==>" + failingUrl);
            failUrl = failingUrl;
            view.loadUrl(errorUrl);
        }

    };
    private AlertDialog sslErrorAlertDialog;
    boolean isShowAll = false;
    /**
     * Related-content sections returned by the relH5ContentList request; initRelationView rebuilds
     * ll_relation from this list.
     */
    private List<ThemeInfoModel> themeInfoModelList;
    private boolean isFirst = true;
    /**
     * Stack of visited theme ids as strings, newest last. In-place theme switches push onto it,
     * and the back key and back button pop it. Holding strings makes remove(Object) remove by
     * value instead of being taken as an index, as an int argument would be.
     */
    private List<String> integerList = new ArrayList<>();

    /**
     * Central dispatcher: what 1 carries a ResponseModel from sendHttp and 2 a network failure,
     * the type constants carry internal messages, and the view-id cases match the views given this
     * as click listener in init and initpopupWindow. Each case catches its own Throwable, so a
     * failure in one branch only logs.
     */
    @Override
    public void aidHandleMessage(int what, Object obj) {
        super.aidHandleMessage(what, obj);
        try{
            switch (what){
                case 1: // network response
                    try{
                        // A null reply still ends the pull-to-refresh and closes the spinners, so
                        // the list does not stay in its refreshing state.
                        if (obj == null) {
                            hideCustomProgressDialog();
                            hideProgressDialog();
                            pullToRefreshRecyclerView.onRefreshComplete();
                            return;
                        }
                        ResponseModel responseModel = (ResponseModel) obj;
                        hideCustomProgressDialog();
                        hideProgressDialog();
                        pullToRefreshRecyclerView.onRefreshComplete();
                        // Only code "200" goes on to the per-type switch below; any other code is
                        // handled in the else branch and returns.
                        if (responseModel.code.equals("200")) {

                        } else {
                            // A failed next-page load rolls currentPage back, so the next pull-up
                            // asks for the same page again; with comments already shown it treats
                            // the failure as the end of the list: footer on, pulling disabled,
                            // toast shown.
                            if(responseModel.type == commentlist_add_refresh_type){
                                currentPage--;
                                if(adapter.mList!= null && adapter.mList.size() != 0){
                                    adapter.setFooterShow(true);
                                    pullToRefreshRecyclerView.setPullToRefreshEnabled(false);
                                        NotifyMgr.showShortToast(getString(R.string.no_more_contents));

                                }
                                return;
                            }
                            // Failed score requests still confirm the favorite or share itself,
                            // since the score request is only sent after that action has already
                            // succeeded.
                            if(collect_gain_score == responseModel.type){
                                NotifyMgr.gainScoreToast("收藏成功!",R.mipmap.icon_toast_favorite);
                                return;
                            }
                            if(gain_score == responseModel.type){
                                NotifyMgr.showToastWithDialog(getString(R.string.details_share_success), 1);
                                return;
                            }

                            // Shows the server's message for other failures, except for the first
                            // comment page and for code 403, which stay silent.
                            if (responseModel.type != commentlist_refresh_type &&  !responseModel.code.equals("403")) {
                                NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                            }
                            return;
                        }

                        switch (responseModel.type) {
                            // Detail reply: refreshes favorite state for a logged-in user, swaps
                            // in the new SearchModel, reloads the body page, redraws the header
                            // and only then requests comments, so the comment load always follows
                            // the detail of the same mId.
                            case details_refresh_type:
                                if(Global.currentAccountModel != null){
                                    getIsFavStatus();
                                }
                                SearchModel indexModel = (SearchModel) responseModel.data;
                                if (indexModel != null) {
                                    mModel = indexModel;
                                    if (!TextUtils.isEmpty(indexModel.loadContent)) {
                                        // (int)(1 + Math.random() * 10) yields a value from 1 to
                                        // 10, appended as a query value after both caches are
                                        // cleared; e.g. a loadContent ending in ?id=5 becomes
                                        // ?id=5&random=7. The result is kept in webViewUrl, which
                                        // shouldOverrideUrlLoading compares against.
                                        int random = (int) (1 + Math.random() * 10);
                                        mWebView.clearCache(true);
                                        Utils.clearWebViewCache();
                                        webViewUrl = indexModel.loadContent + "&random=" + random;
                                        mWebView.loadUrl(webViewUrl);
                                    }
                                    initView();
                                    sendGrowingIO();
                                    // A commentId from the intent loads the page around that
                                    // comment; otherwise comments load from page 0.
                                    if(!TextUtils.isEmpty(commentId)) {
                                        getCommentListById(commentlist_refresh_type);
                                    }else {
                                        getCommentList(commentlist_refresh_type);
                                    }
                                }
                                break;
                            case if_favorite_refresh_type:
                                // The server answers "1" for a favorited theme; anything else,
                                // including a null payload printed as "null", counts as not
                                // favorited.
                                String ifStr = String.valueOf(responseModel.data);
                                if (!TextUtils.isEmpty(ifStr) && ifStr.equals("1")) {
                                    // isFav lives on the shared account model, so the favorite
                                    // button's next tap reads it to choose between add and delete.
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
                                // Tells other registered screens about the change through parallel
                                // arrays: the n-th listener key, n-th message code and n-th
                                // argument belong together, and each id argument falls back to mId
                                // when no model is loaded.
                                Global.mAppMgr.refreshActivityData(new int[]{6, 10, 8, 14, 13, 18},
                                        new int[]{101, 108, 109, 104, 109, 108},
                                        new Object[]{null, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, null, null} );

                                // Simplified Chinese with a logged-in account asks the server for
                                // score points and leaves the toast to the collect_gain_score
                                // reply; otherwise a local toast is chosen below.
                                if(DaydayCookApplication.isSimplifiedChinese() && Global.currentAccountModel != null){
                                    HashMap<String, Object> gainScoreMap = new HashMap<>();
                                    gainScoreMap.put("uid", Global.currentAccountModel.getId());
                                    gainScoreMap.put("scoreCode", "collect_theme");
                                    gainScoreMap.put("objId", mModel.id);
                                    gainScoreMap.put("title", mModel.title);
                                    sendHttp(null, Comm.gainScore, gainScoreMap, collect_gain_score);
                                    showProgressDialog();
                                } else {
                                    // Rotates through the collections string array with a counter
                                    // saved between launches: a stored 7 picks index 7 % 5 = 2 and
                                    // saves 8. The array must hold at least five entries.
                                    int tag = Utils.getLocalSaveInt(this, "collectionsToast", "collectionsToastType");
                                    String[] collecionsToast = getResources().getStringArray(R.array.collections);
                                    NotifyMgr.showToastForCollection(collecionsToast[tag % 5]);
                                    tag++;
                                    Utils.setLocalSaveInt(this, "collectionsToast", "collectionsToastType", tag);
                                }
                                break;
                            case del_favorite_refresh_type:
                                Global.currentAccountModel.isFav = 0;
                                NotifyMgr.showToastForCollection(getString(R.string.unlike));

                                favButton.setImageResource(R.drawable.tabfav);
                                // Same broadcast as for adding, with the message codes for
                                // removal.
                                Global.mAppMgr.refreshActivityData(new int[]{6, 10, 8, 14, 13, 18},
                                        new int[]{101, 109, 110, 105, 109, 111},
                                        new Object[]{null, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, null, mModel == null ? mId : mModel.id} );
                                break;
                            case attention_type:
                                // The follow reply is a Boolean; true switches the button to its
                                // disabled followed state and also shows a success toast.
                                boolean isAttention = (Boolean) responseModel.data;
                                initAttentionButtonStatus(isAttention);
                                if (isAttention) {
                                    NotifyMgr.showToastForCollection(getString(R.string.pgc_attention_success));
                                }
                                break;
                            case getProductByRecipe_network_refresh_type:
                                dismissProgressDialog();
                                hideProgressDialog();
                                hideCustomProgressDialog();
                                if(responseModel.data != null){
                                    // A String payload means no product list came back, so the
                                    // whole product block is hidden.
                                    if(responseModel.data instanceof String){
                                        ll_product.setVisibility(View.GONE);
                                    }else {
                                       allproductModelList = (List<ProductModel>)responseModel.data;
                                        showProductModelList.clear();
                                        // More than three products shows the first three and the
                                        // expand toggle; e.g. five products show three with ll_all
                                        // visible, while two products show both with ll_all
                                        // hidden.
                                        if(allproductModelList !=null && allproductModelList.size() >3){
                                            showProductModelList.add(allproductModelList.get(0));
                                            showProductModelList.add(allproductModelList.get(1));
                                            showProductModelList.add(allproductModelList.get(2));
                                            ll_all.setVisibility(View.VISIBLE);
                                        } else {
                                            showProductModelList.addAll(allproductModelList);
                                            ll_all.setVisibility(View.GONE);
                                        }

                                        if(showProductModelList != null && showProductModelList.size()>0){
                                            ll_product.setVisibility(View.VISIBLE);
                                            // productAdapter is pointed at showProductModelList
                                            // itself, so the ll_all toggle only has to refill that
                                            // list and notify.
                                            productAdapter.mlist = showProductModelList;

                                            productAdapter.notifyDataSetChanged();
                                        } else {
                                            ll_product.setVisibility(View.GONE);
                                        }
                                    }

                                }
                                break;
                            case allReason_list_refresh_type:
                                if(responseModel.data != null){
                                    // The report reasons are kept for the report dialog; until
                                    // this reply arrives reportCateAdapter is null and
                                    // showReportDialog shows nothing.
                                    reportCateModelList = (List<ReportCateModel>)responseModel.data;
                                    reportCateAdapter = new ReportCateAdapter(this,reportCateModelList);
                                }
                                break;
                            case comment_report_refresh_type:
                                if("200".equals(responseModel.code)){
                                    NotifyMgr.showToastWithDialog(getString(R.string.report_do_success), 1);
                                }else {
                                    NotifyMgr.showToastWithDialog(getString(R.string.report_do_false), 0);
                                }
                                break;
                            case fav_list_refresh_type:
                                // Shows the recommendation strip whenever recipeList is non-null,
                                // so an empty non-null list still makes the strip visible.
                                ChoiceModel choiceModel = (ChoiceModel)responseModel.data;
                                if(choiceModel.recipeList!= null) {
                                    favRecommendAdapter.mList = choiceModel.recipeList;
                                    favRecommendAdapter.notifyDataSetChanged();
                                    ll_fav.setVisibility(View.VISIBLE);
                                } else {
                                    ll_fav.setVisibility(View.GONE);
                                }
                                break;
                            case commentlist_refresh_type:
                                // First comment page: replaces the adapter list. The server's
                                // currentPage seeds both counters, so when opened around a
                                // comment, pull-up continues after that page and load-earlier
                                // steps back from it.
                                List<CommentModel> mList = (List<CommentModel>) responseModel.data;

                                if (mList != null && mList.size() > 0) {
                                    adapter.mList = mList;
                                    adapter.notifyDataSetChanged();
                                    nothingLayout.setVisibility(View.GONE);
                                    try {
                                        comentPageNo = Integer.valueOf(responseModel.currentPage);
                                        currentPage = comentPageNo;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    // Around a comment, a page above 0 means earlier pages exist,
                                    // so the adapter's load-more flag is set; page 0 clears it.
                                    if(currentPage != 0 && !TextUtils.isEmpty(commentId)){
                                        adapter.setMore(true);
                                    }else if(!TextUtils.isEmpty(commentId)){
                                        adapter.setMore(false);
                                    }
                                    if (!TextUtils.isEmpty(commentId)) {
                                        // Posted so the scroll runs after the RecyclerView has
                                        // taken in the new data.
                                        pullToRefreshRecyclerView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Looks the comment up with a CommentModel holding
                                                // only its id, which relies on CommentModel equality
                                                // by id; a reply is located through its parent's
                                                // children. If nothing matches, index stays 0 and
                                                // the list scrolls to the first comment.
                                                CommentModel targetComment = new CommentModel();
                                                targetComment.id = Integer.valueOf(commentId);
                                                int index = 0;
                                                if (!adapter.mList.contains(targetComment)) {
                                                    for (CommentModel com : adapter.mList) {
                                                        if (com.children != null) {
                                                            if (com.children.contains(targetComment)) {
                                                                index = adapter.mList.indexOf(com);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    index = adapter.mList.indexOf(targetComment);
                                                }

                                                // Positions are shifted by one for the header view
                                                // and by one more when the adapter reports isMore;
                                                // e.g. a target at list index 4 scrolls to position
                                                // 5, or to 6 with the load-more flag set.
                                                LinearLayoutManager lm = (LinearLayoutManager) pullToRefreshRecyclerView.getRefreshableView().getLayoutManager();
                                                if (adapter.isMore()) {
                                                    lm.scrollToPositionWithOffset(index + 2, 0);

                                                } else {
                                                    lm.scrollToPositionWithOffset(index + 1, 0);
                                                }
                                                // Clearing commentId at page 0 leaves anchored mode;
                                                // on later pages it is kept so later replies still
                                                // take the anchored branches.
                                                if(currentPage == 0){
                                                    commentId = null;
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    nothingLayout.setVisibility(View.VISIBLE);
                                }
                                break;
                            case commentlist_more_refresh_type:
                                // Earlier page: the new items go in front of the loaded ones, e.g.
                                // page 2 followed by the already loaded pages 3 and 4. Reaching
                                // page 0 empties commentId and clears the load-more flag.
                                List<CommentModel> morelist = (List<CommentModel>) responseModel.data;

                                morelist.addAll(adapter.mList);

                                if (morelist != null && morelist.size() > 0) {
                                    adapter.mList.clear();
                                    adapter.mList.addAll(morelist);
                                    if(currentPage != 0){
                                        adapter.setMore(true);
                                    }else {
                                        commentId = "";
                                        adapter.setMore(false);
                                    }
                                }
                                break;
                            case commentlist_add_refresh_type:
                                List<CommentModel> addlist = (List<CommentModel>) responseModel.data;
                                // An empty next page with comments already shown marks the end of
                                // the list: footer on, pulling off, toast shown.
                                if (addlist != null && addlist.size() > 0) {
                                    adapter.mList.addAll(addlist);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    if(adapter.mList!= null && adapter.mList.size() != 0){
                                        adapter.setFooterShow(true);
                                        pullToRefreshRecyclerView.setPullToRefreshEnabled(false);
                                        NotifyMgr.showShortToast(getString(R.string.no_more_contents));
                                    }
                                }
                                if (adapter.mList != null &&  adapter.mList.size() > 0) {
                                    nothingLayout.setVisibility(View.GONE);
                                } else {
                                    nothingLayout.setVisibility(View.VISIBLE);
                                }
                                break;
                            case comment_likestate_true:
                                // Applies the toggle locally rather than reloading: like flag
                                // flipped, count changed by one, and the row replaced at the index
                                // found by equality.
                                if (likeCommentModel != null) {
                                    likeCommentModel.like = true;
                                    likeCommentModel.likes += 1;
                                    adapter.mList.set(adapter.mList.indexOf(likeCommentModel), likeCommentModel);
                                    adapter.notifyDataSetChanged();
                                    likeCommentModel = null;
                                    Global.mAppMgr.refreshActivityData(20, 112, null);
                                }
                                break;
                            case comment_likestate_false:
                                if (likeCommentModel != null) {
                                    likeCommentModel.like = false;
                                    likeCommentModel.likes -= 1;
                                    adapter.mList.set(adapter.mList.indexOf(likeCommentModel), likeCommentModel);
                                    adapter.notifyDataSetChanged();
                                    likeCommentModel = null;
                                }
                                break;
                            // Stores the translation on the comment that started the request and
                            // redraws it; the null check covers a reply arriving with no pending
                            // target.
                            case translate_network_refresh_type:
                                String translateContent = String.valueOf(responseModel.data.toString());
                                if (displayCommentModel != null) {
                                    displayCommentModel.firstReplyContent = translateContent;
                                    adapter.mList.set(adapter.mList.indexOf(displayCommentModel), displayCommentModel);
                                    adapter.notifyDataSetChanged();
                                    displayCommentModel = null;
                                }
                                break;
                            // Reply translation: the child is replaced inside its parent's
                            // children and the parent inside the list, both found by equality, and
                            // both pending targets are cleared.
                            case translate_children_network_refresh_type:
                                String childrenTranslateContent = String.valueOf(responseModel.data.toString());
                                if (displayCommentModel != null && secondCommentModel != null) {
                                    secondCommentModel.secondReplyContent = childrenTranslateContent;
                                    displayCommentModel.children.set(displayCommentModel.children.indexOf(secondCommentModel), secondCommentModel);
                                    adapter.mList.set(adapter.mList.indexOf(displayCommentModel), displayCommentModel);
                                    adapter.notifyDataSetChanged();
                                    displayCommentModel = null;
                                    secondCommentModel = null;
                                }
                                break;
                            // The score reply's payload is appended after the plus sign in the
                            // toast text.
                            case gain_score:
                                NotifyMgr.gainScoreToast("分享成功\n" + "获得" +
                                        "风车叶+"+responseModel.data.toString(),R.mipmap.icon_toast_share);
                                break;
                            case collect_gain_score:
                                NotifyMgr.gainScoreToast("收藏成功\n"+ "获得" +
                                        "风车叶+"+responseModel.data.toString(),R.mipmap.icon_toast_favorite);
                                break;
                            // Related sections: the view is rebuilt only for a non-empty list, so
                            // an empty reply leaves the previous sections on screen.
                            case relContentList_more_refresh_type:
                                    if(responseModel.data != null){
                                        themeInfoModelList = (List<ThemeInfoModel>) responseModel.data;
                                        if(themeInfoModelList != null && themeInfoModelList.size()>0){
                                            initRelationView();
                                        }
                                    }
                                break;
                        }
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                case 2: // network failure
                    // Network failure hides the whole list and bottom bar and shows the no-network
                    // layout; case 7259 reverses this and reloads.
                    try{
                        hideCustomProgressDialog();
                        hideProgressDialog();
                        pullToRefreshRecyclerView.onRefreshComplete();
                        pullToRefreshRecyclerView.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        no_internet.setVisibility(View.VISIBLE);
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                case toast_rerfresh_false_type:
                    // Share errors arrive here from onError with the failure text as obj.
                    NotifyMgr.showToastWithDialog(String.valueOf(obj), 0);
                    break;
                // Share success from onComplete: requests score points for simplified Chinese with
                // a login, else shows the success toast, then in both cases reports the share to
                // the share counter when a model is loaded.
                case toast_rerfresh_type:
                    try {
                        if(DaydayCookApplication.isSimplifiedChinese() && Global.currentAccountModel != null){
                            HashMap<String, Object> gainScoreMap = new HashMap<>();
                            gainScoreMap.put("uid", Global.currentAccountModel.getId());
                            gainScoreMap.put("scoreCode", "share_theme");
                            gainScoreMap.put("objId", mModel.id);
                            gainScoreMap.put("title", mModel.title);
                            sendHttp(null,Comm.gainScore, gainScoreMap,gain_score);
                            showProgressDialog();
                        } else {
                            NotifyMgr.showToastWithDialog(String.valueOf(obj), 1);
                        }
                        if(mModel != null){
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("id", mModel.id);
                            sendHttp(new TypeReference<String>() {
                            }.getType(), Comm.sharecount, map, sharecount_refresh_type);
                        }

                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                // obj must be a ProductModel, which is opened in its product page; null is
                // ignored.
                case to_product_details_refresh_type:
                    try {
                        if (obj != null) {
                            ProductModel productModel = (ProductModel) obj;
                            Intent productIntent = new Intent(this, ProductDetailsActivity_.class);
                            productIntent.putExtra("productdetails_data", productModel);
                            startActivity(productIntent);
                        }
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                // A newly written comment comes back as obj: parentId -1 puts a top-level comment
                // first in the list, and any other parentId appends it to that parent's children
                // and redraws only the parent row.
                case refresh_commentlist:
                    try {
                        if (obj != null) {
                            CommentModel replaceCommentModel = (CommentModel) obj;
                            LogUtils.e("replaceCommentModel",replaceCommentModel.toString());
                            if (replaceCommentModel.parentId == -1) {//一级评论
                                adapter.mList.add(0, replaceCommentModel);
                                adapter.notifyDataSetChanged();
                            } else {//二级评论
                                CommentModel commentModel = new CommentModel();
                                commentModel.id = replaceCommentModel.parentId;
                                // The parent is found with a probe holding only the id; a parent
                                // outside the loaded pages gives index -1, get then throws and the
                                // catch below logs it.
                                int index = adapter.mList.indexOf(commentModel);
                                LogUtils.e("index", index);
                                CommentModel realCommentModel = adapter.mList.get(index);
                                for (CommentModel cm:realCommentModel.children){
                                    LogUtils.e("index", "cm-->"+cm.content);
                                }
                                realCommentModel.children.add(realCommentModel.children.size(), replaceCommentModel);

                                // With a header view, adapter position is list index plus one;
                                // e.g. a parent at index 2 redraws adapter item 3.
                                if (adapter.hasHeaderView()) {
                                    adapter.mList.set(index, realCommentModel);
                                    adapter.notifyItemChanged(index+1);
                                } else {
                                    adapter.mList.set(index, realCommentModel);
                                    adapter.notifyItemChanged(index);
                                }
                            }

                            if(adapter.mList.size() != 0){
                                nothingLayout.setVisibility(View.GONE);
                            }
                        }
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                case refresh_attention_type:
                    try {
                        initAttentionButtonStatus((Boolean) obj);
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Posted by the JavaScript bridge, whose calls arrive off the main thread; obj
                // true also jumps to the top and hides the floating button.
                case load_new_details_theme:
                    try {
                        getRelContentList();
                        getDetial();
                        if ((Boolean) obj) {
                            pullToRefreshRecyclerView.getRefreshableView().scrollToPosition(0);
                            if (pop != null && pop.isShowing()) {
                                pop.dismiss();
                            }
                        }
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                case 7259: // reload once the network is back
                    try {
                        pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        no_internet.setVisibility(View.GONE);
                        // initData reads the intent again and pushes the current id onto
                        // integerList before reloading.
                        initData();
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;

                // Back button: pops the current id, and if ids remain the previous theme is shown
                // in place and the screen stays. With the stack now empty it reloads mOldId when
                // one is set, notifies other screens through parallel key, code and argument
                // arrays, and finishes. An already empty stack makes the click do nothing.
                case R.id.backLayout:
                    try{
                        if(integerList != null && integerList.size() > 0 ){
                            // remove(String) removes the value, not an index; e.g. stack
                            // ["12","40"] with mId 40 leaves ["12"] and mId becomes 12.
                            integerList.remove(String.valueOf(mId));
                            if(integerList.size() != 0){
                                mId = Integer.valueOf(integerList.get(integerList.size()-1));

                                pullToRefreshRecyclerView.getRefreshableView().scrollToPosition(0);
                                comentPageNo = 0;
                                getDetial();
                                getRelContentList();
                                getProductByRecipe();
                                getCommentList(commentlist_refresh_type);
                                return;
                            }
                            if(mOldId != 0){
                                mId = mOldId;
                                mOldId = 0 ;
                                getDetial();
                                getRelContentList();
                            }
                            Global.mAppMgr.refreshActivityData(new int[]{4, 10, 8, 11, 14, 13},
                                    new int[]{103, 103, 111, 102, 106, 109},
                                    new Object[]{mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id,mModel == null ? mId : mModel.id, null});
                            finish();
                        }
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Writing a comment needs a login; the editor's result is read in onActivityResult
                // under the same request code.
                case R.id.comment:
                    try{
                        if(Global.currentAccountModel == null){
                            AppMgr.login(this);
                            NotifyMgr.showShortToast(getString(R.string.details_no_login));
                        }else {
                            Intent writeIntent = new Intent(this, WriteActivity_.class);
                            writeIntent.putExtra(DATA, mModel);
                            startActivityForResult(writeIntent, 9527);
                        }
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                // isFav on the account, set by the favorite replies, picks add or delete; the
                // progress dialog closes when the reply arrives in case 1.
                case R.id.favButton:
                    try{
                        if(Global.currentAccountModel == null){
                            AppMgr.login(this);
                            NotifyMgr.showShortToast(getString(R.string.details_no_login));
                        }else {
                            showProgressDialog();
                            if(mModel != null){
                                GrowingIO.setViewInfo(favButton, mModel.title);
                            }
                            if(Global.currentAccountModel.isFav == 0){
                                saveFavStatus();
                                GrowingIO.setViewContent(favButton, "收藏");
                            }else {
                                delFavStatus();
                                GrowingIO.setViewContent(favButton, "取消收藏");
                            }

                        }
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                // favicon's tag tracks whether the list is at the comments: true jumps back to the
                // top, otherwise the list scrolls so the comment title row titleeval sits at the
                // top. onScrolled resets the tag once the user scrolls away.
                case R.id.favicon:
                    try{
                        if(favicon.getTag() != null && (boolean)favicon.getTag()){
                                pullToRefreshRecyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        LinearLayoutManager lm = (LinearLayoutManager) pullToRefreshRecyclerView.getRefreshableView().getLayoutManager();
                                        lm.scrollToPositionWithOffset(0,0 );
                                    }
                                });
                                favicon.setTag(false);
                                favicon.setImageResource(R.drawable.tabcomment);
                            return;
                        }

                            pullToRefreshRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    LinearLayoutManager lm = (LinearLayoutManager) pullToRefreshRecyclerView.getRefreshableView().getLayoutManager();
                                    // The header is adapter position 0, so offsetting it by minus
                                    // titleeval's top within the header places titleeval at the
                                    // top edge.
                                    lm.scrollToPositionWithOffset(0, -titleeval.getTop());
                                }
                            });
                            favicon.setTag(true);
                            favicon.setImageResource(R.drawable.tabcomment_on);

                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                case R.id.layout:
                case R.id.cancelButton:
                    try{
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }catch (Throwable e){
                        LogUtils.e(TAG,e);
                    }
                    break;
                case R.id.wechatButton:
                    try{
                        // This target passes the model fields as they are, with none of the
                        // empty-value checks the moments, QQ and QZone branches make before
                        // sharing.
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
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                case R.id.wechatqButton:
                    try{
                        String wechatMomenturl = mModel.shareUrl;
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
                        LogUtils.info("description length ==>" + (mModel.description == null ? 0 : mModel.description.length()));
                        // An empty description falls back to the title; one longer than 600
                        // characters is cut to its first 599, since substring's end index 599 is
                        // exclusive.
                        if (TextUtils.isEmpty(mModel.description)) {
                            wechatMomentSp.setText(mModel.title);
                        } else {
                            if (mModel.description.length() > 600) {
                                String str = TextUtils.substring(mModel.description, 0, 600 - 1);
                                LogUtils.info("str===>" + str);
                                wechatMomentSp.setText(str);
                            } else {
                                wechatMomentSp.setText(mModel.description);
                            }
                        }
                        wechatMomentSp.setImageUrl(mModel.imageUrl);
                        wechatMomentSp.setUrl(wechatMomenturl);
                        Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                        wechatMoment.setPlatformActionListener(this);
                        wechatMoment.share(wechatMomentSp);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;

                case R.id.qqButton:
                    try{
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
                        qqSp.setTitleUrl(qqurl);
                        qqSp.setImageUrl(mModel.imageUrl);
                        LogUtils.info("description length ==>" + (mModel.description == null ? 0 : mModel.description.length()));
                        if (TextUtils.isEmpty(mModel.description)) {
                            qqSp.setText(mModel.title);
                        } else {
                            if(mModel.description.length() > 600){
                                // Same 599-character cut as the moments share.
                                String str = TextUtils.substring(mModel.description, 0, 599);
                                LogUtils.info("str===>"+str);
                                qqSp.setText(str);
                            }else {
                                qqSp.setText(mModel.description);
                            }
                        }
                        // The share URL is used as both site name and site URL.
                        qqSp.setSite(qqurl);
                        qqSp.setSiteUrl(qqurl);
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        qq.setPlatformActionListener(this);
                        qq.SSOSetting(false);
                        qq.share(qqSp);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                case R.id.qzoneButton:
                    try{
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
                        qzoneSp.setTitleUrl(qzoneurl);
                        qzoneSp.setImageUrl(mModel.imageUrl);
                        if (TextUtils.isEmpty(mModel.description)) {
                            qzoneSp.setText(mModel.title);
                        } else {
                            if (mModel.description.length() > 600) {
                                String str = TextUtils.substring(mModel.description, 0, 600 - 1);
                                qzoneSp.setText(str);
                            } else {
                                qzoneSp.setText(mModel.description);
                            }
                        }
                        qzoneSp.setSite(qzoneurl);
                        qzoneSp.setSiteUrl(qzoneurl);
                        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                        qzone.setPlatformActionListener(this);
                        qzone.share(qzoneSp);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                case R.id.facebookButton:
                    try{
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
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                case R.id.copyButton:
                    try{
                        Utils.copy(mModel.shareUrl, this);
                        NotifyMgr.showShortToast(getString(R.string.details_url_copy_prompt));
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                case R.id.pgcLayout:
                    try{
                        if (mModel != null && mModel.source != null) {
                            Intent pgcIntent = new Intent(this, PGCDetailActivity.class);
                            pgcIntent.putExtra("userId", mModel.source.authorId);
                            startActivity(pgcIntent);
                        }
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                case R.id.sinaButton:
                    try{
                        String sinalurl = mModel.shareUrl;
                        SinaWeibo.ShareParams sinaSp = new SinaWeibo.ShareParams();
                        // Weibo gets a single text made of the title directly followed by the
                        // share URL, with no separator.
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
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                case R.id.shoppingcart:
                    try{
                        // The cart opens only for mainland users in simplified Chinese, after
                        // login; everyone else gets the share sheet instead.
                        if (Utils.getCheckModel().mainland == 1 && Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                            if (Global.currentAccountModel == null) {
                                AppMgr.login(this);
                                NotifyMgr.showShortToast(getString(R.string.details_no_login));
                            } else {
                                startActivity(new Intent(this, CartActivity_.class));
                            }
                        } else if (Utils.getCheckModel().mainland == 1 && Utils.getCheckModel().regionCode.equals("156") && Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                            if (Global.currentAccountModel == null) {
                                AppMgr.login(this);
                                NotifyMgr.showShortToast(getString(R.string.details_no_login));
                            } else {
                                startActivity(new Intent(this, CartActivity_.class));
                            }
                        } else {
                            if (mModel != null) {
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                } else {
                                    popupWindow.showAtLocation(bottomLayout, Gravity.BOTTOM,
                                            0, 0);
                                }
                            }
                        }
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                case R.id.shareLayout:
                    try{
                        if (mModel != null) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            } else {
                                popupWindow.showAtLocation(bottomLayout, Gravity.BOTTOM,
                                        0, 0);
                            }
                        }
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                case R.id.itemImageView:
                case R.id.img_play:
                    try {
                        // The video opens only when detailsUrl is set, the same condition that
                        // shows the play button, and the share fields travel along in a
                        // CommonShareUrlModel.
                        if (mModel != null&&!TextUtils.isEmpty(mModel.detailsUrl)) {
                            Intent intent = new Intent(this, VideoActivity_.class);
                            intent.putExtra(DATA, mModel);
                            CommonShareUrlModel csu = new CommonShareUrlModel();
                            csu.shareUrl = mModel.shareUrl;
                            csu.title = mModel.title;
                            csu.content = mModel.description;
                            csu.imageUrl = mModel.imageUrl;
                            intent.putExtra("csu", csu);
                            startActivityForResult(intent, 999);
                        }
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                // Toggles between all products and the first three; ll_all is visible only when
                // there are more than three, so indices 0 to 2 exist when collapsing.
                case R.id.ll_all:
                    try{
                        if(!isShowAll){
                            isShowAll = true;
                            showProductModelList.clear();
                            showProductModelList.addAll(allproductModelList);
                            productAdapter.notifyDataSetChanged();
                            txv_all.setText(getString(R.string.more_no));
                            txv_all.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this,R.drawable.sx_btn_triangle_up),null);
                        } else {
                            isShowAll = false;
                            showProductModelList.clear();
                            showProductModelList.add(allproductModelList.get(0));
                            showProductModelList.add(allproductModelList.get(1));
                            showProductModelList.add(allproductModelList.get(2));
                            productAdapter.notifyDataSetChanged();
                            txv_all.setText(getString(R.string.more));
                            txv_all.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this,R.drawable.sx_btn_triangle),null);
                        }
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                case R.id.tv_attention:
                    try{
                        if (Global.currentAccountModel == null) {
                            Intent login = new Intent(this, NewLoginActivity.class);
                            startActivity(login);

                            NotifyMgr.showShortToast(getString(R.string.details_no_login));
                        } else {
                            setAttention();
                        }
                    }catch (Throwable e){
                        LogUtils.e(TAG, e);
                    }
                    break;
                default:
                    break;
            }
        }catch (Throwable e){
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Rebuilds the related-content block from themeInfoModelList: each section gets a text header,
     * and its type string "1" to "7" picks the item layout for its dataList entries. A section
     * with no type is added with only its text; a typed section with no items is dropped entirely.
     * Every item click goes to onActivityViewClick with its section and item.
     */
    private void initRelationView() {
        ll_relation.removeAllViews();
        for(final ThemeInfoModel themeInfoModel : themeInfoModelList){
            View view_relevant = LayoutInflater.from(this).inflate(R.layout.layout_item_theme, null);
            TextView txv_content = (TextView)view_relevant.findViewById(R.id.txv_content);
            txv_content.setText(TextUtils.isEmpty(themeInfoModel.getContent())?"":themeInfoModel.getContent().trim());
            LinearLayout ll_relevant_item = (LinearLayout)view_relevant.findViewById(R.id.ll_relevant_item);

            if(TextUtils.isEmpty(themeInfoModel.getType())) {
                ll_relation.addView(view_relevant);
                continue;
            }

            ll_relevant_item.removeAllViews();
            // continue skips the addView at the end of the loop, so empty typed sections never
            // appear.
            if(themeInfoModel.getDataList() == null || themeInfoModel.getDataList().size() == 0)continue;

            View view;
            switch (themeInfoModel.getType()){
                case "1":
                    for(ThemeRelevantModel themeRelevantModel : themeInfoModel.getDataList()){
                        view = LayoutInflater.from(this).inflate(R.layout.layout_item_theme_recipe, null);
                        TextView txv_recipe = (TextView)view.findViewById(R.id.txv_recipe);
                        TextView txv_describe = (TextView)view.findViewById(R.id.txv_describe);

                        ImageView imgv_recipe = (ImageView)view.findViewById(R.id.imgv_recipe);
                        // Recipe and theme items without an image get the default drawable; the
                        // video, activity and course layouts below load the URL as given.
                        if(!TextUtils.isEmpty(themeRelevantModel.getImageUrl())){
                            GlideUtils.load(themeRelevantModel.getImageUrl(), imgv_recipe);
                        }else {
                            imgv_recipe.setImageResource(R.drawable.default_0);
                        }
                        txv_recipe.setText(TextUtils.isEmpty(themeRelevantModel.getName())?"":themeRelevantModel.getName());
                        if(TextUtils.isEmpty(themeRelevantModel.getCatalogName())){
                            txv_describe.setVisibility(View.GONE);
                        }else {
                            txv_describe.setText(themeRelevantModel.getCatalogName());
                            txv_describe.setVisibility(View.VISIBLE);
                        }

                        view.setTag(themeRelevantModel);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ThemeRelevantModel themeRelevantModel = (ThemeRelevantModel)v.getTag();
                                onActivityViewClick(themeInfoModel,themeRelevantModel);
                            }
                        });
                        ll_relevant_item.addView(view);
                    }
                    break;
                case "2":
                    for(ThemeRelevantModel themeRelevantModel : themeInfoModel.getDataList()){
                        view = LayoutInflater.from(this).inflate(R.layout.layout_item_theme_theme, null);
                        TextView txv_theme = (TextView)view.findViewById(R.id.txv_theme);
                        ImageView imgv_theme = (ImageView)view.findViewById(R.id.imgv_theme);
                        if(!TextUtils.isEmpty(themeRelevantModel.getImageUrl())){
                            GlideUtils.load(themeRelevantModel.getImageUrl(), imgv_theme);
                        }else {
                            imgv_theme.setImageResource(R.drawable.default_0);
                        }
                        txv_theme.setText(TextUtils.isEmpty(themeRelevantModel.getName())?"":themeRelevantModel.getName());

                        view.setTag(themeRelevantModel);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ThemeRelevantModel themeRelevantModel = (ThemeRelevantModel)v.getTag();
                                onActivityViewClick(themeInfoModel,themeRelevantModel);
                            }
                        });
                        ll_relevant_item.addView(view);
                    }
                    break;
                case "3":
                    for(ThemeRelevantModel themeRelevantModel : themeInfoModel.getDataList()){
                        view = LayoutInflater.from(this).inflate(R.layout.layout_item_theme_video, null);
                        TextView txv_video = (TextView)view.findViewById(R.id.txv_video);
                        ImageView imgv_video = (ImageView)view.findViewById(R.id.imgv_video);
                        TextView txv_describe = (TextView)view.findViewById(R.id.txv_describe);
                        GlideUtils.load(themeRelevantModel.getImageUrl(), imgv_video);
                        txv_video.setText(TextUtils.isEmpty(themeRelevantModel.getName())?"":themeRelevantModel.getName());
                        txv_describe.setText(themeRelevantModel.getVideoLength() +"/＃"+ themeRelevantModel.getCatalogName());

                        view.setTag(themeRelevantModel);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ThemeRelevantModel themeRelevantModel = (ThemeRelevantModel)v.getTag();
                                onActivityViewClick(themeInfoModel,themeRelevantModel);
                            }
                        });
                        ll_relevant_item.addView(view);
                    }
                    break;
                case "4":
                    for(ThemeRelevantModel themeRelevantModel : themeInfoModel.getDataList()){

                        view = LayoutInflater.from(this).inflate(R.layout.layout_item_theme_activity, null);
                        TextView txv_activity = (TextView)view.findViewById(R.id.txv_activity);
                        ImageView imgv_activity = (ImageView)view.findViewById(R.id.imgv_activity);
                        TextView txv_comment = (TextView)view.findViewById(R.id.txv_comment);
                        txv_comment.setText("已有"+themeRelevantModel.getCommentCount() +"人参与讨论");

                        GlideUtils.load(themeRelevantModel.getImageUrl(), imgv_activity);
                        txv_activity.setText(TextUtils.isEmpty(themeRelevantModel.getName())?"":themeRelevantModel.getName());

                        view.setTag(themeRelevantModel);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ThemeRelevantModel themeRelevantModel = (ThemeRelevantModel)v.getTag();
                                onActivityViewClick(themeInfoModel,themeRelevantModel);
                            }
                        });
                        ll_relevant_item.addView(view);
                    }
                    break;
                case "5":
                    for(ThemeRelevantModel themeRelevantModel : themeInfoModel.getDataList()){

                        view = LayoutInflater.from(this).inflate(R.layout.layout_item_theme_course, null);
                        TextView txv_course = (TextView)view.findViewById(R.id.txv_course);
                        ImageView imgv_course = (ImageView)view.findViewById(R.id.imgv_course);
                        TextView txv_state = (TextView)view.findViewById(R.id.txv_state);
                        TextView txv_activityPrice = (TextView)view.findViewById(R.id.txv_activityPrice);
                        TextView txv_price = (TextView)view.findViewById(R.id.txv_price);

                        GlideUtils.load(themeRelevantModel.getImageUrl(), imgv_course);
                        txv_course.setText(TextUtils.isEmpty(themeRelevantModel.getName())?"":themeRelevantModel.getName());

                        // A non-empty activity price shows it with the original price struck
                        // through, plus a state label: an activity price parsing to 0, e.g.
                        // "0.00", gets the free label, any other number, e.g. "9.9", the discount
                        // label. A non-numeric price throws NumberFormatException, caught by the
                        // handler in aidHandleMessage.
                        if(!TextUtils.isEmpty(themeRelevantModel.getActivityPrice())){
                            txv_state.setVisibility(View.VISIBLE);
                            txv_activityPrice.setText("¥ " + themeRelevantModel.getActivityPrice());
                            txv_price.setText("¥ "+ themeRelevantModel.getPrice());
                            txv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            txv_price.setVisibility(View.VISIBLE);

                            if(!TextUtils.isEmpty(themeRelevantModel.getActivityPrice())){
                                if(Double.valueOf(themeRelevantModel.getActivityPrice()) == 0){
                                    txv_state.setText("限时免费");
                                }else {
                                    txv_state.setText("限时折扣");
                                }
                            }
                        }else {
                            txv_state.setVisibility(View.GONE);
                            txv_price.setVisibility(View.GONE);
                        }


                        view.setTag(themeRelevantModel);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ThemeRelevantModel themeRelevantModel = (ThemeRelevantModel)v.getTag();
                                onActivityViewClick(themeInfoModel,themeRelevantModel);
                            }
                        });
                        ll_relevant_item.addView(view);
                    }
                    break;
                case "6":
                case "7":
                    for(ThemeRelevantModel themeRelevantModel : themeInfoModel.getDataList()){
                        view = LayoutInflater.from(this).inflate(R.layout.layout_item_theme_url, null);
                        TextView txv_url = (TextView)view.findViewById(R.id.txv_url);
                        TextView txv_click = (TextView)view.findViewById(R.id.txv_click);
                        // txv_url shows the section's extContent, and both text views open the
                        // same item.
                        txv_url.setText(TextUtils.isEmpty(themeInfoModel.getExtContent())?"":themeInfoModel.getExtContent());
                        txv_click.setTag(themeRelevantModel);
                        txv_url.setTag(themeRelevantModel);
                        txv_click.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ThemeRelevantModel themeRelevantModel = (ThemeRelevantModel)v.getTag();
                                onActivityViewClick(themeInfoModel,themeRelevantModel);
                            }
                        });
                        txv_url.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ThemeRelevantModel themeRelevantModel = (ThemeRelevantModel)v.getTag();
                                onActivityViewClick(themeInfoModel,themeRelevantModel);
                            }
                        });
                        ll_relevant_item.addView(view);
                    }
                    break;
                default:
                    break;
            }
            ll_relation.addView(view_relevant);
        }
    }

    /**
     * On API 19 and up the status bar is made translucent, so its height is measured here for init
     * to push the back button below it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_theme);
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            statusBarHeight = tintManager.getConfig().getStatusBarHeight();
        }
        init();
    }

    /**
     * Binds the bottom bar views, inflates the list header and binds its views, sets up the list,
     * then runs the setup steps in order. activity is assigned before initpopupWindow, which reads
     * a color through it.
     */
    void init() {
        try {
            backLayout = (ImageButton) findViewById(R.id.backLayout);
            comment = (TextView) findViewById(R.id.comment);
            shareLayout = (ImageView) findViewById(R.id.shareLayout);
            favButton = (ImageView) findViewById(R.id.favButton);
            favicon = (ImageView) findViewById(R.id.favicon);
            mTitle = (TextView) findViewById(R.id.mTitle);

            bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);

            no_internet = (RelativeLayout) findViewById(R.id.no_internet);
            pullToRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.pullToRefreshRecyclerView);

            activity = this;
            growingIO = GrowingIO.getInstance();
            growingIO.setPageGroup(this,"Android_theme_detail");

            // Registers this screen for cross-screen refreshes under key 35; onDestroy removes the
            // registration with the same key.
            Global.mAppMgr.setActivtyDataRefreshListener(this, 35);


            headView = LayoutInflater.from(this).inflate(
                    R.layout.layout_details_theme_head, null);

            videoLayout = (RelativeLayout) headView.findViewById(R.id.videoLayout);
            itemImageView = (WebImageView) headView.findViewById(R.id.itemImageView);
            playButton = (ImageView) headView.findViewById(R.id.img_play);
            name = (TextView) headView.findViewById(R.id.txv_tittle);
            makeTime = (TextView) headView.findViewById(R.id.txt_time);
            clickCount = (TextView) headView.findViewById(R.id.txt_search_count);
            attention = (TextView) headView.findViewById(R.id.tv_attention);
            titleeval = (RelativeLayout) headView.findViewById(R.id.titleeval);

            pgcLayout = (RelativeLayout) headView.findViewById(R.id.pgcLayout);
            pgcIcon = (ImageView) headView.findViewById(R.id.pgcIcon);
            pgcname = (TextView) headView.findViewById(R.id.pgcname);
            pgcinfo = (TextView) headView.findViewById(R.id.pgcinfo);

            webviewLayout = (LinearLayout) headView.findViewById(R.id.webviewLayout);

            ll_relation = (LinearLayout) headView.findViewById(R.id.ll_relation);
            ll_fav = (LinearLayout) headView.findViewById(R.id.ll_fav);
            rclv_fav = (RecyclerView) headView.findViewById(R.id.rclv_fav);

            ll_product = (LinearLayout) headView.findViewById(R.id.ll_product);
            productListView = (MyListView) headView.findViewById(R.id.productListView);
            ll_all = (LinearLayout) headView.findViewById(R.id.ll_all);
            txv_all = (TextView) headView.findViewById(R.id.txv_all);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(linearLayoutManager);
            pullToRefreshRecyclerView.setOnRefreshListener(this);
            nothingLayout = (RelativeLayout) headView.findViewById(R.id.nothingLayout);

            playButton.setOnClickListener(this);
            backLayout.setOnClickListener(this);
            favicon.setOnClickListener(this);

            comment.setOnClickListener(this);
            favButton.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            pgcLayout.setOnClickListener(this);
            attention.setOnClickListener(this);
            itemImageView.setOnClickListener(this);
            ll_all.setOnClickListener(this);

            ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
            // Makes the cover area square, as tall as the screen is wide.
            lp.height = Global.mScreenWidth;
            videoLayout.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams rclvlp = rclv_fav.getLayoutParams();
            // Recommendation strip height is half the screen width plus a fixed dimension; e.g. a
            // 1080 px wide screen with the dimension at 210 px gives 540 + 210 = 750 px.
            rclvlp.height = Global.mScreenWidth/2 + (int)getResources().getDimension(R.dimen.heihgt_70dp);
            rclv_fav.setLayoutParams(rclvlp);
            LinearLayoutManager hotManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            rclv_fav.setLayoutManager(hotManager);

            RelativeLayout.LayoutParams backLayoutLp = (RelativeLayout.LayoutParams)backLayout.getLayoutParams();
            // Pushes the back button down by the status bar height measured in onCreate, which is
            // 0 below API 19.
            backLayoutLp.topMargin =  backLayoutLp.topMargin + statusBarHeight;

            initUpTop();
            initWebView();
            initpopupWindow();
            initData();
            getReportList();
            ShareSDK.initSDK(this);

        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }
    /**
     * Reads the theme from the intent, either a full SearchModel under DATA or an id under ID, and
     * finishes with a toast when neither is usable. It pushes the id onto the visit stack, creates
     * the adapters with the shared header view, draws what the intent model allows and starts the
     * detail, related-content and product requests; comments wait for the detail reply.
     */
    private void initData(){
        try{
            commentId = getIntent().getStringExtra(COMMENTID);

            mModel = (SearchModel) getIntent().getSerializableExtra(DATA);
            if (mModel == null) {
                // -1 is the default when ID is missing, so it doubles as the error marker.
                mId = getIntent().getIntExtra(ID, -1);
                if (mId == -1) {
                    NotifyMgr.showShortToast(getString(R.string.afferent_parameter_error));
                    finish();
                    return;
                }
            }else {
                mId = mModel.id;
            }
            integerList.add(String.valueOf(mId));
            List<CommentModel> commentlist = new ArrayList<>();
            adapter = new EvalDetailsAdapter(this, commentlist);
            // headView becomes the adapter's first item, which is why comment positions are
            // shifted by one elsewhere.
            adapter.setmHeaderView(headView);
            adapter.setMyListener(this);
            allproductModelList = new ArrayList<>();
            showProductModelList =  new ArrayList<>();
            productAdapter = new ThemeProductAdapter(this, new ArrayList<ProductModel>());
            favRecommendAdapter = new RecommendAdapter(this,new ArrayList<>(),0);
            rclv_fav.setAdapter(favRecommendAdapter);
            myScrollListener = new MyScrollListener();
            pullToRefreshRecyclerView.getRefreshableView().setAdapter(adapter);
            pullToRefreshRecyclerView.getRefreshableView().addOnScrollListener(myScrollListener);
            productListView.setAdapter(productAdapter);

            productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Items come from the clicked list's adapter, so they are entries of
                    // showProductModelList.
                    ProductModel pm = (ProductModel) parent.getAdapter().getItem(position);
                    if(pm != null){
                        Intent productIntent = new Intent(activity, ProductDetailsActivity_.class);
                        productIntent.putExtra("productdetails_data", pm);
                        activity.startActivity(productIntent);
                    }
                }
            });
            themeInfoModelList = new ArrayList<>();
            initView();
            getDetial();
            getRelContentList();
            getProductByRecipe();
        }catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Fills the header from mModel and syncs mId to it; with no model yet only the author block is
     * hidden. The author block is hidden for roleId 1; mainland users in simplified Chinese always
     * see it, others only when an image or a name is present, with a round default avatar when the
     * image URL is empty.
     */
    private void initView() throws Exception{
        if (mModel != null) {
            mId = mModel.id;
            MobclickAgent.onEvent(this, "详情-" + mModel.name);
            if (TextUtils.isEmpty(mModel.detailsUrl)) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(mModel.name)) {
                name.setText(mModel.name);
            }
            if (!TextUtils.isEmpty(mModel.title)) {
                mTitle.setText(mModel.title);
            }

            GlideUtils.load(mModel.imageUrl, itemImageView);

            clickCount.setText(String.format(getString(R.string.text_watch_num), String.valueOf(mModel.clickCount)));
            if(mModel.source!= null) {
                if ( mModel.source.roleId == 1) {
                    pgcLayout.setVisibility(View.GONE);
                } else {
                    if (Utils.getCheckModel().mainland ==1 && Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                        pgcLayout.setVisibility(View.VISIBLE);
                        if(TextUtils.isEmpty(mModel.source.authorImageUrl)) {
                            Glide.with(this).load(R.drawable.pgc_img_touxiang2).bitmapTransform(new CropCircleTransformation(this)).into(pgcIcon);
                        }else {
                            GlideUtils.loadCropCircle(mModel.source.authorImageUrl, R.drawable.pgc_img_touxiang2,pgcIcon);
                        }
                        pgcname.setText(TextUtils.isEmpty(mModel.source.authorName)? String.valueOf(""):  mModel.source.authorName);
                        pgcinfo.setText(TextUtils.isEmpty(mModel.source.authorSummary)? String.valueOf(""): mModel.source.authorSummary);

                    } else if (Utils.getCheckModel().mainland ==1 && Utils.getCheckModel().regionCode.equals("156") && Global.LANGUAGE_TYPE.equals("simplified_chinese")) {
                        pgcLayout.setVisibility(View.VISIBLE);
                        if(TextUtils.isEmpty(mModel.source.authorImageUrl)) {
                            Glide.with(this).load(R.drawable.pgc_img_touxiang2).bitmapTransform(new CropCircleTransformation(this)).into(pgcIcon);
                        }else {
                            GlideUtils.loadCropCircle(mModel.source.authorImageUrl, R.drawable.pgc_img_touxiang2,pgcIcon);
                        }
                        pgcname.setText(TextUtils.isEmpty(mModel.source.authorName)? String.valueOf(""):  mModel.source.authorName);
                        pgcinfo.setText(TextUtils.isEmpty(mModel.source.authorSummary)? String.valueOf(""): mModel.source.authorSummary);

                    } else if(TextUtils.isEmpty(mModel.source.authorImageUrl) && TextUtils.isEmpty(mModel.source.authorName)) {
                        pgcLayout.setVisibility(View.GONE);
                    } else {
                        pgcLayout.setVisibility(View.VISIBLE);

                        if(TextUtils.isEmpty(mModel.source.authorImageUrl)){
                            Glide.with(this).load(R.drawable.pgc_img_touxiang2).bitmapTransform(new CropCircleTransformation(this)).into(pgcIcon);
                        }else {
                            GlideUtils.loadCropCircle(mModel.source.authorImageUrl, R.drawable.pgc_img_touxiang2,pgcIcon);
                        }
                        pgcname.setText(TextUtils.isEmpty(mModel.source.authorName)? String.valueOf(""):  mModel.source.authorName);
                        pgcinfo.setText(TextUtils.isEmpty(mModel.source.authorSummary)? String.valueOf(""): mModel.source.authorSummary);
                    }
                    initAttentionButtonStatus(mModel.source.isAttention);
                }
            }
        } else {
            pgcLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Tags the page for GrowingIO with the theme id and title; any error is ignored.
     */
    void sendGrowingIO(){
        try {
            if(mModel != null){
                growingIO.setPS1( this, String.valueOf( mModel.id));
                growingIO.setPS2( this, mModel.title );
            }
        }catch (Throwable e){

        }
    }
    /**
     * Creates the floating top button as a non-focusable popup; tapping it scrolls to the top and
     * hides it, and MyScrollListener decides when it shows.
     */
    private void initUpTop(){
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.new_upupup);
        pop = new PopupWindow(iv,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, false);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pullToRefreshRecyclerView.getRefreshableView().scrollToPosition(0);
                if(pop != null && pop.isShowing()){
                    pop.dismiss();
                }
            }
        });
    }
    /**
     * Builds the theme body web view on the application context and places it in the header's
     * webviewLayout. Caching is off so each load fetches the page, JavaScript and DOM storage are
     * on for the page's scripts, and the bridge object is exposed to them as myJsf.
     */
    private void initWebView() {
        try {
            mWebView = new CustomWebview(getApplicationContext());

            settings = mWebView.getSettings();

            settings.setUseWideViewPort(true);

            if (Build.VERSION.SDK_INT >= 21) {
                // Compatibility mode lets the page load some plain HTTP content inside an HTTPS
                // page on API 21 and up.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);

            settings.setBlockNetworkImage(false);
            settings.setBlockNetworkLoads(false);
            settings.setLoadWithOverviewMode(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            mWebView.setOnScrollDirectionListener(this);
            mWebView.addJavascriptInterface(new MyJsfJavaScriptInterface(),
                    "myJsf");
            mWebView.setWebViewClient(webViewClient);
            mWebView.setWebChromeClient(webChromeClient);
            webviewLayout.removeAllViews();
            webviewLayout.addView(mWebView);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }
    /**
     * Builds the full-screen share sheet; every button routes through aidHandleMessage by its view
     * id, and touches outside the content close it through the touch interceptor.
     */
    private void initpopupWindow() {
        try {
            // 构造出PopupWindow对象，并指定要显示的View
            View view = LayoutInflater.from(this).inflate(
                    R.layout.layout_lesson_detail_share, null);
            view.findViewById(R.id.wechatButton).setOnClickListener(this);
            view.findViewById(R.id.sinaButton).setOnClickListener(this);
            view.findViewById(R.id.qzoneButton).setOnClickListener(this);
            view.findViewById(R.id.copyButton).setOnClickListener(this);
            view.findViewById(R.id.wechatqButton).setOnClickListener(this);
            view.findViewById(R.id.qqButton).setOnClickListener(this);
            view.findViewById(R.id.cancelButton).setOnClickListener(this);
            view.findViewById(R.id.facebookButton).setOnClickListener(this);
            view.findViewById(R.id.layout).setOnClickListener(this);
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置动画效果
            popupWindow.setAnimationStyle(R.style.Animation_AppCompat_Dialog);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(
                    activity.getResources().getColor(R.color.popup_window_bg)));

            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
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
     * true shows the followed state and disables the button, so a followed author cannot be
     * followed again from here; false restores the clickable follow button.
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
     * Dialog offering reply or report for one comment, with report hidden when isSys is true.
     * Reply needs a login and targets the top-level comment, using the parent when commentModel is
     * a reply. The label prefers nickname over username, and an image-only comment shows a
     * placeholder text.
     */
    private void showReplyOrReport(final CommentModel parentCommentModel,final CommentModel commentModel,boolean isSys){
        LayoutInflater inflater = LayoutInflater.from(this);
        final AlertDialog repyDialog = new AlertDialog.Builder(this).create();
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_reply_dialog,null);
        TextView txv_user =(TextView)linearLayout.findViewById(R.id.txv_user);
        TextView txv_comment =(TextView)linearLayout.findViewById(R.id.txv_comment);
        if(isSys){
            linearLayout.findViewById(R.id.txv_report).setVisibility(View.GONE);
        }
        String name;
        if (!TextUtils.isEmpty(commentModel.user.getNickName())) {
            name = commentModel.user.getNickName();
        } else {
            name = commentModel.user.getUserName();
        }
        txv_user.setText(name + " : ");
        if(TextUtils.isEmpty(commentModel.content) && commentModel.images != null && commentModel.images.size() >0){
            txv_comment.setText(getString(R.string.comment_image));
        } else {
            txv_comment.setText(commentModel.content);
        }

        linearLayout.findViewById(R.id.txv_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repyDialog.cancel();
                if (Global.currentAccountModel == null) {
                    AppMgr.login(DetailsThemeActivity.this);
                    NotifyMgr.showShortToast(getString(R.string.details_no_login));
                } else {
                    Intent writeIntent = new Intent(DetailsThemeActivity.this, WriteActivity_.class);
                    writeIntent.putExtra(DATA, mModel);
                    if(parentCommentModel == null){
                        writeIntent.putExtra("comment",commentModel);
                    } else {
                        writeIntent.putExtra("comment",parentCommentModel);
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
     * Lists the report reasons and sends the chosen reason code for commentModel. The ListView
     * height is set by measuring every row and adding the dividers between rows; e.g. four rows of
     * 120 px with 2 px dividers give 480 + 3 × 2 = 486 px. Nothing is shown while the reason list
     * has not arrived.
     */
    private void showReportDialog(final CommentModel commentModel){
        LayoutInflater inflater = LayoutInflater.from(this);
        final AlertDialog rReportListDialog = new AlertDialog.Builder(this).create();
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_report_list_dialog,null);
        ListView lv_report =(ListView)linearLayout.findViewById(R.id.lv_report);
        lv_report.setAdapter(reportCateAdapter);
        int totalHeight = 0;
        View listItem;
        if(reportCateAdapter != null) {
            for (int i = 0; i < reportCateAdapter.getCount(); i++) {
                listItem = reportCateAdapter.getView(i, null, lv_report);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            // list height: items plus the dividers between them
            ViewGroup.LayoutParams lp = lv_report.getLayoutParams();
            lp.height = totalHeight + (lv_report.getDividerHeight() * (reportCateAdapter.getCount() - 1));
            lv_report.setLayoutParams(lp);
            lv_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    rReportListDialog.cancel();
                    setCommentReport(commentModel,reportCateModelList.get(position).getCode());
                }
            });

            rReportListDialog.setView(linearLayout);

            rReportListDialog.show();
        }
    }

    /**
     * Requests the theme detail for mId; the reply is handled under details_refresh_type, which
     * also starts the comment load.
     */
    private void getDetial() {
        showProgressDialog();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", mId);
        sendHttp(new TypeReference<SearchModel>() {
        }.getType(), Comm.details, map, details_refresh_type);
    }
    /**
     * Requests the related sections for mId; the reply is handled under
     * relContentList_more_refresh_type.
     */
    private void getRelContentList(){
        showProgressDialog();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", mId);
        sendHttp(new TypeReference<List<ThemeInfoModel>>() {
        }.getType(), Comm.relH5ContentList, map, relContentList_more_refresh_type);
    }
    /**
     * Favorite check, add and delete all send the theme id under the recipeId key with the account
     * credentials; replies land in the matching favorite cases of aidHandleMessage.
     */
    private void getIsFavStatus(){
        HashMap<String, Object> favMap = new HashMap<>();
        favMap.put("recipeId", mId);
        favMap.put("username", Global.currentAccountModel.getUserName());
        favMap.put("password", Global.currentAccountModel.getPassword());
        sendHttp(new TypeReference<String>() {
        }.getType(), Comm.ifFavorite, favMap, if_favorite_refresh_type);
    }
    private void saveFavStatus(){
        HashMap<String, Object> favMap = new HashMap<>();
        favMap.put("recipeId", mId);
        favMap.put("username", Global.currentAccountModel.getUserName());
        favMap.put("password", Global.currentAccountModel.getPassword());
        sendHttp(new TypeReference<String>() {
        }.getType(), Comm.addFavorite, favMap, add_favorite_refresh_type);
    }
    private void delFavStatus(){
        HashMap<String, Object> favMap = new HashMap<>();
        favMap.put("recipeId", mId);
        favMap.put("username", Global.currentAccountModel.getUserName());
        favMap.put("password", Global.currentAccountModel.getPassword());
        sendHttp(null, Comm.delFavorite, favMap, del_favorite_refresh_type);
    }

    /**
     * Products are requested only when isOnlineRetailers is true; otherwise no request is sent and
     * the product block is left as it is.
     */
    private void getProductByRecipe(){
        if(DaydayCookApplication.isOnlineRetailers()) {
            showProgressDialog();
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("recipeId", mId);
            sendHttp(new TypeReference<List<ProductModel>>() {
            }.getType(), Comm.getProductByRecipe, map, getProductByRecipe_network_refresh_type);
        }
    }

    /**
     * Requests recommendations, with credentials when logged in; the reply fills the horizontal
     * strip under fav_list_refresh_type.
     */
    private void getFavList(){
        HashMap<String, Object> recommendMap = new HashMap<>();

        if(Global.currentAccountModel != null){
            recommendMap.put("username", Global.currentAccountModel.getUserName());
            recommendMap.put("password", Global.currentAccountModel.getPassword());
        }
        sendHttp(new TypeReference<ChoiceModel>(){}.getType(), Comm.queryRecommendAll,recommendMap, fav_list_refresh_type);
    }

    /**
     * Fetches the report reasons once from init, with no parameters.
     */
    private void getReportList(){
        HashMap<String, Object> map = new HashMap<String, Object>();
        sendHttp(new TypeReference<List<ReportCateModel>>() {
        }.getType(), Comm.allReason, map, allReason_list_refresh_type);
    }

    /**
     * Plain paging: the first-page type resets currentPage to 0, and any other type moves to the
     * next page before sending; e.g. after page 0, two pull-ups request pages 1 and 2. A failed
     * next page rolls currentPage back in the reply handler.
     */
    private void  getCommentList(int type) {
        showProgressDialog();
        final HashMap<String, Object> map = new HashMap<String, Object>();
        if (Global.currentAccountModel != null) {
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
            map.put("uid",Global.currentAccountModel.getId());
        }
        map.put("recipeId", mId);
        if(type == commentlist_refresh_type) {
            currentPage = 0;
        } else {
            currentPage ++;
        }
        map.put("currentPage", currentPage);
        map.put("pageSize", PAGE_SIZE);
        sendHttp(new TypeReference<List<CommentModel>>() {
        }.getType(), Comm.commentList, map, type);
    }

    /**
     * Paging around one comment: the first load sends only commentId and the server picks the
     * page; load-earlier steps currentPage down and pull-up steps comentPageNo up, each with
     * PAGE_SIZE. E.g. a first reply of page 3 leads to earlier pages 2, 1, 0 and later pages 4, 5.
     */
    private void  getCommentListById(int type) {
        showProgressDialog();
        final HashMap<String, Object> map = new HashMap<String, Object>();
        if (Global.currentAccountModel != null) {
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
            map.put("uid",Global.currentAccountModel.getId());
        }

        if(type == commentlist_refresh_type){
            map.put("commentId", commentId);
        }else if(type == commentlist_more_refresh_type ){
            currentPage -- ;
            map.put("pageSize", PAGE_SIZE);
            map.put("currentPage", currentPage);
        }else if(type == commentlist_add_refresh_type) {
            comentPageNo ++ ;
            map.put("pageSize", PAGE_SIZE);
            map.put("currentPage", comentPageNo);
        }
        map.put("recipeId", mId);
        sendHttp(new TypeReference<List<CommentModel>>() {
        }.getType(), Comm.commentList, map, type);
    }

    /**
     * Follows the theme's author; it needs mModel.source and a logged-in account, and the Boolean
     * reply sets the button state.
     */
    private void setAttention() {
        showProgressDialog();
        HashMap<String, Object> pgcMap = new HashMap<>();
        pgcMap.put("sysUserId", mModel.source.authorId);
        pgcMap.put("uid", Global.currentAccountModel.getId());
        sendHttp(new TypeToken<Boolean>() {
        }.getType(), Comm.pgcattention, pgcMap, attention_type);
    }

    /**
     * Reports a comment with the chosen reason code and an empty comment text; the reporter's uid
     * is added only when logged in.
     */
    private void setCommentReport(CommentModel commentModel, String code){

        final HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("userId", commentModel.user.getId());
        map.put("id", commentModel.id);
        map.put("type", "4");
        if (Global.currentAccountModel != null) {
            map.put("uid", Global.currentAccountModel.getId());
        }
        map.put("code", code);
        map.put("comment", "");

        sendHttp(null, Comm.commentdo, map, comment_report_refresh_type);
    }

    @Override
    public void onLikeButtonClick(CommentModel commentModel, boolean likestate) {
        if (Global.currentAccountModel == null) {
            AppMgr.login(this);
            NotifyMgr.showShortToast(getString(R.string.details_no_login));
        } else {
            showProgressDialog();
            likeCommentModel = commentModel;
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("uid",Global.currentAccountModel.getId());
            map.put("commentId", commentModel.id);
            if (likestate) {
                sendHttp(null, Comm.commentunlike, map, comment_likestate_false);
            } else {
                sendHttp(null, Comm.commentlike, map, comment_likestate_true);
            }
        }
    }

    @Override
    public void onFirstXZTranslate(CommentModel commentModel) {
        commentModel.isVisabledFirstReply = 1;
        if (TextUtils.isEmpty(commentModel.firstReplyContent)) {
            displayCommentModel = commentModel;
            HashMap<String, Object> map = new HashMap<String, Object>();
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
            HashMap<String, Object> map = new HashMap<String, Object>();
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
    public void onReplyClick(CommentModel commentModel,int pos) {
        if (Global.currentAccountModel == null) {
            AppMgr.login(this);
            NotifyMgr.showShortToast(getString(R.string.details_no_login));
        } else {
            Intent writeIntent = new Intent(this, WriteActivity_.class);
            writeIntent.putExtra(DATA, mModel);
            writeIntent.putExtra("comment",commentModel);
            startActivity(writeIntent);
        }
    }

    @Override
    public void onSecondReplyClick(CommentModel commentModel, CommentModel secondCommentModel) {
    }

    @Override
    public void refreshMoreComment() {
        getCommentListById(commentlist_more_refresh_type);
    }

    @Override
    public void onCommentClick(final CommentModel parentCommentModel, final CommentModel commentModel, boolean isSys) {
        showReportDialog(commentModel);
    }

    @Override
    public void onScrollUp() {
    }

    @Override
    public void onScrollDown() {
    }

    @Override
    public void onScrollClose() {
    }

    @Override
    public void onPrevious() {

    }

    @Override
    public void onNext() {

    }

    /**
     * Only action code 9 posts the success message; the post moves the toast and score request
     * onto the handler.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (i == 9) {
            aidsendMessage(toast_rerfresh_type, getString(R.string.details_share_success));
        }
    }

    /**
     * Share errors are logged and turned into a failure toast through the handler.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUtils.e(TAG, throwable);
        aidsendMessage(toast_rerfresh_false_type, getString(R.string.details_share_fail));

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * Pull-down always returns to plain paging from page 0 by clearing commentId.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        currentPage = 0;
        commentId = "";
        getCommentList(commentlist_refresh_type);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if(comentPageNo == 0){
            getCommentList(commentlist_add_refresh_type);
        } else {
            getCommentListById(commentlist_add_refresh_type);
        }

    }

    /**
     * The back key pops the visit stack as the back button does: with ids left, the previous theme
     * is reloaded in place and the key is consumed. With none left it reloads mOldId and returns
     * when one is set, or else notifies other screens and finishes. An already empty stack falls
     * through to the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(integerList != null && integerList.size() > 0){
                integerList.remove(String.valueOf(mId));
                if(integerList.size() == 0){
                    if(mOldId != 0){
                        mId = mOldId;
                        mOldId = 0 ;
                        getDetial();
                        getRelContentList();
                        return false;
                    }
                    Global.mAppMgr.refreshActivityData(new int[]{4, 10, 8, 11, 14, 13},
                            new int[]{103, 103, 111, 102, 106, 109},
                            new Object[]{mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id, mModel == null ? mId : mModel.id,mModel == null ? mId : mModel.id, null});
                    finish();
                    return false;
                }
                // The new top of the stack becomes mId; e.g. ["12","40"] after removing 40 shows
                // theme 12 again.
                mId = Integer.valueOf(integerList.get(integerList.size()-1));
                pullToRefreshRecyclerView.getRefreshableView().scrollToPosition(0);
                comentPageNo = 0;
                getDetial();
                getRelContentList();
                getProductByRecipe();
                getCommentList(commentlist_refresh_type);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * A new intent switches this screen to another theme by id and pushes it onto the stack; a
     * missing id finishes the screen with a toast.
     */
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
                getDetial();
                getRelContentList();
                getCommentList(commentlist_refresh_type);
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


    /**
     * Releases the web view and floating button, and removes the scroll listener and the
     * cross-screen refresh registration made in init.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mWebView!= null) {
            mWebView.destroy();
        }
        if(pop != null && pop.isShowing()){
            pop.dismiss();
            pop = null;
        }
        pullToRefreshRecyclerView.getRefreshableView().removeOnScrollListener(myScrollListener);
        Global.mAppMgr.setActivtyDataRefreshListener(null, 35);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9527 && resultCode == 9527) {
            pullToRefreshRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager lm = (LinearLayoutManager) pullToRefreshRecyclerView.getRefreshableView().getLayoutManager();
                    lm.scrollToPositionWithOffset(0, -titleeval.getTop());
                }
            });
            favicon.setTag(true);
            favicon.setImageResource(R.drawable.tabcomment_on);
        }
    }

    @Override
    public void onActivityViewClick(ThemeInfoModel themeInfoModel, ThemeRelevantModel themeRelevantModel) {

        if(!TextUtils.isEmpty(themeInfoModel.getType())){
            Intent intent = new Intent();
            switch (themeInfoModel.getType()){
                case "1":
                    intent.setClass(this,DetailsRecipeActivity.class);
                    intent.putExtra("ids", themeRelevantModel.getId());
                    startActivity(intent);
                    break;
                case "2":
                    mId = themeRelevantModel.getId();
                    itemImageView.setImageResource(R.drawable.default_0);
                    integerList.add(String.valueOf(themeRelevantModel.getId()));
                    pullToRefreshRecyclerView.getRefreshableView().scrollToPosition(0);
                    comentPageNo = 0;
                    getDetial();
                    getRelContentList();
                    getProductByRecipe();
                    getCommentList(commentlist_refresh_type);
                    break;
                case "3":
                    intent.setClass(this,VideoDetailsActivity.class);
                    intent.putExtra("ids", themeRelevantModel.getId());
                    startActivity(intent);
                    break;
                case "4":
                    if("activity_shequ".equals(themeRelevantModel.getCode())){
                        intent.setClass(this,ActiveDetailsShowPicActivity.class);
                        intent.putExtra("ids", themeRelevantModel.getId());
                        startActivity(intent);
                    } else {
                        intent.setClass(this,ActiveDetailsActivity.class);
                        intent.putExtra("ids",themeRelevantModel.getId());
                        startActivity(intent);
                    }
                    break;
                case "5":
                    intent.setClass(this,CookingClassDetailsActivity.class);
                    intent.putExtra("courseId", themeRelevantModel.getId());
                    startActivity(intent);
                    break;
                case "6":
                    if(TextUtils.isEmpty(themeRelevantModel.getRelUrl())){
                        NotifyMgr.showShortToast("url is empty");
                    } else {
                        Intent intent1 = new Intent(this, LoadUrl3Activity_.class);
                        intent1.putExtra("PGC_RECUIT_URL", themeRelevantModel.getRelUrl());
                        intent1.putExtra("TITLE", themeInfoModel.getExtContent());
                        startActivity(intent1);
                    }
                    break;
                case "7":
                    if(TextUtils.isEmpty(themeRelevantModel.getRelUrl())){
                        NotifyMgr.showShortToast("url is empty");
                    } else {
                        Intent intent1 = new Intent(this, LoadUrlActivity_.class);
                        intent1.putExtra("url", themeRelevantModel.getRelUrl());
                        intent1.putExtra("title", themeInfoModel.getExtContent());
                        startActivity(intent1);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Shows the floating top button whenever the list can still scroll up and hides it at the top;
     * any scroll of more than 30 px resets favicon from its comment state.
     */
    class MyScrollListener extends RecyclerView.OnScrollListener {
        public MyScrollListener() {
            super();
        }

        @SuppressLint("NewApi")
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, final int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if(pop != null && recyclerView.canScrollVertically(-1)){
                // x is 30 px from the right edge; y adds the bottom bar height, pop.getHeight(),
                // which returns the WRAP_CONTENT value -2 given at construction, and 40; e.g. a
                // 150 px bar gives 188 px.
                pop.showAtLocation(bottomLayout,Gravity.RIGHT | Gravity.BOTTOM,30,bottomLayout.getHeight() + pop.getHeight() + 40);
            }else if(pop != null && pop.isShowing()){
                pop.dismiss();
            }

        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if(Math.abs(dy)> 30 && favicon.getTag() != null && (boolean)favicon.getTag()){
                favicon.setImageResource(R.drawable.tabcomment);
                favicon.setTag(false);
            }
        }
    }


    /**
     * Methods the body page calls through the myJsf bridge. They run on a WebView background
     * thread, so the in-place theme switch goes through aidsendMessage to reach the views.
     */
    private class MyJsfJavaScriptInterface {
        @JavascriptInterface
        public void openSignPage() {
            Intent intent = new Intent(DetailsThemeActivity.this, SignH5Activity_.class);
            startActivity(intent);

        }

        @JavascriptInterface
        public void linkRecipeDtl(int id) {
            if (id != 0) {
                Intent intent = new Intent(DetailsThemeActivity.this, DetailsRecipeActivity.class);
                intent.putExtra("ids", id);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void linkRecipeDtl(int id, int type) {
            switch (type){
                case 1:
                    if(mModel != null ){
                        mOldId = mModel.id;
                    }else {
                        mOldId = mId;
                    }
                    mId = id;
                    aidsendMessage(load_new_details_theme,true);
                    break;
                case 2:
                    Intent intent = new Intent(DetailsThemeActivity.this, ProductDetailsActivity_.class);
                    intent.putExtra("productdetails_id", String.valueOf(id));
                    startActivity(intent);
                    break;
                default:
                    intent = new Intent(DetailsThemeActivity.this, DetailsRecipeActivity.class);
                    intent.putExtra("ids", id);
                    startActivity(intent);
                    break;
            }


        }

        @JavascriptInterface
        public void linkAllComment() {
            if (Global.currentAccountModel == null) {
                AppMgr.login(DetailsThemeActivity.this);
                NotifyMgr.showShortToast(getString(R.string.details_no_login));
            } else {
                Intent commentIntent = new Intent(DetailsThemeActivity.this, EvalListActivity_.class);
                commentIntent.putExtra(DATA, mModel);
                startActivity(commentIntent);
                hideCustomProgressDialog();
                hideProgressDialog();
            }
        }

        @JavascriptInterface
        public void linkCommentImg(String imgPaths, int index) {
            String[] images = imgPaths.split(",");

            if(images!= null && images.length >0){
                ArrayList<String>imageList = new ArrayList<>();
                for(int i = 0;i<images.length;i++){
                    imageList.add(images[i]);
                }
                Intent intent = new Intent(DetailsThemeActivity.this, PhotoPagerActivity.class);
                intent.putExtra("current_item", index);
                intent.putExtra("photos", imageList);
                intent.putExtra("show_delete", false); // if show  menu delete
                startActivity(intent);
            }
        }
        @JavascriptInterface
        public void reloadPage(){
            try {
                if(!TextUtils.isEmpty(failUrl)) {
                    mWebView.loadUrl(failUrl);
                } else {
                    getDetial();
                    getRelContentList();
                }
            }catch (Throwable e){
                LogUtils.e(TAG,e);
            }
        }

    }
}
