/*
 * Shows a web page in a WebView and lets the user share the related activity through a bottom
 * popup of social platforms. init reads the URL, title and ActivityDetailsModel from the launching
 * Intent and derives shareUrl from the URL. It then configures the WebView and the popup,
 * initializes ShareSDK and loads the page last. Popup button ids, menu items, JavaScript bridge
 * calls and ShareSDK callbacks are all handled as codes in the one switch in aidHandleMessage.
 * failUrl links the WebView error handler to the page's reload request, and
 * myActivityDetailsModel, shareUrl and shareDes supply every share.
 */
package com.almelix.daydaycook.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

import com.almelix.daydaycook.DaydayCookApplication;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ActivityDetailsModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.ui.CustomWebview;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 加载url
 **/
@EActivity(R.layout.activity_load_url)
public class LoadProblemActivity extends BaseActivity implements CustomWebview.OnScrollDirectionListener, PlatformActionListener {
    private static final String TAG = LoadProblemActivity.class.getName();
    /**
     * These private codes share the aidHandleMessage switch with view ids and with the response
     * code 1, so their values must stay distinct from those. gain_score is not posted as a
     * message; it is the request type passed to sendHttp and compared against ResponseModel.type.
     */
    private static final int loadurl_refresh_type = 100;//刷新url
    private static final int linkRecipeDtl_refresh_type = 101;//跳往菜谱详情
    private static final int toast_rerfresh_type = 102;//分享成功/失败之后的提示
    private static final int gain_score = 103;//活动分享成功获得积分
    @ViewById
    TextView mTitle;
    @ViewById
    CustomWebview mWebView;
    WebSettings settings;
    String mUrl = "";
    String title = "";
    /**
     * Stays null until onReceivedError records a failing URL. reloadPage only acts once this holds
     * a non-empty value.
     */
    private String failUrl = null;
    /**
     * Set once in init from the loaded URL and used unchanged by every share and by the copy
     * button.
     */
    private String shareUrl;
    private PopupWindow popupWindow;
    /**
     * Local asset page that replaces any page that fails to load, except for unsupported-scheme
     * errors.
     */
    private String errorUrl = "file:///android_asset/error.html";//错误页面
    private static final String INJECTION_TOKEN = "**injection**";
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView txv_more;


    /**
     * Read from the Intent. The share popup can only be opened while this is non-null, so the
     * share cases below dereference it without checks.
     */
    private ActivityDetailsModel myActivityDetailsModel;
    /**
     * Comes from a fixed string resource in init, so every share uses the same description
     * whatever page is loaded.
     */
    private String shareDes;
    /**
     * Intent extra keys that callers must use when starting this activity; init reads all four.
     */
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String MODEL = "model";
    public static final String SHAREDES = "shareDes";

