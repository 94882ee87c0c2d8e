/*
 * Shows one recipe theme passed in the launching intent as a header image above its HTML content,
 * and turns the view `bitmapLayout` into a PNG that it saves to external storage or shares through
 * ShareSDK platforms. `init` runs after view injection and reads the model, then sets up the web
 * view, the content and the share popup, in that order. The share and save layouts and the popup
 * buttons register this activity as their click listener. `aidHandleMessage` switches on those
 * same view ids, so every user action ends there. ShareSDK result callbacks send their toast text
 * back through `aidsendMessage` under `toast_rerfresh_type`, so the text is shown from
 * `aidHandleMessage` rather than from the callback.
 */
package com.almelix.daydaycook.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.RecipesThemeModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.ui.CustomWebview;
import com.almelix.daydaycook.ui.SystemBarTintManager;
import com.almelix.daydaycook.util.FileUtil;
import com.almelix.daydaycook.util.LogUtils;
import com.jiuli.library.ui.WebImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_recipes_share)
public class RecipesShareActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, PlatformActionListener {

    /**
     * Tag used for every `LogUtils.e` call in this activity.
     */
    private static final String TAG = "RecipesShareActivity";
    /**
     * Intent extra key under which callers put a serializable `RecipesThemeModel`.
     */
    public static final String DATA = "recipes_share_data";
    /**
     * Message code that `onComplete` and `onError` use to send a toast string to
     * `aidHandleMessage`.
     */
    private static final int toast_rerfresh_type = 100;
    @ViewById
    Toolbar toolbar;
    @ViewById
    WebImageView webImageView;
    @ViewById
    RadioGroup mRadioGroup;
    @ViewById
    CustomWebview mWebView;
    @ViewById
    RelativeLayout shareLayout;
    @ViewById
    RelativeLayout saveLayout;
    @ViewById
    LinearLayout bottomLayout;
    @ViewById
    LinearLayout bitmapLayout;
    @ViewById
    RadioButton mojiRadioButton;
    @ViewById
    RadioButton picRadioButton;

