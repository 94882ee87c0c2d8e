/*
 * Shows an HTML string passed in the launching intent inside a JavaScript-enabled web view, with a
 * toolbar title and a back button that finishes the screen. The web view client shows a progress
 * dialog for each page and, when a load fails, records the failing address and loads a bundled
 * error page in its place. Page scripts reach the activity through an interface named myJsf, and
 * its calls become messages handled by aidHandleMessage: one reloads the recorded failing address,
 * the other opens a recipe detail screen.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.ui.CustomWebview;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_load_url2)
public class LoadUrl2Activity extends BaseActivity implements CustomWebview.OnScrollDirectionListener {

    private static final String TAG = LoadUrl2Activity.class.getSimpleName();
    public static final String STR = "string";
    public static final String TITLE = "title";
    /**
     * These message ids are sent by the script interface and acted on in aidHandleMessage.
     */
    private static final int loadurl_refresh_type = 100;
    private static final int linkRecipeDtl_refresh_type = 101;
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView mTitle;
    @ViewById
    CustomWebview mWebView;

    /**
     * Holds HTML markup rather than an address, because it is passed as page data to
     * loadDataWithBaseURL.
     */
    String mUrlString = "";
    WebSettings settings;
    String mTitleString = "";
    /**
     * Set by onReceivedError and read when a page script asks to reload, so it stays null until a
     * load has failed.
     */
    private String failUrl = null;
    private String errorUrl = "file:///android_asset/error.html";

    @Override
    public void aidHandleMessage(int msgId, Object object) {
        // Each case has its own try, so a failure there is only logged after the base handling
        // above has already run.
        super.aidHandleMessage(msgId, object);
        try {
            switch (msgId) {
                case loadurl_refresh_type:
                    try {
                        // Retries the address recorded by onReceivedError, which replaces the
                        // error page.
                        mWebView.loadUrl(failUrl);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
                case linkRecipeDtl_refresh_type:
                    try {
                        Intent intent = new Intent(LoadUrl2Activity.this, DetailsRecipeActivity.class);
                        // The id arrives boxed as an Object, so it is turned into text and parsed
                        // back: 42 becomes "42" and then 42, stored under the "ids" extra.
                        intent.putExtra("ids", Integer.parseInt(String.valueOf(object)));
                        startActivity(intent);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, e);
                    }
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @AfterViews
    void init() {
        try {
            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    finish();
                }
            });
            // These keys match the STR and TITLE constants, so callers put the HTML under "string"
            // and an optional title under "title".
            mUrlString = getIntent().getStringExtra("string");
            mTitleString = getIntent().getStringExtra("title");
            // An empty title is left blank here so that onReceivedTitle can fill it from the page.
            if (!TextUtils.isEmpty(mTitleString)) {
                mTitle.setText(mTitleString);
            }
            // The settings, clients and script bridge are attached before loading, so the first
            // page already gets them.
            initWebView();
            LogUtils.info(TAG + "mUrlString = " + mUrlString);
            // With a null base URL, the markup is loaded as given and decoded as UTF-8.
            mWebView.loadDataWithBaseURL(null, mUrlString, "text/html", "utf-8", null);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    private void initWebView() {
        try {
            settings = mWebView.getSettings();// 获取WebSeting
            settings.setJavaScriptEnabled(true);// 打开Js功能
            settings.setUseWideViewPort(true);// 支持网页的 viewport 宽度设置
            settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 单列布局
            // Page scripts see this object as window.myJsf, so a call such as
            // myJsf.linkRecipeDtl(7) reaches the class below.
            mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "myJsf");
            mWebView.setWebViewClient(webViewClient);
            VdsAgent.setWebChromeClient(mWebView, webChromeClient);
            mWebView.setOnScrollDirectionListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.e(TAG + " WebViewClient", "shouldOverrideUrlLoading url=" + url);
            // Each followed link is loaded inside this same web view.
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // This is paired with the hide in onPageFinished, and onProgressChanged also hides a
            // dialog once progress reaches 100.
            showProgressDialog();
            LogUtils.e(TAG + " WebViewClient", "onPageStarted url=" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.e(TAG + " WebViewClient", "onPageFinished url=" + url);
            hideCustomProgressDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.info("failingUrl==>" + failingUrl);
            // The failing address is recorded before the swap so that reloadPage can return to it
            // later.
            failUrl = failingUrl;
            view.loadUrl(errorUrl);
        }

    };

    private class MyJavaScriptInterface {
        /**
         * Bridge methods are called on a background thread, so both methods only send messages and
         * never touch views.
         */
        @JavascriptInterface
        public void linkRecipeDtl(int ids) {
            // An id of 0 is treated as no recipe and is only logged.
            if (ids != 0) {
                aidsendMessage(linkRecipeDtl_refresh_type, ids);
            }
            LogUtils.info("linkRecipeDtl===>" + ids);
        }

        @JavascriptInterface
        public void reloadPage() {
            try {
                // Does nothing until some load has failed, so a reload request made before any
                // error is ignored.
                if (!TextUtils.isEmpty(failUrl)) {
                    aidsendMessage(loadurl_refresh_type, null);
                }
            } catch (Throwable e) {
                LogUtils.e(TAG, e);
            }
        }
    }

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                hideProgressDialog();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title is used only when the intent gave none.
            if (TextUtils.isEmpty(mTitleString)) {
                mTitle.setText(title);
            }
        }
    };

    /**
     * The scroll direction callbacks are registered in initWebView but leave the screen unchanged.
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

}
