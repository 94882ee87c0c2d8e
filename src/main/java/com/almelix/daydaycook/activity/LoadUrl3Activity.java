/*
 * Shows a web page passed in by intent inside a WebView and lets the user share a link to it
 * through several ShareSDK platforms or copy the link. init reads the extras, builds the share
 * link, sets up the WebView and the share popup, then loads the page. Popup buttons, menu items,
 * share results and network replies all come back as integer codes to aidHandleMessage, which
 * picks the action. The page can call back into Java through a script bridge, and Java can call
 * page scripts through javascript: URLs.
 */
package com.almelix.daydaycook.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SignInfoModel;
import com.almelix.daydaycook.model.SysNotifyModel;
import com.almelix.daydaycook.ui.CustomWebview;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.util.CRequest;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.almelix.daydaycook.widget.CheatsDialog;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pgc_recuit_h5)
public class LoadUrl3Activity extends BaseActivity implements PlatformActionListener, CustomWebview.OnScrollDirectionListener {
    /**
     * The int constants below are message codes for aidHandleMessage, whose switch also matches
     * R.id values, so each code must stay distinct from those ids.
     */
    private static final String TAG = LoadUrl3Activity.class.getName();
    /**
     * Intent extra keys; PGC_URL and TITLE are read as strings, IS_COUPON_SHARE as a boolean
     * defaulting to false, SHARE_IMG as the share image URL.
     */
    public static final String PGC_URL = "PGC_RECUIT_URL";
    public static final String TITLE = "TITLE";
    public static final String IS_COUPON_SHARE = "IS_COUPON_SHARE";
    public static final String SHARE_IMG = "SHARE_IMG";
    private static final int toast_rerfresh_type = 100;
    private static final int sign_network_refresh_type = 101;
    private static final int signinfo_network_refresh_type = 102;
    public static final int page_data_refresh_type = 103;
    public static final int webview_reload_refresh_type = 104;
    private static final int signinfo1_network_refresh_type = 105;
    private static final int diss_network_refresh_type = 106;

    @ViewById
    View bottomView;
    @ViewById
    TextView mTitle;
    @ViewById
    Toolbar toolbar;
    @ViewById
    CustomWebview mWebView;
    @ViewById
    LinearLayout webviewLayout;

    PopupWindow popupWindow;
    WebSettings settings;
    private String url;
    private String title;
    private String failUrl = "";
    /**
     * Bundled asset page loaded in place of any page that fails to load.
     */
    private String errorUrl = "file:///android_asset/error.html";
    /**
     * Default share title and description; the title also stands in for the page title when the
     * intent gives none.
     */
    String shareTitle = "日日煮送福利";
    String shareDes ="快来领，手慢无";
    String shareImg="";
    /**
     * Built in init, either from the coupon share page or from the page URL plus an isShare flag.
     */
    String shareUrl="";
    private boolean isCouponShare=false;

    private SysNotifyModel snm;

