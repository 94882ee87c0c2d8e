/*
 * Drives the points mall activity and its gift detail page under Robolectric against a local API
 * server that is started before each test and stopped after it. openMall starts the mall with a
 * count extra, and mallPage takes the page's WebView out of its container. The tests call the
 * page's "wind" JavaScript interface through SignH5ActivityTest helpers, then check the requests
 * sent, the URLs loaded, the intents started, and the toasts and dialogs shown. The last test
 * makes that call from a separate thread and settles the UI before it looks for the dialog.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import api.ApiStandIn;

/**
 * The windmill points mall (an H5 page calling the app's "wind" interface, see
 * stubs/api/data/daydaycook/page/h5/windmill/) and its gift detail page with the exchange dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WindMillH5ActivityTest {

    /**
     * Records every request the app sends; a new one is created in setUp and stopped in tearDown.
     */
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the static current account so a login in one test does not carry into the next.
        Global.currentAccountModel = null;
    }

    /** The points mall as the me tab's windmill row starts it, with the count it shows. */
    static Activity openMall() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WindMillH5Activity.class);
        // The caller's count is 3, but the screen later shows 120, so the displayed total does not
        // come from this extra.
        intent.putExtra("windMillCount", 3);
        return AppStart.open(intent);
    }

    static WebView mallPage(Activity mall) {
        // The WebView has no id of its own and is taken as the first child of webviewLayout;
        // adding a view in front of it would break this lookup.
        return (WebView) ((ViewGroup) mall.findViewById(R.id.webviewLayout)).getChildAt(0);
    }

    @Test
    public void mallShowsTheUsersLeavesAndItsPageOpensGiftsExchangesAndRecords() throws Exception {
        BrowseSteps.logIn();
        Activity mall = openMall();
        // The score request carries the logged-in user's id, 7, and the same id comes just before
        // the version parameter in the loaded mall URL.
        assertEquals("7", AppStart.sent(server, "/user/userScore.do").get(0).params.get("uid"));
        assertEquals("剩余120枚风车叶", ((TextView) mall.findViewById(R.id.fcyTxt)).getText().toString());
        // Built as Comm.windmill + uid + "&ver=" + version name, so uid 7 gives Comm.windmill
        // followed by "7&ver=" and the version.
        assertEquals(Comm.windmill + "7&ver=" + Global.getVersionName(), shadowOf(mallPage(mall)).getLastLoadedUrl());

        // The info icon requests the score rules with code lesson_state and shows them in a
        // dialog; it is dismissed so later dialog checks see only their own dialog.
        BrowseSteps.click(mall.findViewById(R.id.InfoImg));
        assertEquals("lesson_state", AppStart.sent(server, "/score/scoreRule.do").get(0).params.get("code"));
        assertTrue(SignH5ActivityTest.dialogTexts().contains("风车叶获取方式"));
        ShadowDialog.getLatestDialog().dismiss();

        // linkDetails with prize 5 starts the generated WindMillLoadUrlActivity_ with a URL built
        // from the uid, the prize id, the version and isNeedWindmill=1.
        SignH5ActivityTest.callPage(mallPage(mall), "wind", "linkDetails", "5");
        Intent details = AppStart.nextStarted();
        assertEquals(WindMillLoadUrlActivity_.class.getName(), details.getComponent().getClassName());
        assertEquals(Comm.windmilldetails + "7&prizeId=5&ver=" + Global.getVersionName() + "&isNeedWindmill=1",
                details.getStringExtra(WindMillLoadUrlActivity.URL));

        // linkConverDtl takes a prize id and a kind flag; a flag of "1" becomes VIRTUAL_REWARD in
        // the PHYSICAL_OR_VIRTUAL extra.
        SignH5ActivityTest.callPage(mallPage(mall), "wind", "linkConverDtl", "5", "1");
        Intent prize = AppStart.nextStarted();
        assertEquals(ExchangePrizesActivity.class.getName(), prize.getComponent().getClassName());
        assertEquals(5, prize.getIntExtra("PRIZE_ID", -1));
        assertEquals(ExchangePrizesActivity.VIRTUAL_REWARD, prize.getIntExtra("PHYSICAL_OR_VIRTUAL", -1));

        // With "0", linkToast shows the toast asserted on the next line.
        SignH5ActivityTest.callPage(mallPage(mall), "wind", "linkToast", "0");
        assertEquals("风车叶不足", BrowseSteps.toast());

        BrowseSteps.click(mall.findViewById(R.id.exchangerecord));
        assertEquals(ExchangeRecordActivity.class.getName(), AppStart.nextStarted().getComponent().getClassName());
    }

    @Test
    public void giftPageExchangeShowsTheCodeAndClosingItRefreshesTheMall() throws Exception {
        BrowseSteps.logIn();
        Activity mall = openMall();
        SignH5ActivityTest.callPage(mallPage(mall), "wind", "linkDetails", "5");
        // The gift page is opened from the start the mall has just made, so it runs with the URL
        // that linkDetails built.
        Activity gift = AppStart.follow(mall);
        assertEquals("礼品详情", ((TextView) gift.findViewById(R.id.mTitle)).getText().toString());
        String giftUrl = Comm.windmilldetails + "7&prizeId=5&ver=" + Global.getVersionName() + "&isNeedWindmill=1";
        assertEquals(giftUrl, SignH5ActivityTest.loadedUrl(gift));

        // linkConfirmConversion takes a code and a status: an empty code with -1 gives the
        // sold-out toast, a code with 1 gives a dialog showing that code, and an empty code with 0
        // gives the voucher message further down.
        SignH5ActivityTest.callPage(gift, R.id.mWebView, "wind", "linkConfirmConversion", "", "-1");
        assertEquals("哎呀！礼物已经被抢完了~", BrowseSteps.toast());

        SignH5ActivityTest.callPage(gift, R.id.mWebView, "wind", "linkConfirmConversion", "CARD-2041", "1");
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(SignH5ActivityTest.dialogTexts().contains("CARD-2041"));
        // The count is taken before closing so the check below proves that closing sends exactly
        // one more score request.
        int scoreRequests = AppStart.sent(server, "/user/userScore.do").size();
        BrowseSteps.click(code.findViewById(R.id.closeButton));
        // Closing the code dialog finishes the gift page and makes the mall fetch the score again
        // and reload its page, this time without the version parameter.
        assertTrue(gift.isFinishing());
        assertEquals(scoreRequests + 1, AppStart.sent(server, "/user/userScore.do").size());
        assertEquals(Comm.windmill + "7", shadowOf(mallPage(mall)).getLastLoadedUrl());

        // A separate gift page is opened directly so the voucher path is checked apart from the
        // page that just finished.
        Activity other = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), WindMillLoadUrlActivity_.class)
                .putExtra(WindMillLoadUrlActivity.URL, giftUrl));
        SignH5ActivityTest.callPage(other, R.id.mWebView, "wind", "linkConfirmConversion", "", "0");
        assertTrue(SignH5ActivityTest.dialogTexts().contains("Exchanged. Find your prize in My vouchers"));
        // linkVoucher with id 77 starts another load-url page for Comm.windmillvoucher + "77" and
        // passes a title extra.
        SignH5ActivityTest.callPage(other, R.id.mWebView, "wind", "linkVoucher", "77");
        Intent voucher = AppStart.nextStarted();
        assertEquals(Comm.windmillvoucher + "77", voucher.getStringExtra(WindMillLoadUrlActivity.URL));
        assertEquals("兑换凭证", voucher.getStringExtra(WindMillLoadUrlActivity.TITLE));
    }
    @Test
    public void aConversionCalledOnTheBridgeThreadShowsItsDialog() throws Exception {
        BrowseSteps.logIn();
        Activity gift = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), WindMillLoadUrlActivity_.class)
                .putExtra(WindMillLoadUrlActivity.URL, Comm.windmilldetails + "7&prizeId=5"));
        // The object registered as "wind" is taken from the WebView's shadow, and its method is
        // looked up by name and by its two String parameters, so the call goes to the bridge
        // directly and not through a loaded page.
        Object bridge = shadowOf((WebView) gift.findViewById(R.id.mWebView)).getJavascriptInterface("wind");
        Method convert = bridge.getClass().getDeclaredMethod("linkConfirmConversion", String.class, String.class);
        convert.setAccessible(true);
        // a web view calls the page's interface on its own thread, not the UI thread
        Thread page = new Thread(() -> {
            try {
                convert.invoke(bridge, "CARD-2041", "1");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        page.start();
        // join only waits for the call to return; anything the call hands to the UI thread runs
        // when settle lets the main looper work.
        page.join();
        AppStart.settle(2);
        assertTrue(SignH5ActivityTest.dialogTexts().contains("CARD-2041"));
    }
}