    @Override
    public void aidHandleMessage(int what, Object obj) {
        super.aidHandleMessage(what, obj);
        try {
            switch (what) {
                case R.id.sinaButton:
                    //分享到新浪微博
                    String sinalurl = shareUrl;
                    SinaWeibo.ShareParams sinaSp = new SinaWeibo.ShareParams();
                    // The name and link are joined with no separator. For example, a name "Cake"
                    // followed by shareUrl gives "Cake" with the URL appended directly.
                    String text = myActivityDetailsModel.name + sinalurl;
                    LogUtils.info("text leng ==>" + text.length());
                    sinaSp.setText(text);//分享文本
                    sinaSp.setImageUrl(myActivityDetailsModel.imageUrl);//分享图片
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    weibo.setPlatformActionListener(this);//参数是一个分享回调接口,若无此参数,则无法回调分享结果
                    weibo.share(sinaSp);//分享
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                // Unlike the WeChat Moments, QQ and QZone cases, this case runs no empty checks
                // and passes shareDes without truncation.
                case R.id.wechatButton:
                    //分享到微信好友
                    String wechaturl = shareUrl;
                    Wechat.ShareParams wechatSp = new Wechat.ShareParams();
                    wechatSp.setShareType(Platform.SHARE_WEBPAGE);//分享网页
                    wechatSp.setTitle(myActivityDetailsModel.name);//标题
                    wechatSp.setText(shareDes);//文本
                    wechatSp.setImageUrl(myActivityDetailsModel.imageUrl);//图片地址
                    wechatSp.setUrl(wechaturl);
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(this); // 设置分享事件回调,若无此参数,则无法回调分享结果
                    wechat.share(wechatSp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.wechatqButton:
                    //分享到微信朋友圈
                    String wechatMomenturl = shareUrl;
                    // The checks run in the order URL, title, image. The first empty value shows
                    // its own toast and returns with the popup still open.
                    if (TextUtils.isEmpty(wechatMomenturl)) {
                        NotifyMgr.showShortToast(getString(R.string.details_share_url_null_prompt));
                        return;
                    }
                    if (TextUtils.isEmpty(myActivityDetailsModel.name)) {
                        NotifyMgr.showShortToast(getString(R.string.details_share_title_null_prompt));
                        return;
                    }
                    if (TextUtils.isEmpty(myActivityDetailsModel.imageUrl)) {
                        NotifyMgr.showShortToast(getString(R.string.details_share_image_null_prompt));
                        return;
                    }
                    WechatMoments.ShareParams wechatMomentSp = new WechatMoments.ShareParams();
                    wechatMomentSp.setShareType(Platform.SHARE_WEBPAGE);//分享网页
                    wechatMomentSp.setTitle(myActivityDetailsModel.name);//标题
                    LogUtils.info("description length ==>" + myActivityDetailsModel.description.length());
                    // Null or empty text is passed as is. Longer than 600 characters keeps indices
                    // 0 to 598, so a 750-character description becomes its first 599 characters.
                    // Anything else is passed whole. The QQ and QZone cases repeat this rule.
                    if (TextUtils.isEmpty(shareDes)) {
                        wechatMomentSp.setText(shareDes);
                    } else if (shareDes.length() > 600) {
                        String str = TextUtils.substring(shareDes, 0, 599);
                        LogUtils.info("str===>" + str);
                        wechatMomentSp.setText(str);//文本
                    } else {
                        wechatMomentSp.setText(shareDes);
                    }
                    wechatMomentSp.setImageUrl(myActivityDetailsModel.imageUrl);//图片地址
                    wechatMomentSp.setUrl(wechatMomenturl);
                    Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    wechatMoment.setPlatformActionListener(this); // 设置分享事件回调,若无此参数,则无法回调分享结果
                    wechatMoment.share(wechatMomentSp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.qqButton:
                    //分享到QQ好友
                    String qqurl = shareUrl;
                    if (TextUtils.isEmpty(qqurl)) {
                        NotifyMgr.showShortToast(getString(R.string.details_share_url_null_prompt));
                        return;
                    }
                    if (TextUtils.isEmpty(myActivityDetailsModel.name)) {
                        NotifyMgr.showShortToast(getString(R.string.details_share_title_null_prompt));
                        return;
                    }
                    if (TextUtils.isEmpty(myActivityDetailsModel.imageUrl)) {
                        NotifyMgr.showShortToast(getString(R.string.details_share_image_null_prompt));
                        return;
                    }
                    QQ.ShareParams qqSp = new QQ.ShareParams();
                    qqSp.setTitle(myActivityDetailsModel.name);
                    qqSp.setTitleUrl(qqurl); // 标题的超链接
                    qqSp.setImageUrl(myActivityDetailsModel.imageUrl);
                    LogUtils.info("description length ==>" + myActivityDetailsModel.description.length());
                    if (TextUtils.isEmpty(shareDes)) {
                        qqSp.setText(shareDes);
                    } else if (shareDes.length() > 600) {
                        String str = TextUtils.substring(shareDes, 0, 599);
                        LogUtils.info("str===>" + str);
                        qqSp.setText(str);//文本
                    } else {
                        qqSp.setText(shareDes);
                    }
                    // Both the site name and the site link are set to the same share URL.
                    qqSp.setSite(qqurl);
                    qqSp.setSiteUrl(qqurl);
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(this); // 设置分享事件回调,若无此参数,则无法回调分享结果
                    qq.SSOSetting(false);
                    qq.share(qqSp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.qzoneButton:
                    //分享到QZone
                    String qzoneurl = shareUrl;
                    if (TextUtils.isEmpty(qzoneurl)) {
                        NotifyMgr.showShortToast(getString(R.string.details_share_url_null_prompt));
                        return;
                    }
                    if (TextUtils.isEmpty(myActivityDetailsModel.name)) {
                        NotifyMgr.showShortToast(getString(R.string.details_share_title_null_prompt));
                        return;
                    }
                    if (TextUtils.isEmpty(myActivityDetailsModel.imageUrl)) {
                        NotifyMgr.showShortToast(getString(R.string.details_share_image_null_prompt));
                        return;
                    }
                    QZone.ShareParams qzoneSp = new QZone.ShareParams();
                    qzoneSp.setTitle(myActivityDetailsModel.name);
                    qzoneSp.setTitleUrl(qzoneurl); // 标题的超链接
                    qzoneSp.setImageUrl(myActivityDetailsModel.imageUrl);
                    LogUtils.info("description length ==>" + myActivityDetailsModel.description.length());
                    if (TextUtils.isEmpty(shareDes)) {
                        qzoneSp.setText(shareDes);
                    } else if (shareDes.length() > 600) {
                        String str = TextUtils.substring(shareDes, 0, 599);
                        LogUtils.info("str===>" + str);
                        qzoneSp.setText(str);//文本
                    } else {
                        qzoneSp.setText(shareDes);
                    }
                    qzoneSp.setSite(qzoneurl);
                    qzoneSp.setSiteUrl(qzoneurl);
                    Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                    qzone.setPlatformActionListener(this); // 设置分享事件回调,若无此参数,则无法回调分享结果
                    qzone.share(qzoneSp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.facebookButton:
                    //分享到facebook
                    String facebookurl = shareUrl;
                    Facebook.ShareParams facebookSp = new Facebook.ShareParams();
                    facebookSp.setShareType(Platform.SHARE_WEBPAGE);//分享网页
                    facebookSp.setTitle(myActivityDetailsModel.name);//标题
                    facebookSp.setText(shareDes);//文本
                    facebookSp.setImageUrl(myActivityDetailsModel.imageUrl);//图片地址
                    facebookSp.setUrl(facebookurl);
                    Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
                    facebook.setPlatformActionListener(this); // 设置分享事件回调,若无此参数,则无法回调分享结果
                    facebook.share(facebookSp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.copyButton:
                    //复制url
                    Utils.copy(shareUrl, LoadProblemActivity.this);
                    NotifyMgr.showShortToast(getString(R.string.details_url_copy_prompt));
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.cancelButton:
                    // 取消popupWindow
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.shareButton:
                    //显示或收起分享弹窗
                    if (myActivityDetailsModel != null) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        } else {
                            popupWindow.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
                        }
                    }
                    break;
                case toast_rerfresh_type:
                    //提示toast
                    if (DaydayCookApplication.isSimplifiedChinese() && Global.currentAccountModel != null
                            && getString(R.string.details_share_success).equals(obj)) {
                        HashMap<String, Object> gainScoreMap = new HashMap<String, Object>();
                        gainScoreMap.put("uid", Global.currentAccountModel.getId());
                        gainScoreMap.put("scoreCode", "share_activity");
                        gainScoreMap.put("objId", myActivityDetailsModel.id);
                        gainScoreMap.put("title", myActivityDetailsModel.name);
                        // The request is tagged with gain_score so that its response can be
                        // recognised in case 1, and the progress dialog covers the wait.
                        sendHttp(null, Comm.gainScore, gainScoreMap, gain_score);
                        showProgressDialog();//展示正在提交的progress
                    } else {
                        NotifyMgr.showShortToast(String.valueOf(obj));
                    }
                    break;
                case 1:
                    //网络请求返回
                    ResponseModel responseModel = (ResponseModel) obj;
                    if (!responseModel.code.equals("200")) {
                        if (gain_score == responseModel.type) {
                            NotifyMgr.showToastWithDialog(getString(R.string.details_share_success), 1);
                        }
                        return;
                    }
                    NotifyMgr.gainScoreToast("分享成功\n获得风车叶+" + responseModel.data.toString(), R.mipmap.icon_toast_share);
                    break;
                case loadurl_refresh_type:
                    //重新加载页面
                    mWebView.loadUrl(failUrl);
                    break;
                case linkRecipeDtl_refresh_type:
                    //跳往菜谱详情界面
                    Intent intent = new Intent(LoadProblemActivity.this, DetailsRecipeActivity.class);
                    // The bridge posts an int. String.valueOf followed by parseInt turns it back
                    // into the int extra "ids" that the recipe detail screen receives.
                    intent.putExtra("ids", Integer.parseInt(String.valueOf(obj)));
                    startActivity(intent);
                    break;
                case R.id.txv_more:
                    //点击意见反馈按钮
                    Intent mIntent = new Intent(this, FeedbackActivity_.class);
                    startActivity(mIntent);

                default:
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @AfterViews
    void init() {
        try {
            if(toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
            }
            txv_more.setText(getString(R.string.activity_feedback));
            txv_more.setVisibility(View.VISIBLE);
            txv_more.setOnClickListener(this);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            //get param
            mUrl = getIntent().getStringExtra(URL);
            // Appends the query flag to the raw URL, so a URL ending in "?id=5" becomes one ending
            // in "?id=5&isShare=1". This assumes the URL already has a query string.
            shareUrl = mUrl + "&isShare=1";
            title = getIntent().getStringExtra(TITLE);
            myActivityDetailsModel = (ActivityDetailsModel) getIntent().getSerializableExtra(MODEL);
            // An empty title keeps whatever the layout's title view shows.
            if (!TextUtils.isEmpty(title)) {
                mTitle.setText(title);
            }
            shareDes = getResources().getString(R.string.active_details_share_des);

            initWebView();
            initpopupWindow();
            ShareSDK.initSDK(LoadProblemActivity.this);//初始化sdk
            LogUtils.info(TAG + "===>" + mUrl);
            mWebView.loadUrl(mUrl);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @TargetApi(21)
    private void initWebView() {
        try {
            settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            //设置使用宽视图窗口
            settings.setUseWideViewPort(true);
            //设置网页适应尺寸
            settings.setLoadWithOverviewMode(true);
            //将网页调整到自适应屏幕的大小
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            settings.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "myJsf");

            mWebView.setWebViewClient(webViewClient);
            mWebView.setWebChromeClient(webChromeClient);
            mWebView.setOnScrollDirectionListener(this);
            // The setter for universal access from file URLs exists as public API from Jelly Bean.
            // Older versions look it up by reflection, and if it is absent the error is only
            // printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
                settings.setAllowUniversalAccessFromFileURLs(true);
            } else {
                try {
                    Class<?> clazz = mWebView.getSettings().getClass();
                    Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                    if (method != null) {
                        method.invoke(mWebView.getSettings(), true);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            mWebView.enablecrossdomain();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Keeps navigation inside this WebView and turns load failures into the local error page.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links with any scheme other than http or https are consumed by returning true, so
            // nothing opens. Web links are loaded into the same view.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                return true;
            } else {
                view.loadUrl(url);
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start shows the progress dialog, and onPageFinished or onProgressChanged
            // at 100 hides it.
            showProgressDialog();//展示正在加载的progress
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideCustomProgressDialog();//隐藏progressdialog
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.info("errorCode==>" + errorCode + "==description==>" + description);
            LogUtils.info("failingUrl==>" + failingUrl);
            // 不支持的scheme不跳错误页面
            if (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                failUrl = failingUrl;
                view.loadUrl(errorUrl);
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        }
    };

    /**
     * Hides the progress dialog once loading reports 100 percent, which may happen before
     * onPageFinished.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                hideProgressDialog();
            }
        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Passes the selected item id into the aidHandleMessage switch and always reports the item
        // as handled.
        aidsendMessage(item.getItemId(), item);
        return true;
    }

    /**
     * Scroll and paging events from CustomWebview are received but ignored.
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
    public void onNext() {

    }

    @Override
    public void onPrevious() {

    }

    /**
     * Methods that page JavaScript calls through the name myJsf. Each one hands its work to
     * aidHandleMessage as a message instead of touching views directly.
     */
    private class MyJavaScriptInterface {
        @JavascriptInterface
        public void linkRecipeDtl(int ids) {
            // An id of 0 is ignored and only logged; any other id opens the recipe details.
            if (ids != 0) {
                aidsendMessage(linkRecipeDtl_refresh_type, ids);
            }
            LogUtils.info("linkRecipeDtl===>" + ids);
        }

        @JavascriptInterface
        public void reloadPage() {
            try {
                // Does nothing until a load has failed and recorded failUrl, so an error page that
                // was not reached through a failure cannot trigger a reload.
                if (!TextUtils.isEmpty(failUrl)) {
                    aidsendMessage(loadurl_refresh_type, null);
                }
            } catch (Throwable e) {
                LogUtils.e(TAG, e);
            }
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        LogUtils.info("===" + i);
        if (i == Platform.ACTION_SHARE) {
            //分享成功
            aidsendMessage(toast_rerfresh_type, getString(R.string.details_share_success));
        }
    }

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
     * 初始化popupWindow
     **/
    private void initpopupWindow() {
        try {
            // Inflates the share sheet and registers this activity as the click listener for each
            // platform button, copy and cancel. The root layout is registered too, but it has no
            // case in aidHandleMessage, so clicks on it do nothing there.
            LayoutInflater inflater = LayoutInflater.from(this);
            View parentView = inflater.inflate(R.layout.layout_lesson_detail_share, null);
            parentView.findViewById(R.id.wechatButton).setOnClickListener(this);
            parentView.findViewById(R.id.sinaButton).setOnClickListener(this);
            parentView.findViewById(R.id.qzoneButton).setOnClickListener(this);
            parentView.findViewById(R.id.copyButton).setOnClickListener(this);
            parentView.findViewById(R.id.wechatqButton).setOnClickListener(this);
            parentView.findViewById(R.id.qqButton).setOnClickListener(this);
            parentView.findViewById(R.id.cancelButton).setOnClickListener(this);
            parentView.findViewById(R.id.facebookButton).setOnClickListener(this);
            parentView.findViewById(R.id.layout).setOnClickListener(this);
            // The popup fills the screen, and the background drawable dims the page behind the
            // sheet. Being focusable lets it take touches and the back key.
            popupWindow = new PopupWindow(parentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.Animation_AppCompat_Dialog);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_window_bg)));

            // A touch reported as outside the popup dismisses it and is consumed. Every other
            // touch returns false and reaches the popup's own views.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View touchedView, MotionEvent event) {
                    boolean flag = false;
                    // 如果这时候popup窗口弹出，就把它收起
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        flag = true;
                    }
                    return flag;
                }
            });
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }
}
