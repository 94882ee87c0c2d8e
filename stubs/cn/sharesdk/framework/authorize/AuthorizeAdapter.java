// Stand-in for ShareSDK's AuthorizeAdapter (not served): the hooks of the web authorization page, which this
// stand-in never opens (sign-in answers that the platform app is not there).
package cn.sharesdk.framework.authorize;

import android.app.Activity;
import android.webkit.WebView;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {

    private Activity activity;
    private TitleLayout titleLayout;
    private WebView webBody;

    /**
     * Always null here, as this stub never opens the page.
     */
    public Activity getActivity() {
        return activity;
    }

    public TitleLayout getTitleLayout() {
        return titleLayout;
    }

    public WebView getWebBody() {
        return webBody;
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }
}
