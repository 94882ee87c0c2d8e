/*
 * Tests the sign-in page screen by calling its JavaScript bridge directly and checking how the
 * activity responds, through dialogs, started activities, page reloads and toasts. The static
 * helpers are shared with other tests. openSignIn starts the screen, and callPage finds the named
 * interface object on a WebView, invokes the methods with the given name by reflection and lets
 * pending work settle. loadedUrl reads the address the WebView was last asked to load, and
 * dialogTexts joins the strings of the latest dialog. tearDown clears the account and the share
 * account set in the share test, so later tests start signed out.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import api.ApiStandIn;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * The daily sign-in page: an H5 page from the stand-in whose buttons call the app's "jsf"
 * interface. Robolectric's WebView runs no JavaScript, so the tests call the interface methods the
 * page's buttons call (stubs/api/data/daydaycook/page/h5/sign/new_sign.html), as the page would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SignH5ActivityTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        Global.currentAccountModel = null;
        ShareSDK.setAccount(Wechat.NAME, null, null, null);
    }

    /** The sign-in page as the home tab's sign button and the me tab start it. */
    static Activity openSignIn() {
        return AppStart.open(new Intent(RuntimeEnvironment.getApplication(), SignH5Activity_.class));
    }

    /** Calls a method of the JavaScript interface a WebView was given, as its page does. */
    static void callPage(Activity activity, int webViewId, String name, String method, Object... args) throws Exception {
        callPage((WebView) activity.findViewById(webViewId), name, method, args);
    }

    static void callPage(WebView webView, String name, String method, Object... args) throws Exception {
        // Returns the object the activity registered under this name with addJavascriptInterface.
        Object bridge = shadowOf(webView).getJavascriptInterface(name);
        // Every declared method whose name matches is invoked with the same arguments, so an
        // overload with a different signature would make invoke throw. setAccessible lets
        // non-public methods be reached.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        // Lets work that the bridge posted to other threads finish before the caller checks its
        // effects.
        AppStart.settle(2);
    }

    static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.mWebView)).getLastLoadedUrl();
    }

    static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives an empty string once the latest dialog is no longer showing, so a stale dialog's
        // text never counts.
        return dialog.isShowing() ? String.join(" ", AppStart.texts(dialog.getWindow().getDecorView(), new ArrayList<String>())) : "";
    }

    @Test
    public void pageLoadsForTheUserAndItsButtonsOpenRulesWindmillPrizesAndBindPhone() throws Exception {
        BrowseSteps.logIn();
        Activity sign = openSignIn();
        // For a signed-in user, the id 7 sits between the base address and "&ver=" plus the
        // version name.
        assertEquals(Comm.signhtml + "7&ver=" + Global.getVersionName(), loadedUrl(sign));

        // The popup call fetches the rules from scoreRule.do with code sign_daily and shows the
        // reply's text in a dialog.
        callPage(sign, R.id.mWebView, "jsf", "popup", "#ff5d31", "Sign-in rules", "", "OK", "Close");
        assertEquals("sign_daily", AppStart.sent(server, "/score/scoreRule.do").get(0).params.get("code"));
        assertTrue(dialogTexts().contains("Sign in once a day to earn 1 windmill leaf."));

        callPage(sign, R.id.mWebView, "jsf", "openMyWindmillPage");
        assertEquals(WindMillH5Activity.class.getName(), AppStart.nextStarted().getComponent().getClassName());

        // The string arguments are parsed, so prize id "15" arrives as an int extra. The prize
        // screen starts for a result so the page can react when the user comes back.
        callPage(sign, R.id.mWebView, "jsf", "openConvertPage", "15", "2");
        Intent prize = shadowOf(sign).getNextStartedActivityForResult().intent;
        assertEquals(ExchangePrizesActivity.class.getName(), prize.getComponent().getClassName());
        assertEquals(15, prize.getIntExtra("PRIZE_ID", -1));
        assertEquals(ExchangePrizesActivity.EXCHAGE, prize.getIntExtra("EXCHAGE_OR_CERTIFICATE", -1));
        assertEquals(ExchangePrizesActivity.PHYSICAL_REWARD, prize.getIntExtra("PHYSICAL_OR_VIRTUAL", -1));
        assertEquals(1, prize.getIntExtra("IS_NEED_WINDMILL", -1));
        // back from the prize, the page is loaded again to refresh its prizes
        ((WebView) sign.findViewById(R.id.mWebView)).loadUrl("about:blank");
        // Even a cancelled result reloads the page.
        shadowOf(sign).receiveResult(prize, Activity.RESULT_CANCELED, null);
        assertEquals(Comm.signhtml + "7&ver=" + Global.getVersionName(), loadedUrl(sign));

        callPage(sign, R.id.mWebView, "jsf", "openBindPhonePage");
        assertEquals(BindPhoneActivity.class.getName(), AppStart.nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutAnAccountThePageAsksForLoginAndReloadsForTheUserAfterIt() throws Exception {
        Activity sign = openSignIn();
        // Without an account, nothing comes between the base address and "&ver=".
        assertEquals(Comm.signhtml + "&ver=" + Global.getVersionName(), loadedUrl(sign));

        callPage(sign, R.id.mWebView, "jsf", "openLoginPage");
        assertEquals(NewLoginActivity.class.getName(), AppStart.nextStarted().getComponent().getClassName());

        // Signing in while the page is open reloads it with the user's id, without restarting the
        // activity.
        BrowseSteps.logIn();
        AppStart.settle(1);
        assertEquals(Comm.signhtml + "7&ver=" + Global.getVersionName(), loadedUrl(sign));
    }

    @Test
    public void shareOpensThePlatformsAndReportsWhetherTheShareWentOut() throws Exception {
        Activity sign = openSignIn();
        sign.onOptionsItemSelected(new RoboMenuItem(R.id.shareButton));
        AppStart.settle(1);
        // The share item opens a popup sheet that lists the platforms. The first sheet's view is
        // kept and clicked again after the second tap.
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppStart.texts(sheet, new ArrayList<String>()).containsAll(Arrays.asList("WeChat", "WeChat Moments", "Weibo")));

        BrowseSteps.click(sheet.findViewById(R.id.wechatButton));
        // With no WeChat account set, the share reports failure; once setAccount supplies one, the
        // same button reports success.
        assertEquals(sign.getString(R.string.details_share_fail), BrowseSteps.toast());

        ShareSDK.setAccount(Wechat.NAME, "wx-7", "Ann", null);
        sign.onOptionsItemSelected(new RoboMenuItem(R.id.shareButton));
        AppStart.settle(1);
        BrowseSteps.click(sheet.findViewById(R.id.wechatButton));
        assertEquals(sign.getString(R.string.details_share_success), BrowseSteps.toast());
    }
}