    /**
     * Read from the intent in `init`; its `imageUrl`, `content`, `title` and `shareUrl` fields
     * feed the display and the share parameters.
     */
    RecipesThemeModel recipesThemeModel;
    /**
     * Built once by `initpopupWindow`; every share case dereferences it, so a failed build turns
     * those clicks into exceptions that `aidHandleMessage` logs.
     */
    PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before views are injected because it only touches the window flags and the system
        // bar tint.
        initSystemBar();
    }

    /**
     * Runs after the annotated views are bound; any exception in setup is logged instead of
     * crashing the activity.
     */
    @AfterViews
    void init() {

        try {

            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
            }
            // The back arrow does not finish directly but posts `navigationBack`, which
            // `aidHandleMessage` handles with `finish`.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aidsendMessage(R.id.navigationBack, v);
                }
            });

            // ShareSDK must be initialised before `ShareSDK.getPlatform` is called in the share
            // cases of `aidHandleMessage`.
            ShareSDK.initSDK(RecipesShareActivity.this);

            // 获取传递数据
            recipesThemeModel = (RecipesThemeModel) getIntent().getSerializableExtra(DATA);
            // Without the extra there is nothing to show, so the activity toasts and finishes; the
            // return skips all listener and web view setup.
            if (recipesThemeModel == null) {
                NotifyMgr.showShortToast("传入参数错误");
                finish();
                return;
            }
            shareLayout.setOnClickListener(this);
            saveLayout.setOnClickListener(this);

            // Settings and clients are installed before `initData` loads the HTML, so the first
            // load already uses them.
            initWebView();
            initData();
            initpopupWindow();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Loads the header image and the HTML content, then starts listening to the radio group.
     */
    void initData() {
        try {

            // Checked before the listener is attached at the end of this method, so this initial
            // selection does not trigger `onCheckedChanged`.
            picRadioButton.setChecked(true);
            ImageLoader.getInstance().displayImage(recipesThemeModel.imageUrl, webImageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Resizes the image view to the full screen width while keeping the bitmap's
                    // aspect ratio.
                    LogUtils.info(loadedImage.getWidth() + "==" + loadedImage.getHeight());
                    int imageWidth = loadedImage.getWidth();
                    int imageHeight = loadedImage.getHeight();
                    int newImageWidth =  Global.mScreenWidth;
                    // Multiplying before dividing keeps integer precision. For example, an 800×600
                    // image on a 1080-pixel-wide screen gives 1080*600/800 = 810, and any fraction
                    // is truncated.
                    int newImageHeight = (newImageWidth * imageHeight)/imageWidth;
                    LogUtils.info("imageHeiht==>" +newImageHeight);

                    // The cast assumes the image view sits directly in a `LinearLayout`; any other
                    // parent throws a `ClassCastException` inside the loader callback.
                    LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.width = newImageWidth;
                    layoutParams.height = newImageHeight;
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            webImageView.setUrl(recipesThemeModel.imageUrl);
            // The recipe body is an HTML string, loaded with no base URL and no history URL.
            mWebView.loadDataWithBaseURL(null, recipesThemeModel.content, "text/html", "utf-8", null);

            mRadioGroup.setOnCheckedChangeListener(this);


        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Enables JavaScript and lays the page out in a single column without a wide viewport, so
     * content fits the screen width.
     */
    void initWebView() {
        try {
            WebSettings ws = mWebView.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setUseWideViewPort(false);
            ws.setLoadWithOverviewMode(true);
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            // These clients tie page navigation to the activity's progress dialog, as defined at
            // the bottom of the class.
            mWebView.setWebViewClient(webViewClient);
            mWebView.setWebChromeClient(webChromeClient);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * On API 19 and above, makes the status bar translucent and tints the status and navigation
     * bars with `main_style_color`; on older versions it does nothing.
     */
    @SuppressLint("NewApi")
    private void initSystemBar() {
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);

                tintManager.setNavigationBarTintEnabled(true);
                tintManager.setTintColor(getResources().getColor(R.color.main_style_color));
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Inflates the bottom share sheet, routes each button's clicks to this activity, and hides the
     * copy button.
     */
    private void initpopupWindow() {
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.layout_share, null);
            view.findViewById(R.id.wechatButton).setOnClickListener(this);
            view.findViewById(R.id.sinaButton).setOnClickListener(this);
            view.findViewById(R.id.qzoneButton).setOnClickListener(this);
            view.findViewById(R.id.copyButton).setOnClickListener(this);
            view.findViewById(R.id.copyButton).setVisibility(View.GONE);
            view.findViewById(R.id.wechatqButton).setOnClickListener(this);
            view.findViewById(R.id.qqButton).setOnClickListener(this);
            view.findViewById(R.id.cancelButton).setOnClickListener(this);
            // The sheet spans the full width and is only as tall as its content.
            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.AnimBottom);
            popupWindow.setFocusable(true);
            // A background drawable plus focusability lets the popup see touches outside its
            // bounds, which the interceptor below turns into a dismiss.
            popupWindow.setBackgroundDrawable(new PaintDrawable());
            // Touches outside the sheet close it and are consumed; all other touches go on to the
            // popup's own views.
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
     * Handles both posted messages and click ids in one switch; any exception is kept, then
     * printed and logged after the switch so that one failing case never escapes.
     */
    @Override
    public void aidHandleMessage(int what, Object obj) {
        super.aidHandleMessage(what, obj);
        Throwable e = null;
        try {
            switch (what) {
                // For a non-200 response the response `data` is shown as a toast; a 200 response
                // is accepted without further action here.
                case 1:
                    if (obj != null) {
                        ResponseModel responseModel = (ResponseModel) obj;
                        if (!responseModel.code.equals("200")) {
                            NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                            break;
                        }
                        int type = responseModel.type;
                    }
                    break;
                case android.R.id.home:
                case R.id.navigationBack:
                    finish();
                    break;
                case R.id.wechatButton:
                    // Renders `bitmapLayout` at its current laid-out size into an ARGB bitmap. If
                    // the layout has zero width or height, `createBitmap` throws and the share is
                    // abandoned.
                    Bitmap wechatbmp = Bitmap.createBitmap(bitmapLayout.getWidth(), bitmapLayout.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas wechatcanvas = new Canvas(wechatbmp);
                    bitmapLayout.draw(wechatcanvas);
                    // The file name is the current time in milliseconds. The share path assumes
                    // `saveSDcardImage` writes `<root>/<name>.png`, for example
                    // `<root>/1700000000000.png`.
                    String wechatImageName = String.valueOf(System.currentTimeMillis());
                    FileUtil.saveSDcardImage(wechatbmp, Comm.SDCARD_IMG_ROOT, wechatImageName);
                    Wechat.ShareParams wechatsp = new Wechat.ShareParams();
                    // WeChat gets an image-only share with an empty title and the saved PNG as its
                    // sole content.
                    wechatsp.setShareType(Platform.SHARE_IMAGE);
                    wechatsp.setTitle("");
                    wechatsp.setImagePath(Comm.SDCARD_IMG_ROOT + "/" + wechatImageName + ".png");
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(this);
                    wechat.share(wechatsp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }

                    break;
                case R.id.wechatqButton:
                    // Same snapshot-and-save steps as the WeChat case, but shared to Moments.
                    Bitmap wechatqbmp = Bitmap.createBitmap(bitmapLayout.getWidth(), bitmapLayout.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas wechatqcanvas = new Canvas(wechatqbmp);
                    bitmapLayout.draw(wechatqcanvas);
                    String wechatqImageName = String.valueOf(System.currentTimeMillis());
                    FileUtil.saveSDcardImage(wechatqbmp, Comm.SDCARD_IMG_ROOT, wechatqImageName);
                    WechatMoments.ShareParams wechatMomentSp = new WechatMoments.ShareParams();
                    wechatMomentSp.setShareType(Platform.SHARE_IMAGE);
                    wechatMomentSp.setTitle("");
                    wechatMomentSp.setImagePath(Comm.SDCARD_IMG_ROOT + "/" + wechatqImageName + ".png");
                    Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    wechatMoment.setPlatformActionListener(this);
                    wechatMoment.share(wechatMomentSp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.qqButton:
                    // Same snapshot as the other cases; QQ receives only the image path, with no
                    // title or text.
                    Bitmap qqbmp = Bitmap.createBitmap(bitmapLayout.getWidth(), bitmapLayout.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas qqcanvas = new Canvas(qqbmp);
                    bitmapLayout.draw(qqcanvas);
                    String qqImageName = String.valueOf(System.currentTimeMillis());
                    FileUtil.saveSDcardImage(qqbmp, Comm.SDCARD_IMG_ROOT, qqImageName);
                    QQ.ShareParams qqSp = new QQ.ShareParams();
                    qqSp.setImagePath(Comm.SDCARD_IMG_ROOT + "/" + qqImageName+".png");
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(this);
                    // Single sign-on is set to false on this platform before sharing.
                    qq.SSOSetting(false);
                    qq.share(qqSp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.qzoneButton:
                    Bitmap qzonebmp = Bitmap.createBitmap(bitmapLayout.getWidth(), bitmapLayout.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas qzonecanvas = new Canvas(qzonebmp);
                    bitmapLayout.draw(qzonecanvas);
                    String qzoneImageName = String.valueOf(System.currentTimeMillis());
                    FileUtil.saveSDcardImage(qzonebmp, Comm.SDCARD_IMG_ROOT, qzoneImageName);

                    // QZone gets the image plus the recipe title as text and title, with
                    // `shareUrl` used as the title link, the site and the site link.
                    QZone.ShareParams qzoneSp = new QZone.ShareParams();
                    qzoneSp.setImagePath(Comm.SDCARD_IMG_ROOT + "/" + qzoneImageName+".png");
                    qzoneSp.setText(recipesThemeModel.title);
                    qzoneSp.setTitle(recipesThemeModel.title);
                    qzoneSp.setTitleUrl(recipesThemeModel.shareUrl);
                    qzoneSp.setSite(recipesThemeModel.shareUrl);
                    qzoneSp.setSiteUrl(recipesThemeModel.shareUrl);
                    Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                    qzone.setPlatformActionListener(this);
                    qzone.share(qzoneSp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.sinaButton:
                    // Weibo receives the recipe title as text plus the saved snapshot.
                    Bitmap sinabmp = Bitmap.createBitmap(bitmapLayout.getWidth(), bitmapLayout.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas sinacanvas = new Canvas(sinabmp);
                    bitmapLayout.draw(sinacanvas);
                    String sinaImageName = String.valueOf(System.currentTimeMillis());
                    FileUtil.saveSDcardImage(sinabmp, Comm.SDCARD_IMG_ROOT, sinaImageName);
                    SinaWeibo.ShareParams sinaSp = new SinaWeibo.ShareParams();
                    sinaSp.setText(recipesThemeModel.title);
                    sinaSp.setImagePath(Comm.SDCARD_IMG_ROOT + "/" + sinaImageName+".png");
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    weibo.setPlatformActionListener(this);
                    weibo.share(sinaSp);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                // The share layout toggles the sheet, anchoring it to the bottom of the window
                // through `bottomLayout`.
                case R.id.shareLayout:
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, 0);
                    }
                    break;
                case R.id.saveLayout:
                    // Saving uses the context-taking overload of `saveSDcardImage` and toasts
                    // success right after the call returns; a thrown exception skips the toast.
                    Bitmap bmp = Bitmap.createBitmap(bitmapLayout.getWidth(), bitmapLayout.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmp);
                    bitmapLayout.draw(canvas);
                    FileUtil.saveSDcardImage(this, bmp, Comm.SDCARD_IMG_ROOT, String.valueOf(System.currentTimeMillis()));
                    NotifyMgr.showShortToast("保存成功");
                    break;
                case R.id.cancelButton:
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                // Shows the text posted by `onComplete` or `onError`.
                case toast_rerfresh_type:
                    NotifyMgr.showShortToast(String.valueOf(obj));
                    break;
            }
        } catch (Throwable e1) {
            e = e1;
        }
        if (e != null) {
            e.printStackTrace();
            LogUtils.e(TAG, e);
        }
    }

    /**
     * With the picture option the header image is visible; with the other option it is removed
     * from layout.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.picRadioButton:
                webImageView.setVisibility(View.VISIBLE);
                break;
            case R.id.mojiRadioButton:
                webImageView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Links clicked inside the content open in this same web view, with the progress dialog shown
     * until the page finishes.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            showProgressDialog();
            // The URL is loaded explicitly before the default return value is passed back.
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
    };
    /**
     * Hides the dialog at 100 percent progress as well, so it closes even if `onPageFinished`
     * comes late.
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

    /**
     * Logs the action code and posts a success toast only when that code equals 9; any other code
     * shows nothing.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        LogUtils.info("===" +i);
        if (i == 9) {
            aidsendMessage(toast_rerfresh_type, "分享成功");
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUtils.info("onError===>"+platform+"===" +i);
        LogUtils.e(TAG,throwable);
        aidsendMessage(toast_rerfresh_type, "分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }


    /**
     * Inflates `recipes_hot_menu` into the toolbar's menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recipes_hot_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return true;
    }
}
