/*
 * Checks the shareable web page in the two ways it is opened. From the follows screen, it loads
 * the recruitment link with id, language and uid added. Its share panel then toasts a failure, a
 * success or nothing, depending on ShareSDK's account and cancel hooks. The copy button puts the
 * page link with isShare=1 on the clipboard. Opened from a coupon notice, it copies a link built
 * from the coupon's prizeId, and its script call opens the shop tab; without a link extra it
 * closes. tearDown resets both hooks and logs out.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import api.ApiStandIn;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * The shareable page (LoadUrl3Activity_): the creators' recruitment page from "my follows", its share
 * panel with the share stand-in's three answers, and a coupon notice's page with its own share link
 * and its script call that opens the shop tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LoadUrl3ActivityTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        TestUser.logOut();
        ShareSDK.setAccount(Wechat.NAME, null, null, null);
        ShareSDK.setCancelling(Wechat.NAME, false);
        server.stop();
    }

    /** Opens the share panel from the menu and taps one of its platforms. */
    private static PopupWindow share(Activity page, int platform) {
        page.onOptionsItemSelected(new RoboMenuItem(R.id.shareButton));
        AppStart.settle(1);
        // The panel is the application's latest popup, and it must be showing before a platform is
        // tapped.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        panel.getContentView().findViewById(platform).performClick();
        AppStart.settle(1);
        return panel;
    }

    @Test
    public void recruitmentPageFromMyFollowsSharesThroughThePanel() {
        TestUser.logIn();
        // The recommend list answer gives the single recruitment item that the follows screen
        // opens.
        server.answerOnce("/daydaycook/server/activity/recommendList.do", "{\"code\":\"200\",\"data\":[{\"id\":9,"
                + "\"name\":\"Become a creator\",\"typeCode\":\"activity_zhaomu\",\"linkUrl\":\"http://h5.stand-in.example/pgc/recruit.html?from=app\","
                + "\"imageUrl\":\"http://img.stand-in.example/pgc/recruit.png\"}]}");
        Activity follows = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), UserAttentionActivity.class));
        Activity page = MeTab.tap(follows, R.id.pgcRecruitLayout);

        ApiStandIn.Request asked = AppStart.sent(server, "/activity/recommendList.do").get(0);
        assertEquals("activity_zhaomu", asked.params.get("type"));
        assertEquals(LoadUrl3Activity_.class, page.getClass());
        assertEquals("Become a creator", ((TextView) page.findViewById(R.id.mTitle)).getText().toString());
        String url = shadowOf(LoadUrlActivityTest.web(page)).getLastLoadedUrl();
        // The page appends id=9 and a languageId to the link's own query; only the start of the
        // URL is checked, not the language value.
        assertTrue(url, url.startsWith("http://h5.stand-in.example/pgc/recruit.html?from=app&id=9&languageId="));
        // The logged-in TestUser's uid, 7100, comes last.
        assertTrue(url, url.endsWith("&uid=7100"));

        // no WeChat app on the device: the share fails
        PopupWindow panel = share(page, R.id.wechatButton);
        // The panel closes after a platform is tapped, whatever the outcome.
        assertFalse(panel.isShowing());
        assertEquals(page.getString(R.string.details_share_fail), AppStart.toast());

        // With an account set the share goes through.
        ShareSDK.setAccount(Wechat.NAME, "wx-9", "Ann", null);
        share(page, R.id.wechatButton);
        assertEquals(page.getString(R.string.details_share_success), AppStart.toast());

        // the user backs out of WeChat: nothing to say
        ShareSDK.setCancelling(Wechat.NAME, true);
        // Comparing the toast count before and after shows that the cancelled share toasts nothing
        // new.
        int toasts = ShadowToast.shownToastCount();
        share(page, R.id.wechatButton);
        assertEquals(toasts, ShadowToast.shownToastCount());

        share(page, R.id.copyButton);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying gives the loaded link with &isShare=1 appended.
        assertEquals(url + "&isShare=1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void couponNoticePageSharesTheCouponLinkAndOpensTheShopTab() throws Exception {
        Activity tabs = MeTab.open();
        // Clears the intents the tab screen started while opening, so nextStarted later returns
        // what the page itself started.
        while (AppStart.nextStarted() != null) {
            // what the tabs started themselves
        }
        // as the message centre's notices (SystemNotifyFragment) open a coupon page
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), LoadUrl3Activity_.class)
                .putExtra("PGC_RECUIT_URL", "http://h5.stand-in.example/news/coupon.html?prizeId=12")
                .putExtra("TITLE", "Vouchers for you").putExtra("IS_COUPON_SHARE", true);
        Activity page = AppStart.open(notice);

        share(page, R.id.copyButton);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // For a coupon notice the copied link is built from Comm.ip and the prizeId 12 in the
        // notice's URL, not from the loaded link.
        assertEquals(Comm.ip + "page/h5/sign/coupon_share.html?isShare=1&prizeId=12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(page.getString(R.string.details_url_copy_prompt), AppStart.toast());

        LoadUrlActivityTest.js(page, "activity", "linkCouponList");
        // The script call starts TabActivity_, and the tab screen that is already open switches to
        // tab 2.
        assertEquals(TabActivity_.class.getName(), AppStart.nextStarted().getComponent().getClassName());
        assertEquals(2, ((TabHost) tabs.findViewById(android.R.id.tabhost)).getCurrentTab());

        // a notice without a link: the page closes
        Activity empty = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), LoadUrl3Activity_.class).putExtra("TITLE", "Empty"));
        assertTrue(empty.isFinishing());
    }
}