    /**
     * Each branch runs inside one catch-all, so any exception, such as a null account in the sign
     * branches, is logged and dropped instead of closing the activity.
     */
    @Override
    public void aidHandleMessage(int type, Object obj) {
        try {
            switch (type) {
                // Both the cancel button and the full-screen background view close the popup.
                case R.id.cancelButton:
                case R.id.layout:
                    if (popupWindow.isShowing()) popupWindow.dismiss();
                    break;
                // The share menu item toggles the popup, anchored to the bottom of the screen.
                case R.id.shareButton:
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAtLocation(bottomView, Gravity.BOTTOM, 0, 0);
                    }
                    break;
                case R.id.wechatButton://微信好友

                    // Each platform branch fills that platform's ShareParams from the share
                    // fields, sets this activity as the result listener, shares, then closes the
                    // popup.
                    String wechaturl = shareUrl;
                    Wechat.ShareParams wechatSp = new Wechat.ShareParams();
                    wechatSp.setShareType(Platform.SHARE_WEBPAGE);//微信分享链接类型,这里分享链接
                    wechatSp.setTitle(shareTitle);  //标题
                    wechatSp.setText(shareDes);
                    wechatSp.setImageUrl(shareImg);
                    wechatSp.setUrl(wechaturl);   //网友点进链接后，可以看到网页
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(this); // 设置分享事件回调
                    // 执行图文分享
                    wechat.share(wechatSp);
                    if (popupWindow.isShowing()) popupWindow.dismiss();
                    break;
                case R.id.wechatqButton://微信朋友圈

                    String wmurl = shareUrl;
                    WechatMoments.ShareParams wm = new WechatMoments.ShareParams();
                    wm.setShareType(Platform.SHARE_WEBPAGE);//微信分享链接类型,这里分享链接
                    wm.setTitle(shareTitle);  //标题
                    wm.setText(shareDes);
                    wm.setImageUrl(shareImg);
                    wm.setUrl(wmurl);   //网友点进链接后，可以看到网页
                    Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                    wechatMoments.setPlatformActionListener(this); // 设置分享事件回调
                    // 执行图文分享
                    wechatMoments.share(wm);
                    if (popupWindow.isShowing()) popupWindow.dismiss();
                    break;
                // Weibo gets no separate link field, so the title and URL are joined into one
                // text.
                case R.id.sinaButton://新浪微博
                    String shareUrl1 = shareUrl;
                    SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                    String shareText = shareTitle + shareUrl1;
                    LogUtils.info("text leng ==>" + shareText.length());
                    sp.setText(shareText);
                    sp.setImageUrl(shareImg);
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    weibo.setPlatformActionListener(this); // 设置分享事件回调
                    // 执行图文分享
                    weibo.share(sp);
                    if (popupWindow.isShowing()) popupWindow.dismiss();
                    break;
                case R.id.qqButton://QQ
                    String qqurl = shareUrl;

                    QQ.ShareParams sp2 = new QQ.ShareParams();
                    sp2.setTitle(shareTitle);
                    sp2.setTitleUrl(qqurl); // 标题的超链接
                    sp2.setImageUrl(shareImg);
                    sp2.setText(shareDes);
                    sp2.setSite(qqurl);
                    sp2.setSiteUrl(qqurl);
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(this); // 设置分享事件回调
                    qq.SSOSetting(false);
                    qq.share(sp2);
                    if (popupWindow.isShowing()) popupWindow.dismiss();
                    break;
                case R.id.qzoneButton://QQ空间
                    String qzoneurl = shareUrl;

                    QZone.ShareParams sp3 = new QZone.ShareParams();
                    sp3.setTitle(shareTitle);
                    sp3.setTitleUrl(qzoneurl); // 标题的超链接
                    sp3.setImageUrl(shareImg);
                    sp3.setText(shareDes);
                    sp3.setSite(qzoneurl);
                    sp3.setSiteUrl(qzoneurl);
                    Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                    qzone.setPlatformActionListener(this); // 设置分享事件回调
                    qzone.share(sp3);
                    if (popupWindow.isShowing()) popupWindow.dismiss();
                    break;
                // Unlike the other branches, the Facebook title is the page title from the intent,
                // or the default share title when none was given.
                case R.id.facebookButton://facebook

                    String facebookurl = shareUrl;
                    Facebook.ShareParams fb = new Facebook.ShareParams();
                    fb.setShareType(Platform.SHARE_WEBPAGE);//分享链接
                    fb.setTitle(title);  //标题
                    fb.setText(shareDes);
                    fb.setImageUrl(shareImg);
                    fb.setUrl(facebookurl);   //网友点进链接后，可以看到网页
                    Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
                    facebook.setPlatformActionListener(this); // 设置分享事件回调
                    // 执行图文分享
                    facebook.share(fb);
                    if (popupWindow.isShowing()) popupWindow.dismiss();
                    break;
                case R.id.copyButton://复制链接
                    Utils.copy(shareUrl, LoadUrl3Activity.this);
                    NotifyMgr.showShortToast(getString(R.string.details_url_copy_prompt));
                    if (popupWindow.isShowing()) popupWindow.dismiss();
                    break;
                case toast_rerfresh_type://提示
                    NotifyMgr.showShortToast(String.valueOf(obj));
                    break;
                // Network replies arrive under code 1; both progress dialogs are hidden before the
                // null check so they close even when no reply object comes back.
                case 1://网络请求返回
                    hideProgressDialog();
                    hideCustomProgressDialog();
                    if (obj == null) {
                        return;
                    }
                    ResponseModel responseModel = (ResponseModel) obj;
                    // On a non-"200" code the data field is shown as the error text.
                    if (responseModel.code.equals("200")) {
                        switch (responseModel.type) {
                            // Reply to the request sent from the diss_network_refresh_type branch;
                            // the dialog shows the activity text only when hasActivity is set,
                            // otherwise an empty string.
                            case signinfo_network_refresh_type:
                                String des = "";
                                if (responseModel.data != null) {
                                    SignInfoModel signInfos = (SignInfoModel) responseModel.data;
                                    if (signInfos.hasActivity) {
                                        des = signInfos.activityExperience;
                                    }
                                }
                                CheatsDialog faceBookdialog = new CheatsDialog(this, des);
                                faceBookdialog.show();
                                break;
                            case signinfo1_network_refresh_type:
                                if (responseModel.data != null) {
                                    SignInfoModel signInfos = (SignInfoModel) responseModel.data;
                                    // Only a coupon count of exactly 6 runs the page's ani_two
                                    // script; any other count does nothing.
                                    if (signInfos.couponCount == 6) {
                                        mWebView.loadUrl("javascript:ani_two()");
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                    }
                    break;
                // Loads the sign page for the current account by appending its id to
                // Comm.signhtml, so Global.currentAccountModel must be set.
                case page_data_refresh_type://刷新页面
                    mWebView.loadUrl(Comm.signhtml + Global.currentAccountModel.id);
                    break;
                case webview_reload_refresh_type://重新加载
                    mWebView.reload();
                    break;
                // Sends the sign info request tagged signinfo_network_refresh_type, which the code
                // 1 branch matches on responseModel.type, and shows the dialog that branch hides.
                case diss_network_refresh_type://获取签到信息
                    HashMap<String, Object> signMap = new HashMap<>();
                    signMap.put("uid", Global.currentAccountModel.id);
                    sendHttp((new TypeReference<SignInfoModel>() {
                    }).getType(), Comm.signInfo, signMap, signinfo_network_refresh_type);
                    showProgressDialog();
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Sets the status bar translucent on every version, and from KitKat on tints the status and
     * navigation bars transparent, so page content can draw behind the bars.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSystemBar(false);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);//设置效果
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(getResources().getColor(R.color.transparent));
        }

    }

    @AfterViews
    void init() {
        try {
            url = getIntent().getStringExtra(PGC_URL);
            title = getIntent().getStringExtra(TITLE);
            if (TextUtils.isEmpty(title)) title = shareTitle;
            shareImg= getIntent().getStringExtra(SHARE_IMG);
            isCouponShare=getIntent().getBooleanExtra(IS_COUPON_SHARE,false);

            // For coupon shares the query of the page URL is parsed and only prizeId is kept; for
            // example, a prizeId of 42 gives Comm.ip plus
            // "page/h5/sign/coupon_share.html?isShare=1&prizeId=42".
            if(isCouponShare){
                HashMap<String,String> map= (HashMap<String, String>) CRequest.URLRequest(url);
                shareUrl=Comm.ip+"page/h5/sign/coupon_share.html?isShare=1&prizeId="+map.get("prizeId");
            }else{
                shareUrl = url + "&isShare=1";
            }

            // With no URL there is nothing to show, so the activity closes before any view or
            // WebView setup.
            if (TextUtils.isEmpty(url)) {
                finish();
                return;
            }
            LogUtils.e(TAG+"%%%%%",url);
            // The toolbar's own title is cleared because the title is shown in the separate mTitle
            // view; its navigation icon closes the activity.
            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }
                );
            }
            if (!TextUtils.isEmpty(title)) {
                mTitle.setText(title);
            }
            // Registers for data refresh calls from the app manager under key 34; onDestroy clears
            // the same key.
            Global.mAppMgr.setActivtyDataRefreshListener(this, 34);
            // WebView and popup setup come before initData because the first load relies on the
            // clients and bridge set in initWebView.
            initUi();
            initData();
            ShareSDK.initSDK(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    void initUi() {
        try {
            initWebView();
            initpopupWindow();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * The progress dialog opened here is closed by onPageFinished or when progress reaches 100.
     */
    void initData() {
        try {
            mWebView.loadUrl(url);
            showProgressDialog();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * The annotation covers the mixed content call, which only runs from Lollipop on.
     */
    @TargetApi(21)
    private void initWebView() {
        try {
            mWebView.setVisibility(View.VISIBLE);
            settings = mWebView.getSettings();
            // JavaScript must stay on for the javascript: calls and for the bridge exposed to the
            // page as window.activity.
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "activity");
            //自适应屏幕
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setDomStorageEnabled(true);
            // From Lollipop on, HTTP resources are let load inside HTTPS pages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            mWebView.setWebViewClient(webViewClient);
            mWebView.setWebChromeClient(webChromeClient);
            // The activity registers for scroll direction events, but its callbacks below are
            // empty.
            mWebView.setOnScrollDirectionListener(this);
            mWebView.setScrollContainer(false);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }

    }

    /**
     * Empty bodies that the scroll listener interface requires; no direction or paging event
     * changes anything.
     */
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
     * Shared client that keeps navigation inside this view and swaps failed loads for the error
     * page.
     */
    WebViewClient webViewClient = new WebViewClient() {
        // Every link the page follows is loaded in this same WebView, and the progress dialog
        // shows again until that load finishes.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            showProgressDialog();
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.e("fffffff", url.toString());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgressDialog();
        }

        // The failing URL is stored in failUrl before the bundled error page replaces the view's
        // content.
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.info("failingUrl==>" + failingUrl);
            failUrl = failingUrl;
            view.loadUrl(errorUrl);
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // A second place to close the dialog, so it also closes when progress reaches 100
            // before onPageFinished fires.
            if (newProgress == 100) {
                hideProgressDialog();
            }
        }
    };

    private class MyJavaScriptInterface {

        @JavascriptInterface
        public void linkCouponList() {
            try {
                Global.mAppMgr.refreshActivityData(20, 102, "2");
                Intent intent = new Intent(LoadUrl3Activity.this, TabActivity_.class);
                startActivity(intent);
            } catch (Throwable e) {
                LogUtils.e(TAG, e);
            }
        }
    }

    /**
     * Builds the full-screen share popup; this activity is the click listener for each button and
     * the background view, so clicks reach aidHandleMessage by view id.
     */
    private void initpopupWindow() {
        try {
            View menuView = LayoutInflater.from(this).inflate(R.layout.layout_lesson_detail_share, null);
            menuView.findViewById(R.id.wechatButton).setOnClickListener(this);
            menuView.findViewById(R.id.sinaButton).setOnClickListener(this);
            menuView.findViewById(R.id.qzoneButton).setOnClickListener(this);
            menuView.findViewById(R.id.copyButton).setOnClickListener(this);
            menuView.findViewById(R.id.wechatqButton).setOnClickListener(this);
            menuView.findViewById(R.id.qqButton).setOnClickListener(this);
            menuView.findViewById(R.id.cancelButton).setOnClickListener(this);
            menuView.findViewById(R.id.facebookButton).setOnClickListener(this);
            menuView.findViewById(R.id.layout).setOnClickListener(this);

            popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.AnimBottom);
            popupWindow.setFocusable(true);
            // A background drawable is set so the focusable popup can be dismissed by outside
            // touches and the back key, which some PopupWindow versions only honour when a
            // background exists.
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_window_bg)));
            // A touch outside the popup window dismisses it and consumes the event; other touches
            // pass through to the popup's views.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lesson_detail_menu, menu);
        return true;
    }

    /**
     * Every menu item, including the share button, is passed by id to aidHandleMessage and
     * reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        aidsendMessage(item.getItemId(), item);
        return true;
    }

    /**
     * Only action code 9 leads to the success toast; any other action is just logged.
     */
    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> hashMap) {
        LogUtils.info("===" + action);
        if (action == 9) {
            aidsendMessage(toast_rerfresh_type, getString(R.string.details_share_success));
        }

    }

    /**
     * Any share error logs the throwable and shows the failure toast through the toast message
     * code.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        LogUtils.info("onError===>" + platform + "===" + action);
        LogUtils.e(TAG, throwable);
        aidsendMessage(toast_rerfresh_type, getString(R.string.details_share_fail));
    }

    /**
     * A cancelled share does nothing.
     */
    @Override
    public void onCancel(Platform platform, int action) {

    }

    /**
     * Clears the refresh listener under the same key 34 used in init, so the app manager no longer
     * calls this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Global.mAppMgr.setActivtyDataRefreshListener(null, 34);
    }

}
