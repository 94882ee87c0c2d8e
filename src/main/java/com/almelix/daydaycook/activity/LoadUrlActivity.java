/*
 * Shows a web page named by intent extras in a WebView, with a social share popup, a JavaScript
 * bridge and camera-based file upload. init reads the URL, title and optional ActivityDetailsModel
 * from the intent, sets up the WebView, builds the popup, starts ShareSDK and loads the page.
 * Popup buttons, menu items, bridge calls and ShareSDK results all end up in aidHandleMessage,
 * keyed by a view id or one of the private message codes. A failed load records failUrl and shows
 * a bundled error page, whose reload call loads failUrl again. A file chooser request stores its
 * callback and launches the camera, and onActivityResult answers that callback with the photo URI.
 */
package com.almelix.daydaycook.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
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
import com.almelix.daydaycook.util.PhotoUtils;
import com.almelix.daydaycook.util.Utils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_load_url)
public class LoadUrlActivity extends BaseActivity implements CustomWebview
        .OnScrollDirectionListener, PlatformActionListener {


    private static final String TAG=LoadUrlActivity.class.getSimpleName();
    /**
     * Injected by AndroidAnnotations from the layout view whose id matches the field name; it is
     * set to null in onDestroy.
     */
    @ViewById
    CustomWebview mWebView;
    /**
     * Starts empty and is replaced in init by the URL intent extra.
     */
    String mUrl="";
    String title="";

    @ViewById
    TextView mTitle;
    @ViewById
    Toolbar toolbar;

    WebSettings settings;
    /**
     * Comes from the MODEL extra and may be null; when it is null the share menu is not inflated
     * and the share button does not open the popup.
     */
    private ActivityDetailsModel myActivityDetailsModel;
    /**
     * Created in initpopupWindow; every share case calls isShowing on it without a null check, so
     * init must have run first.
     */
    private PopupWindow popupWindow;
    private String shareUrl;
    /**
     * Set from a string resource in init, so every page shares the same description text.
     */
    private String shareDes;
    /**
     * Intent extra keys that callers use to pass the title, URL, share text and model to this
     * activity.
     */
    public static final String TITLE="title";
    public static final String URL="url";
    public static final String SHAREDES="shareDes";
    public static final String MODEL="model";
    /**
     * Private message codes handled in aidHandleMessage next to the view-id cases; each code is
     * posted with aidsendMessage.
     */
    private static final int loadurl_refresh_type=100;
    private static final int linkRecipeDtl_refresh_type=101;
    private static final int toast_rerfresh_type=102;
    private static final int gain_score=103;
    private static final int linkTheme_refresh_type=104;
    /**
     * Stays null until a load error; reloadPage only asks for a reload once this holds a URL.
     */
    private String failUrl=null;
    /**
     * Loaded in place of any page that fails with an error other than an unsupported scheme.
     */
    private String errorUrl="file:///android_asset/error.html";
    private static final String INJECTION_TOKEN = "**injection**";

    /**
     * Single dispatcher for popup button ids, menu item ids, the private message codes and the
     * server response code 1. Any exception is logged and swallowed by the outer try, so a bad
     * case cannot crash the activity.
     */
    @Override
    public void aidHandleMessage(int msg_id, Object obj) {
        super.aidHandleMessage(msg_id, obj);
        try{
            switch (msg_id){
                // Toggles the share popup at the bottom of the WebView, but only when a model was
                // passed in.
                case R.id.shareButton:
                {
                    if(myActivityDetailsModel!=null){
                        if(popupWindow.isShowing()){
                            popupWindow.dismiss();
                        }else{
                            popupWindow.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
                        }
                    }
                }break;
                // QQ share checks the link, then the title, then the image; the first empty one
                // shows its toast and no share is sent.
                case R.id.qqButton:
                {
                    String qqurl=shareUrl;
                    if(TextUtils.isEmpty(qqurl)){
                        NotifyMgr.showShortToast(getString(R.string.details_share_url_null_prompt));
                    }else{
                        // The model is dereferenced without a null check here; this case is
                        // normally reached from the popup, which opens only when the model exists.
                        if(TextUtils.isEmpty(myActivityDetailsModel.name)){
                            NotifyMgr.showShortToast(getString(R.string.details_share_title_null_prompt));
                        }else{
                            if(TextUtils.isEmpty(myActivityDetailsModel.imageUrl)){
                                NotifyMgr.showShortToast(getString(R.string
                                        .details_share_image_null_prompt));
                            }else{
                                QQ.ShareParams qqSp = new QQ.ShareParams();
                                qqSp.setTitle(myActivityDetailsModel.name);
                                qqSp.setTitleUrl(qqurl); // 标题的超链接
                                qqSp.setImageUrl(myActivityDetailsModel.imageUrl);
                                LogUtils.info("description length ==>" + myActivityDetailsModel.description
                                        .length());
                                // An empty description is passed through unchanged; only non-empty
                                // text goes through the length check.
                                if(TextUtils.isEmpty(shareDes)){
                                    qqSp.setText(shareDes);
                                }else{
                                    // Text over 600 characters is cut by TextUtils.substring(s, 0,
                                    // 599), which keeps indices 0 to 598, so a 750-character text
                                    // is sent as 599 characters.
                                    if(shareDes.length()>600){
                                        String
                                                str= TextUtils.substring(shareDes,0,599);
                                        LogUtils.info("str===>"+str);
                                        qqSp.setText(str);
                                    }else{
                                        qqSp.setText(shareDes);
                                    }
                                }
                                // The same share link is used for the title link, the site name
                                // and the site URL.
                                qqSp.setSite(qqurl);
                                qqSp.setSiteUrl(qqurl);
                                Platform qq=ShareSDK.getPlatform(QQ.NAME);
                                // 设置分享事件回调
                                qq.setPlatformActionListener(this);
                                qq.SSOSetting(false);
                                // 执行图文分享
                                qq.share(qqSp);
                                // The popup is closed only after the share request has been handed
                                // to ShareSDK.
                                if(popupWindow.isShowing()){
                                    popupWindow.dismiss();
                                }
                            }

                        }
                    }
                }break;
                // Copies the share link, not the plain page URL, so the copied text includes
                // "&isShare=1".
                case R.id.copyButton:{
                    Utils.copy(shareUrl,this);
                    NotifyMgr.showShortToast(getString(R.string.details_url_copy_prompt));
                    if(popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                }
                break;
                // WeChat friend share sends a web page card with the model title, image and link,
                // without the empty-field checks used by the QQ and Moments cases.
                case R.id.wechatButton:
                {
                    //微信好友
                    String wechaturl=shareUrl;
                    Wechat.ShareParams wechatSp=new Wechat.ShareParams();

                    wechatSp.setShareType(Platform.SHARE_WEBPAGE);

                    wechatSp.setTitle(myActivityDetailsModel.name);
                    wechatSp.setText(shareDes);
                    wechatSp.setImageUrl(myActivityDetailsModel.imageUrl);
                    wechatSp.setUrl(wechaturl);
                    Platform wechat=ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(this);
                    wechat.share(wechatSp);
                    if(popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                }

                break;
                case R.id.wechatqButton:
                {
                    //微信朋友圈
                    String wechatMomenturl=shareUrl;
                    // Moments share uses the same link, title, image check order and 600-character
                    // description cut as the QQ case.
                    if(TextUtils.isEmpty(wechatMomenturl)){
                        NotifyMgr.showShortToast(getString(R.string.details_share_url_null_prompt));
                    }else{
                        if(TextUtils.isEmpty(myActivityDetailsModel.name)){
                            NotifyMgr.showShortToast(getString(R.string.details_share_title_null_prompt));
                        }else{
                            if(TextUtils.isEmpty(myActivityDetailsModel.imageUrl)){
                                NotifyMgr.showShortToast(getString(R.string
                                        .details_share_image_null_prompt));
                            }else{
                                WechatMoments.ShareParams wechatMomentSp=new WechatMoments
                                        .ShareParams();

                                wechatMomentSp.setShareType(Platform.SHARE_WEBPAGE);
                                wechatMomentSp.setTitle(myActivityDetailsModel.name);
                                LogUtils.e(TAG, "description length ==>" + myActivityDetailsModel
                                        .description
                                        .length());
                                if(TextUtils.isEmpty(shareDes)){
                                    wechatMomentSp.setText(shareDes);
                                }else{
                                    if(shareDes.length()>600){
                                        String
                                                str= TextUtils.substring(shareDes,0,599);
                                        LogUtils.info("str===>" + str);
                                        wechatMomentSp.setText(str);
                                    }else{
                                        wechatMomentSp.setText(shareDes);
                                    }
                                }

                                wechatMomentSp.setImageUrl(myActivityDetailsModel.imageUrl);
                                wechatMomentSp.setUrl(wechatMomenturl);
                                Platform wechatMoment=ShareSDK.getPlatform(WechatMoments.NAME);
                                wechatMoment.setPlatformActionListener(this);
                                wechatMoment.share(wechatMomentSp);

                                if(popupWindow.isShowing()){
                                    popupWindow.dismiss();
                                }
                            }

                        }
                    }
                }
                break;
                // QZone share follows the QQ case, using the link as title link, site and site
                // URL.
                case R.id.qzoneButton:
                {
                    //qq空间
                    String qzoneurl=shareUrl;
                    if(TextUtils.isEmpty(qzoneurl)){
                        NotifyMgr.showShortToast(getString(R.string.details_share_url_null_prompt));
                    }else{
                        if(TextUtils.isEmpty(myActivityDetailsModel.name)){
                            NotifyMgr.showShortToast(getString(R.string.details_share_title_null_prompt));
                        }else{
                            if(TextUtils.isEmpty(myActivityDetailsModel.imageUrl)){
                                NotifyMgr.showShortToast(getString(R.string
                                        .details_share_image_null_prompt));
                            }else{
                                QZone.ShareParams qzoneSp=new QZone.ShareParams();

                                qzoneSp.setTitle(myActivityDetailsModel.name);//标题
                                qzoneSp.setTitleUrl(qzoneurl); // 标题的超链接
                                qzoneSp.setImageUrl(myActivityDetailsModel.imageUrl);
                                if(TextUtils.isEmpty(shareDes)){
                                    qzoneSp.setText(shareDes);
                                }else{
                                    if(shareDes.length()>600){
                                        String
                                                str= TextUtils.substring(shareDes,0,599);
                                        LogUtils.info("str===>" + str);
                                        qzoneSp.setText(str);
                                    }else{
                                        qzoneSp.setText(shareDes);
                                    }

                                }
                                qzoneSp.setSite(qzoneurl);
                                qzoneSp.setSiteUrl(qzoneurl);
                                Platform qzone=ShareSDK.getPlatform(QZone.NAME);
                                qzone.setPlatformActionListener(this);
                                // 执行图文分享
                                qzone.share(qzoneSp);
                                if(popupWindow.isShowing()){
                                    popupWindow.dismiss();
                                }
                            }

                        }
                    }
                }

                break;
                case R.id.sinaButton:
                {
                    String sinalurl = shareUrl;
                    SinaWeibo.ShareParams sinaSp = new SinaWeibo.ShareParams();
                    String text = myActivityDetailsModel.name + sinalurl;
                    LogUtils.info("text leng ==>" + text.length());

                    sinaSp.setText(text);
                    sinaSp.setImageUrl(myActivityDetailsModel.imageUrl);

                    // 执行图文分享
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    weibo.setPlatformActionListener(this);
                    weibo.share(sinaSp);

                    if (popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                }

                break;
                // Facebook share sends a web page card built like the WeChat friend case.
                case R.id.facebookButton:
                    //facebook
                    String facebookurl=shareUrl;
                    Facebook.ShareParams facebookSp=new Facebook.ShareParams();
                    facebookSp.setShareType(Platform.SHARE_WEBPAGE);
                    facebookSp.setTitle(myActivityDetailsModel.name);
                    facebookSp.setText(shareDes);
                    facebookSp.setImageUrl(myActivityDetailsModel.imageUrl);
                    facebookSp.setUrl(facebookurl);
                    Platform facebook=ShareSDK.getPlatform(Facebook.NAME);
                    facebook.setPlatformActionListener(this);
                    facebook.share(facebookSp);
                    if(popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }

                    break;
                case R.id.cancelButton:{
                    if(popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                }break;

                // Posted by the bridge's reloadPage from the error page; it loads failUrl again,
                // and a new failure sets failUrl again and shows the error page.
                case loadurl_refresh_type:{
                    try{
                        mWebView.loadUrl(failUrl);
                    }catch (Throwable e){
                        LogUtils.e(TAG,e);
                    }
                }break;

                // obj is the id boxed by linkRecipeDtl; String.valueOf and parseInt turn it back
                // into an int for the extra "ids".
                case linkRecipeDtl_refresh_type:{
                    try{
                        Intent intent=new Intent(this,DetailsRecipeActivity.class);
                        intent.putExtra("ids", Integer.parseInt(String.valueOf(obj)));
                        startActivity(intent);
                    }catch (Throwable e){
                        LogUtils.e(TAG,e);
                    }
                }
                break;

                // Same as the recipe case, but it opens the theme detail screen with the id from
                // linkTheme.
                case linkTheme_refresh_type:{
                    try{
                        Intent intent=new Intent(this,DetailsThemeActivity.class);
                        intent.putExtra("ids", Integer.parseInt(String.valueOf(obj)));
                        startActivity(intent);
                    }catch (Throwable e){
                        LogUtils.e(TAG,e);
                    }
                }
                break;

                // Handles the text posted by the share callbacks. A success text for a logged-in
                // user in simplified Chinese triggers a score request instead of a toast; any
                // other text, including the failure text, is shown as a toast.
                case toast_rerfresh_type:{
                    try{
                        if(getString(R.string.details_share_success).equals(obj)&&DaydayCookApplication.isSimplifiedChinese()&&Global.currentAccountModel!=null){
                            HashMap<String,Object> gainScoreMap=new HashMap<String,Object>();
                            gainScoreMap.put("uid",Global.currentAccountModel.getId());
                            gainScoreMap.put("scoreCode","share_activity");
                            gainScoreMap.put("objId",myActivityDetailsModel.id);
                            gainScoreMap.put("title",myActivityDetailsModel.name);
                            // The request is tagged with gain_score, which case 1 checks to tell a
                            // failed score request from other responses.
                            sendHttp(null, Comm.gainScore,gainScoreMap,gain_score);
                            showProgressDialog();
                        }else{
                            NotifyMgr.showShortToast(String.valueOf(obj));
                        }

                    }catch (Throwable e){
                        LogUtils.e(TAG,e);
                    }
                }
                break;

                // server response
                case 1:{
                    try{
                        ResponseModel model=(ResponseModel)obj;
                        if(model.code.equals("200")){
                            NotifyMgr.gainScoreToast("分享成功\n获得风车叶+"+model.data.toString(), R.mipmap
                                    .icon_toast_share);
                        }else{
                            if(gain_score==model.type){
                                NotifyMgr.showToastWithDialog(getString(R.string
                                        .details_share_success),1);
                            }
                        }
                    }catch (Throwable e){
                        LogUtils.e(TAG,e);
                    }
                }
                break;
            }
        }catch (Throwable e){
            LogUtils.e(TAG,e);
        }
    }

    /**
     * Runs after view injection. The order matters: the WebView clients and bridge are set before
     * the first loadUrl, and the popup and ShareSDK are ready before any share click.
     */
    @AfterViews
    void init(){
        try{
            if(toolbar!=null){
                // The toolbar's own title is cleared because the title is shown in the separate
                // mTitle view.
                toolbar.setTitle("");//使用 toolbar.setTitle 来设置Title的文字
                setSupportActionBar(toolbar);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mUrl=getIntent().getStringExtra(URL);
            // Derived once here from mUrl; links the user follows inside the WebView do not change
            // what is shared.
            shareUrl=mUrl+"&isShare=1";
            title=getIntent().getStringExtra(TITLE);
            // May be null when the caller passes no model; the menu and share paths check for this
            // in onCreateOptionsMenu and the share button case.
            myActivityDetailsModel=(ActivityDetailsModel)getIntent().getSerializableExtra(MODEL);

            if(!TextUtils.isEmpty(title)){
                mTitle.setText(title);
            }
            shareDes=getResources().getString(R.string.active_details_share_des);
            initWebView();
            initpopupWindow();
            ShareSDK.initSDK(this);
            LogUtils.e(TAG, "url===>" + mUrl);
            mWebView.loadUrl(mUrl);
        }catch (Throwable e){
            LogUtils.e(TAG,e);
        }

    }

    /**
     * Enables JavaScript, DOM storage, file and content access and cross-origin access for file
     * URLs, registers the bridge and clients, and turns on CustomWebview's cross-domain mode.
     * Errors are logged and the page still loads with whatever settings were applied.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initWebView() {
        try {
            settings = mWebView.getSettings();
            //WebView 设置支持JS
            settings.setJavaScriptEnabled(true);
            // Wide viewport with overview mode makes pages lay out at their own viewport width and
            // start zoomed out to fit the screen.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setDomStorageEnabled(true); // 开启DOM storage API 功能
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Mode 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so HTTP resources still load
                // inside HTTPS pages on API 21 and later.
                settings.setMixedContentMode(0);
            }
            settings.setAllowContentAccess(true);
            settings.setAllowFileAccess(true);
            // Page scripts reach MyJavaScriptInterface as window.myJsf, e.g.
            // myJsf.linkRecipeDtl(12).
            mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "myJsf");
            mWebView.setWebViewClient(webViewClient);
            mWebView.setWebChromeClient(webChromeClient);
            // The activity is the scroll listener, but all of its scroll callbacks are empty.
            mWebView.setOnScrollDirectionListener(this);


            //解决跨域
            if (Build.VERSION.SDK_INT >= 16) {
                settings.setAllowUniversalAccessFromFileURLs(true);
                settings.setAllowUniversalAccessFromFileURLs(true);
            } else {

                try {
                    // Below API 16 the setter is looked up by reflection; if it is not there, the
                    // exception is printed and setup goes on.
                    Class<?> clazz = mWebView.getSettings().getClass();
                    Method method = clazz.getMethod(
                            "setAllowUniversalAccessFromFileURLs", boolean.class);//利用反射机制去修改设置对象
                    if (method != null) {
                        method.invoke(mWebView.getSettings(), true);//修改设置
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

        }catch (Throwable e){
            LogUtils.e(TAG,e);
        }

    }

    WebViewClient webViewClient=new WebViewClient(){

        // http and https links load in this same WebView. Any other scheme returns true and is
        // dropped, so for example a tel: link does nothing.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.e(TAG, "shouldOverrideUrlLoading url==" + url);
            if(url.startsWith("http:")||url.startsWith("https:")) {
                view.loadUrl(url);
                return false;
            }
            return true;
        }

        // Each page start shows the progress dialog; it is hidden again by onPageFinished or by
        // onProgressChanged at 100.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.e(TAG, "onPageStarted url==" + url);
            super.onPageStarted(view, url, favicon);
            showProgressDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.e(TAG, "onPageFinished url==" + url);
            super.onPageFinished(view, url);
            hideCustomProgressDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.e(TAG, "onReceivedError errorCode==" + errorCode +
                    "  description==" + description + "  failingUrl==" + failingUrl);
            // Unsupported-scheme errors are ignored, so the current page stays instead of being
            // replaced by the error page.
            if(errorCode==WebViewClient.ERROR_UNSUPPORTED_SCHEME){
                // unsupported schemes do not show the error page
            }else{
                super.onReceivedError(view, errorCode, description, failingUrl);
                // failUrl must be stored before the error page loads so its reload call has a
                // target.
                failUrl=failingUrl;
                view.loadUrl(errorUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default WebViewClient handling cancels the load, so pages with certificate
            // errors are not shown.
            super.onReceivedSslError(view, handler, error);
        }
    };

    WebChromeClient webChromeClient=new WebChromeClient(){

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Hides the dialog at full progress as well, through hideProgressDialog rather than
            // the hideCustomProgressDialog used in onPageFinished.
            if (newProgress == 100){
                hideProgressDialog();
            }
        }

        /***************************************** Android 图片上传兼容  *******************************************/
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                    String capture) {
            // These openFileChooser overloads are hidden hooks that older WebView versions call by
            // signature, so they have no @Override. Each stores the single-URI callback and opens
            // the camera.
            LogUtils.e(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            mUploadMessage = uploadMsg;
            takePhoto();
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            LogUtils.e(TAG, "openFileChoose( ValueCallback uploadMsg, String acceptType )");
            mUploadMessage = uploadMsg;
            takePhoto();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            LogUtils.e(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg)");
            mUploadMessage = uploadMsg;
            takePhoto();
        }

        // API 21+ path. Returning true promises that filePathCallback will be answered later,
        // which onActivityResultAboveL does.
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            LogUtils.e(TAG, "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            mUploadCallbackAboveL=filePathCallback;
            takePhoto();

            return true;
        }
    };



    /**
     * Pending single-URI upload callback from the older hooks; it is set to null after it is
     * answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-URI upload callback from onShowFileChooser; if both are set, this one is
     * answered first.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Target file for the camera photo, also used by imageUri.
     */
    private File fileUri;//The file of photo taken from camera
    /**
     * Shares the value 100 with loadurl_refresh_type, but the two are used on separate paths: this
     * is an activity request code and the other is a message code.
     */
    private static final int PHOTO_REQUEST = 100;// 拍照
    private static final int VIDEO_REQUEST = 120;
    /**
     * Kept so the result handlers can fall back to this URI when the camera returns no data.
     */
    private Uri imageUri;// The uri the camera writes the photo to

    /*
      * 弹窗
     */
    private void initpopupWindow() {
        try{
            // Each share button registers this activity as its listener, and aidHandleMessage
            // switches on these same ids.
            View view= LayoutInflater.from(this).inflate(R.layout.layout_lesson_detail_share,null);
            view.findViewById(R.id.wechatButton).setOnClickListener(this);
            view.findViewById(R.id.sinaButton).setOnClickListener(this);
            view.findViewById(R.id.qzoneButton).setOnClickListener(this);
            view.findViewById(R.id.copyButton).setOnClickListener(this);
            view.findViewById(R.id.wechatqButton).setOnClickListener(this);
            view.findViewById(R.id.qqButton).setOnClickListener(this);
            view.findViewById(R.id.cancelButton).setOnClickListener(this);
            view.findViewById(R.id.facebookButton).setOnClickListener(this);
            view.findViewById(R.id.layout).setOnClickListener(this);
            // The popup covers the full screen with a tinted background drawn behind the share
            // buttons.
            popupWindow=new PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.FILL_PARENT);
            popupWindow.setAnimationStyle(R.style.Animation_AppCompat_Dialog);
            // Focusable lets the popup take key and touch input; an outside touch reported to the
            // interceptor dismisses it.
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
        }catch (Throwable e){
            LogUtils.e(TAG,e);
        }

    }


    // 拍照
    private void takePhoto() {
        // 指定拍照存储位置
        fileUri = new File(Environment
                .getExternalStorageDirectory().getPath() + "/"
                + SystemClock.currentThreadTimeMillis() + ".jpg");
        // The file name comes from SystemClock.currentThreadTimeMillis, which is the thread's
        // running time rather than wall time, e.g. 1520 gives "1520.jpg" in the external storage
        // root.
        imageUri = Uri.fromFile(fileUri);
        PhotoUtils.takePicture(this, imageUri, PHOTO_REQUEST);
    }


    /**
     * Answers the pending upload callback from the camera result. It does nothing if no chooser is
     * waiting.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST) {
            if (mUploadMessage == null && mUploadCallbackAboveL == null) {
                return;
            }
            // Cancel gives null; success without a data URI gives imageUri, because the camera
            // wrote the photo to the URI it was handed.
            Uri result = resultCode != Activity.RESULT_OK ? null
                    : (data == null || data.getData() == null ? imageUri : data.getData());
            if (mUploadCallbackAboveL != null) {
                // The newer callback is answered in onActivityResultAboveL, which works out its
                // own result array.
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                // Cleared after answering so the next chooser request starts with no callback left
                // over.
                mUploadMessage = null;
            }
        }else if(requestCode==VIDEO_REQUEST){
            // Video results answer with the returned data URI, or with an empty array or Uri.EMPTY
            // when the result is not OK.
            if (mUploadMessage == null && mUploadCallbackAboveL == null) {
                return;
            }
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data
                    .getData();
            if (mUploadCallbackAboveL != null) {
                if(resultCode == RESULT_OK) {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
                    mUploadCallbackAboveL = null;
                }else{
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                    mUploadCallbackAboveL = null;
                }
            } else if (mUploadMessage != null) {
                if(resultCode == RESULT_OK) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }else{
                    mUploadMessage.onReceiveValue(Uri.EMPTY);
                    mUploadMessage = null;
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        // Only camera results are handled here; any other request code returns without answering
        // the callback.
        if (requestCode != PHOTO_REQUEST || mUploadCallbackAboveL == null) {
            return;
        }

        // Stays null when the user cancels, and passing null tells the WebView the chooser was
        // cancelled.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Multiple picks come back as ClipData, one URI per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A single data URI replaces any ClipData result. imageUri is the last fallback
                // when neither is present.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
                if (results == null)
                    results = new Uri[]{imageUri};
            }
        }

        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
        return;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and closes the screen only when there is no
        // earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // Teardown order: detach the clients so no callback reaches this finishing activity, blank
        // the page, clear history, destroy, then drop the reference.
        super.onDestroy();
        if (mWebView != null) {
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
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
     * Only ACTION_SHARE results count as success; the success text is posted to aidHandleMessage,
     * where it may start a score request.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        LogUtils.info("===" + i);
        if(Platform.ACTION_SHARE==i){
            aidsendMessage(toast_rerfresh_type, getString(R.string.details_share_success));
        }

    }

    /**
     * Any share error posts the failure text, which aidHandleMessage shows as a toast.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

        LogUtils.info("onError===>" + platform + "===" + i);
        LogUtils.e(TAG, throwable);
        aidsendMessage(toast_rerfresh_type, getString(R.string.details_share_fail));

    }

    /**
     * A cancelled share shows nothing.
     */
    @Override
    public void onCancel(Platform platform, int i) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Without a model no share menu is inflated. The return value decides whether the menu is
        // shown, so it appears only in simplified Chinese.
        if(myActivityDetailsModel==null){
            return DaydayCookApplication.isSimplifiedChinese();
        }

        getMenuInflater().inflate(R.menu.lesson_detail_menu, menu);
        return DaydayCookApplication.isSimplifiedChinese();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu item ids go through the same dispatcher, so the share item toggles the popup as the
        // shareButton case does.
        aidHandleMessage(item.getItemId(),item);
        return true;
    }


    //自定义JS交互函数
    private class MyJavaScriptInterface {

        /**
         * Bridge methods run on a WebView background thread, so each one posts a message for
         * aidHandleMessage instead of touching views or starting activities here.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void reloadPage(){
            try{
                if(!TextUtils.isEmpty(failUrl)){
                    aidsendMessage(loadurl_refresh_type,null);
                }
            }catch (Throwable e){
                LogUtils.e(TAG,e);
            }
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void linkRecipeDtl(int id){
            // An id of 0 is ignored, so the page cannot open a detail screen for id 0.
            if(id!=0){
                aidsendMessage(linkRecipeDtl_refresh_type,id);
            }
            LogUtils.e(TAG, "linkRecipeDtl===>" + id);
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void linkTheme(int id){
            try{
                // Same as linkRecipeDtl, but it opens the theme screen, and errors are caught and
                // logged.
                if(id!=0){
                    aidsendMessage(linkTheme_refresh_type,id);
                }
            }catch (Throwable e){
                LogUtils.e(TAG,e);
            }
        }
    }



}
