// Stand-in for the Intowow ad SDK's WebViewActivity (not served): a plain page that shows the ad's link
// (extra "mUrlPath") in a WebView.
package com.intowow.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("mUrlPath");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
