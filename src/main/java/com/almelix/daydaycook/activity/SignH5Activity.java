/*
 * Hosts the sign-in web page in a WebView and connects it to native screens, dialogs and a share
 * sheet. The page calls native code through the "jsf" JavaScript interface. Its methods either
 * start activities directly or post message codes that aidHandleMessage switches on. Network
 * requests made there return as code 1 carrying a ResponseModel, whose type matches the code given
 * to sendHttp and picks the follow-up dialog or page script. Options-menu item ids and share-sheet
 * button ids reach the same switch, which builds per-platform share parameters; share outcomes
 * return through the PlatformActionListener callbacks as toast messages. init runs after view
 * injection, lays out around the translucent status bar, prepares the WebView and popup, loads the
 * page and registers with Global.mAppMgr under 34, which onDestroy clears.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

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
import com.almelix.daydaycook.model.SignRuleModle;
import com.almelix.daydaycook.ui.CustomWebview;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.NetUtil;
import com.almelix.daydaycook.util.Utils;
import com.almelix.daydaycook.widget.CheatsDialog;
import com.almelix.daydaycook.widget.NewStyleCustomDialog;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 签到页面
 */
@EActivity(R.layout.activity_sign_h5)
public class SignH5Activity extends BaseActivity implements PlatformActionListener, CustomWebview
        .OnScrollDirectionListener {

    private static final String TAG = SignH5Activity.class.getName();
    @ViewById
    WebView mWebView;
    PopupWindow popupWindow;
    WebSettings settings;
    /**
     * Message codes handled by aidHandleMessage. They share one switch with the literals 1 and
     * 7259 and with resource ids such as R.id.shareButton, so a new code must differ from every
     * other case label there.
     */
    private static final int toast_rerfresh_type = 100;
    private static final int sign_network_refresh_type =101;
    private static final int signinfo_network_refresh_type = 102;
    /**
     * Public, so code outside this class can post a page reload with the current account id or a
     * plain WebView reload.
     */
    public static final int page_data_refresh_type = 103;
    public static final int webview_reload_refresh_type = 104;
    /**
     * Appears only as a ResponseModel.type in the response branch, where it may trigger the page's
     * ani_two animation.
     */
    private static final int signinfo1_network_refresh_type = 105;
    /**
     * Request code for the sign-info dialog. Its request is sent with
     * signinfo_network_refresh_type as the response type, so the reply lands in that branch.
     */
    private static final int diss_network_refresh_type = 106;
    /**
     * Request and response pair for the sign rules dialog: 107 sends the request, and the reply
     * comes back typed 108.
     */
    private static final int sign_introduce_network_refresh_type = 107;
    private static final int result_sign_introduce_network_refresh_type = 108;
    @ViewById
    LinearLayout webviewLayout;

    @ViewById
    RelativeLayout no_internet;

    private String errorUrl = "file:///android_asset/error.html";
    @ViewById
    Toolbar toolbar;

    @ViewById
    FrameLayout fl_ac;


    /**
     * Central dispatcher for network results, toasts, share-sheet buttons, menu items and page
     * reloads. The whole switch sits in one Throwable catch, so any failure here is only logged,
     * such as a null account or a popup that was never built.
     */
    @Override
    public void aidHandleMessage(int what, Object obj) {
        try {
            switch (what) {

                // Both progress dialogs are hidden before the code check, so a failed request
                // still clears the spinner. A non-"200" code shows String.valueOf(data) as a toast
                // and stops.
                case 1:
                    // 网络请求结果
                    hideProgressDialog();
                    hideCustomProgressDialog();
                    if (obj != null) {
                        ResponseModel responseModel = (ResponseModel) obj;
                        if (!responseModel.code.equals("200")) {
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                            return;
                        }
                        switch (responseModel.type) {
                            // The dialog always opens. It shows activityExperience only when
                            // hasActivity is true, and an empty string when data is null or there
                            // is no activity.
                            case signinfo_network_refresh_type: {
                                String des = "";
                                if (responseModel.data != null) {
                                    SignInfoModel signInfoModel = (SignInfoModel) responseModel.data;
                                    if (signInfoModel.hasActivity) {
                                        des = signInfoModel.activityExperience;
                                    }
                                }

                                CheatsDialog cheatsDialog = new CheatsDialog(SignH5Activity.this, des);
                                cheatsDialog.show();
                                break;
                            }
                            case signinfo1_network_refresh_type:
                                if (responseModel.data != null) {
                                    SignInfoModel signInfoModel = (SignInfoModel) responseModel.data;
                                    // Only a couponCount of exactly 6 runs the page's ani_two
                                    // script; any other count leaves the page unchanged.
                                    if (signInfoModel.couponCount == 6) {
                                        mWebView.loadUrl("javascript:ani_two()");
                                    }
                                }
                                break;
                            case result_sign_introduce_network_refresh_type:
                                if (responseModel.data != null) {
                                    SignRuleModle signRuleModle = (SignRuleModle) responseModel.data;
                                    // The rule text is HTML, rendered through Html.fromHtml into a
                                    // cancelable dialog. A null or empty rule shows nothing.
                                    if (!TextUtils.isEmpty(signRuleModle.getScoreRule())) {
                                        CharSequence sds = Html.fromHtml(signRuleModle.getScoreRule());
                                        NewStyleCustomDialog nscd = new NewStyleCustomDialog(this, sds, "签到说明");
                                        nscd.setCancelable(true);
                                        nscd.show();
                                    }
                                }
                                break;
                        }
                    }
                    break;
                // Share callbacks post here. A null obj would show the text "null".
                case toast_rerfresh_type:
                    NotifyMgr.showShortToast(String.valueOf(obj));
                    break;
                // Reached from the options menu with the item id as the code. A second press
                // dismisses the open sheet instead of showing it again; the sheet is anchored to
                // the bottom of bottomView.
                case R.id.shareButton:
                    if (this.popupWindow.isShowing()) {
                        this.popupWindow.dismiss();
                        return;
                    }
                    // 显示窗口
                    this.popupWindow.showAtLocation(bottomView, Gravity.BOTTOM, 0, 0);
                    break;
                // The popup's root layout and its cancel button both just close the sheet.
                case R.id.layout:
                case R.id.cancelButton:
                    if (this.popupWindow.isShowing()) {
                        this.popupWindow.dismiss();
                    }
                    break;

                // The Weibo params get only text and an image, so the link is appended to the
                // title to form one text, and its length is logged.
                case R.id.sinaButton:
                    String sinalurl = Comm.signsharehtml;
                    cn.sharesdk.sina.weibo.SinaWeibo.ShareParams sinaSp = new SinaWeibo.ShareParams();

                    String str = shareTitle + sinalurl;
                    LogUtils.info("text leng ==>" + str.length());
                    sinaSp.setText(str);
                    sinaSp.setImageUrl(Comm.signShareimg);

                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    weibo.setPlatformActionListener(this);
                    weibo.share(sinaSp);
                    if (this.popupWindow.isShowing()) {
                        this.popupWindow.dismiss();
                    }
                    break;
                // Shares as a web page card: title, description, image and the sign share link as
                // the target URL.
                case R.id.wechatButton:

                    String wechaturl = Comm.signsharehtml;
                    cn.sharesdk.wechat.friends.Wechat.ShareParams wechatSp = new Wechat
                            .ShareParams();
                    wechatSp.setShareType(Platform.SHARE_WEBPAGE);
                    wechatSp.setTitle(shareTitle);
                    wechatSp.setText(shareDes);
                    wechatSp.setImageUrl(Comm.signShareimg);
                    wechatSp.setUrl(wechaturl);

                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(this);
                    wechat.share(wechatSp);
                    if (this.popupWindow.isShowing()) {
                        this.popupWindow.dismiss();
                    }
                    break;
                case R.id.wechatqButton:

                    String wechatMomenturl = Comm.signsharehtml;
                    cn.sharesdk.wechat.moments.WechatMoments.ShareParams wechatMomentSp =
                            new WechatMoments.ShareParams();
                    wechatMomentSp.setShareType(Platform.SHARE_WEBPAGE);

                    wechatMomentSp.setTitle(shareTitle);
                    wechatMomentSp.setText(shareDes);
                    wechatMomentSp.setImageUrl(Comm.signShareimg);
                    wechatMomentSp.setUrl(wechatMomenturl);

                    Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    wechatMoment.setPlatformActionListener(this);
                    wechatMoment.share(wechatMomentSp);
                    if (this.popupWindow.isShowing()) {
                        this.popupWindow.dismiss();
                    }
                    break;
                // Copies the share link to the clipboard and confirms it with a toast.
                case R.id.copyButton:

                    Utils.copy(Comm.signsharehtml, this);
                    NotifyMgr.showShortToast(getString(R.string.details_url_copy_prompt));
                    if (this.popupWindow.isShowing()) {
                        this.popupWindow.dismiss();
                    }
                    break;

                // QQ takes the link in three places: title URL, site and site URL. SSO is turned
                // off for this share.
                case R.id.qqButton:
                    String qqurl = Comm.signsharehtml;
                    QQ.ShareParams qqSp = new QQ.ShareParams();

                    qqSp.setTitle(shareTitle);

                    qqSp.setTitleUrl(qqurl);
                    qqSp.setImageUrl(Comm.signShareimg);

                    qqSp.setText(shareDes);
                    qqSp.setSite(qqurl);
                    qqSp.setSiteUrl(qqurl);

                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(this); // 设置分享事件回调
                    qq.SSOSetting(false);
                    qq.share(qqSp);
                    if (this.popupWindow.isShowing()) {
                        this.popupWindow.dismiss();
                    }
                    break;

                // The same field layout as QQ, without the SSO setting.
                case R.id.qzoneButton:

                    String qzoneurl = Comm.signsharehtml;
                    QZone.ShareParams qzoneSp = new QZone.ShareParams();

                    qzoneSp.setTitle(shareTitle);
                    qzoneSp.setTitleUrl(qzoneurl);
                    qzoneSp.setImageUrl(Comm.signShareimg);
                    qzoneSp.setText(shareDes);
                    qzoneSp.setSite(qzoneurl);
                    qzoneSp.setSiteUrl(qzoneurl);

                    Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                    qzone.setPlatformActionListener(this); // 设置分享事件回调

                    qzone.share(qzoneSp);

                    if (this.popupWindow.isShowing()) {
                        this.popupWindow.dismiss();
                    }
                    break;
                case R.id.facebookButton:

                    String facebookurl = Comm.signsharehtml;
                    Facebook.ShareParams facebookSp = new Facebook.ShareParams();
                    facebookSp.setShareType(Platform.SHARE_WEBPAGE);

                    facebookSp.setTitle(shareTitle);
                    facebookSp.setText(shareDes);
                    facebookSp.setImageUrl(Comm.signShareimg);
                    facebookSp.setUrl(facebookurl);

                    Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
                    facebook.setPlatformActionListener(this);
                    facebook.share(facebookSp);
                    if (this.popupWindow.isShowing()) {
                        this.popupWindow.dismiss();
                    }
                    break;

                // Unlike initData, this does not check for a null account; a null account throws
                // and the outer catch only logs it.
                case page_data_refresh_type:
                    LogUtils.e(TAG, "Global.currentAccountModel.id=" + Global.currentAccountModel.id);
                    mWebView.loadUrl(Comm.signhtml + Global.currentAccountModel.id + "&ver=" +
                            Global.getVersionName());
                    break;
                case webview_reload_refresh_type:
                    mWebView.reload();
                    break;
                // Asks the server for the rules under code "sign_daily". The progress dialog shown
                // here stays up until the response branch hides it.
                case sign_introduce_network_refresh_type:
                    HashMap<String, Object> param2 = new HashMap<>();
                    param2.put("code", "sign_daily");
                    sendHttp(new TypeReference<SignRuleModle>() {
                    }.getType(), Comm.signInfo, param2, result_sign_introduce_network_refresh_type);
                    showProgressDialog();
                    break;
                // Sends the current account id as uid. The reply opens the CheatsDialog in the
                // signinfo_network_refresh_type branch.
                case diss_network_refresh_type:
                    /*
                     * 获取弹窗内容
                     */
                    HashMap<String, Object> param1 = new HashMap<>();
                    param1.put("uid", Global.currentAccountModel.id);
                    sendHttp(new TypeReference<SignInfoModel>() {
                    }.getType(), Comm.signInfo, param1, signinfo_network_refresh_type);
                    showProgressDialog();
                    break;
                // Reloads the page through initData. This case has no named constant in this
                // class.
                case 7259:
                    initData();
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }


    @ViewById
    View bottomView;

    WebViewClient webViewClient = new WebViewClient() {


        // Keeps only URLs whose host equals the host of Comm.signhtml, ignoring case, inside the
        // WebView. Any other URL, or one with no host, goes to the system ACTION_VIEW; a failure
        // there, such as no app to open it, is only logged. Returning true consumes the
        // navigation.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!isSignPageHost(url)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                return true;
            }
            // A sign-page URL shows the progress dialog, is loaded explicitly into the view, and
            // then returns the superclass result.
            showProgressDialog();
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            hideProgressDialog();
        }

        // On a load error, the page and toolbar are hidden and the no_internet layout is shown.
        // onProgressChanged reverses this.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String
                failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);

            SignH5Activity.this.mWebView.setVisibility(View.INVISIBLE);
            toolbar.setVisibility(View.INVISIBLE);
            no_internet.setVisibility(View.VISIBLE);

        }
    };
    /**
     * 自定义webChromeClient
     */
    WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100% the dialog closes. The page and toolbar come back only when NetUtil reports
            // state 0 or 1; any other state keeps the no_internet layout showing.
            if (newProgress == 100) {
                hideProgressDialog();//关闭dialog
                int state = NetUtil.getNetWorkState(SignH5Activity.this);
                if (state == 1 || state == 0) {
                    SignH5Activity.this.mWebView.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);
                    no_internet.setVisibility(View.GONE);
                }

            }
        }
    };

    /**
     * setSystemBar(false) runs before super.onCreate. The translucent status bar is set only on
     * KitKat and newer, and initStatus lays out around it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSystemBar(false);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The order matters. Insets are applied first, then the toolbar with a back arrow that
     * finishes the activity. The WebView clients and popup are built before initData loads the
     * page. initStatus runs outside the try, so its failures are not caught here.
     */
    @AfterViews
    void init() {
        initStatus();
        try {
            //初始化toolbar
            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
                toolbar.setNavigationOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            Global.mAppMgr.setActivtyDataRefreshListener(this, 34);
            initUi();
            initData();
            initListener();
            ShareSDK.initSDK(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Lifts fl_ac by the status bar height so it runs under the translucent bar, and pushes the
     * toolbar down by the same height so it sits below the bar. With a 72px bar, fl_ac gets
     * topMargin -72 and the toolbar gets 72. The casts require a LinearLayout parent for fl_ac and
     * a FrameLayout parent for the toolbar.
     */
    void initStatus() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        final int barHeight = tintManager.getConfig().getStatusBarHeight();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fl_ac
                .getLayoutParams();
        layoutParams.topMargin = -barHeight;
        fl_ac.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) toolbar
                .getLayoutParams();
        layoutParams1.topMargin = barHeight;
        toolbar.setLayoutParams(layoutParams1);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        // enable navigation bar tint
        tintManager.setNavigationBarTintEnabled(true);
        // set a transparent tint color
        tintManager.setTintColor(getResources().getColor(R.color.transparent));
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
     * With an account, the URL is Comm.signhtml + id + "&ver=" + version; without one, "&ver="
     * follows signhtml directly. The progress dialog shown afterwards is hidden by onPageFinished
     * or by reaching 100% progress.
     */
    void initData() {
        try {
            if (Global.currentAccountModel != null) {
                mWebView.loadUrl(Comm.signhtml + Global.currentAccountModel.id + "&ver=" +
                        Global.getVersionName());
            } else {
                mWebView.loadUrl(Comm.signhtml + "&ver=" + Global.getVersionName());
            }

            showProgressDialog();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    void initListener() {
    }

    /**
     * A null url, or a URL without a host, counts as not the sign page, so it is opened outside
     * the WebView. If Comm.signhtml has no host, nothing matches.
     */
    private boolean isSignPageHost(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String signHost = Uri.parse(Comm.signhtml).getHost();
        return host != null && host.equalsIgnoreCase(signHost);
    }

    /**
     * JavaScript must be on for the jsf bridge and for the javascript: calls made from
     * aidHandleMessage. LOAD_NO_CACHE makes every load fetch the page from the network.
     */
    private void initWebView() {

        try {

            settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);

            settings.setLoadWithOverviewMode(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            // 　提供js与android 接口
            mWebView.addJavascriptInterface(new JsfJavaScriptInterface(),
                    "jsf");
            mWebView.setWebViewClient(webViewClient);
            mWebView.setWebChromeClient(webChromeClient);


        } catch (Throwable e) {
            LogUtils.e(TAG, e);

        }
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
     * Builds a full-screen share sheet whose buttons all use this activity as click listener.
     * Focusable plus a background drawable, and the touch interceptor on ACTION_OUTSIDE, let
     * touches outside the content dismiss it.
     */
    private void initpopupWindow() {
        try {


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
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.AnimBottom);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color
                    .popup_window_bg)));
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
        getMenuInflater().inflate(R.menu.sign_h5_menu, menu);
        return true;
    }

    /**
     * Every menu item id is posted unchanged as a message code, so a menu item acts only if its id
     * matches a case in aidHandleMessage, as R.id.shareButton does. Every selection is reported as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        aidsendMessage(item.getItemId(), item);
        return true;

    }

    /**
     * Only a completed share action shows the success toast; other completed actions are only
     * logged.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        LogUtils.info("===" + i);
        if (i == Platform.ACTION_SHARE) {
            aidsendMessage(toast_rerfresh_type, getString(R.string
                    .details_share_success));
        }
    }

    /**
     * Any platform error is logged and shown as the share-failed toast, whatever the action was.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUtils.info("onError===>" + platform + "===" + i);
        LogUtils.e(TAG, throwable);
        aidsendMessage(toast_rerfresh_type, getString(R.string.details_share_fail));
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * Title and description used by every share platform. Weibo uses only the title, joined to the
     * link.
     */
    String shareTitle = "快来日日煮签到，免费领好礼哟…";
    String shareDes = "我都参加了,你还不来么?";

    /**
     * Clears the registration made in init under the same id 34.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Global.mAppMgr.setActivtyDataRefreshListener(null, 34);
    }

    /**
     * Exposed to page scripts as "jsf". WebView calls these methods on its own thread, not the UI
     * thread, so popup passes its work on through aidsendMessage instead of touching views itself.
     */
    private class JsfJavaScriptInterface {
        /**
         * 未登录时，跳转到登录界面
         */
        @JavascriptInterface
        public void openLoginPage() {
            try {
                NotifyMgr.showShortToast(getResources().getString(R.string
                        .details_no_login));
                Global.mAppMgr.login(SignH5Activity.this);
            } catch (Throwable e) {
                LogUtils.e(TAG, e);
            }
        }

        /**
         * 我的风车页面
         */
        @JavascriptInterface
        public void openMyWindmillPage() {

            try {
                startActivity(new Intent(SignH5Activity.this, WindMillH5Activity.class));
            } catch (Throwable e) {
                LogUtils.e(TAG, e);
            }

        }

        /**
         * 弹窗信息：请求签到说明
         */
        @JavascriptInterface
        public void popup(String color, String title, String content, String buttonText,
                          String exitButtonText) {
            // All five arguments are ignored; the dialog text comes from the sign rules request
            // instead.
            try {
                aidsendMessage(sign_introduce_network_refresh_type, null);

            } catch (Throwable e) {
                LogUtils.e(TAG, e);

            }
        }

        /**
         * 打开兑换页面
         */
        @JavascriptInterface
        public void openConvertPage(String id, String type) {
            // Integer.valueOf throws on a null or non-numeric id, and unlike the other bridge
            // methods nothing here catches it. type "1" maps to 100, "2" to 110, and anything else
            // to 0. Request code 9527 is what onActivityResult checks.
            LogUtils.e("openConvertPage", "id={" + id + "},type={" + type + "}");
            Intent intent = new Intent(SignH5Activity.this, ExchangePrizesActivity.class);
            intent.putExtra("PRIZE_ID", Integer.valueOf
                    (id));
            intent.putExtra("EXCHAGE_OR_CERTIFICATE", 1);
            intent.putExtra("IS_NEED_WINDMILL", 1);//是否需要风车数
            int physical_or_virtual = 0;

            if ("1".equals(type)) {
                physical_or_virtual = 100;
            } else if ("2".equals(type)) {
                physical_or_virtual = 110;
            }
            intent.putExtra("PHYSICAL_OR_VIRTUAL",
                    physical_or_virtual);
            startActivityForResult(intent, 9527);
        }

        /**
         * 绑定手机号码
         */
        @JavascriptInterface
        public void openBindPhonePage() {
            try {
                startActivity(new Intent(SignH5Activity.this, BindPhoneActivity.class));
            } catch (Throwable e) {
                LogUtils.e(TAG, e);
            }
        }
    }

    /**
     * Any result for request 9527 reloads the page, whether the exchange succeeded or was
     * cancelled. Other request codes are ignored, and super is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //兑换产品之后，需要刷新h5页面的弹窗
        if (requestCode == 9527) {
            initData();
        }
    }
}
