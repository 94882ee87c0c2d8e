/*
 * Shares a creator's page to WeChat through the share panel and checks the points request that
 * follows. Without a WeChat account set in ShareSDK, the share fails: a failure toast appears and
 * no gainScore request is sent. After setAccount, the same share sends exactly one gainScore
 * request naming the page and the user, and the toast reports the points. Teardown logs the user
 * out and clears the WeChat account, since that account is set through a static call and would
 * outlive the test.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import api.ApiStandIn;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Where a share earns points (a creator's page, PGCDetailActivity): the share asks for them and says how many;
 * a failed share says so and asks for none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PGCDetailShareTest {

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        TestUser.logOut();
        ShareSDK.setAccount(Wechat.NAME, null, null, null);
        server.stop();
    }

    /**
     * Opens the share panel from the options menu, checks that it is the latest popup and is
     * showing, then taps its WeChat button.
     */
    private static void shareToWechat(Activity page) {
        page.onOptionsItemSelected(new RoboMenuItem(R.id.shareButton));
        AppStart.settle(1);
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        panel.getContentView().findViewById(R.id.wechatButton).performClick();
        AppStart.settle(2);
    }

    @Test
    public void aShareOfACreatorsPageEarnsPoints() {
        TestUser.logIn();
        // The info reply supplies the author name that later becomes the title of the points
        // request.
        server.answerOnce("/daydaycook/server/personal/info.do", "{\"code\":\"200\",\"data\":{\"authorId\":\"42\","
                + "\"authorName\":\"Chef Lin\",\"authorSummary\":\"Home cooking, simply.\",\"authorAttentionCount\":\"12\"}}");
        // as "my follows" opens a creator's page
        Activity page = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), PGCDetailActivity.class).putExtra("userId", 42));

        // no WeChat app on the device: the share fails
        shareToWechat(page);
        assertEquals(page.getString(R.string.details_share_fail), AppStart.toast());
        assertTrue(AppStart.sent(server, "/score/gainScore.do").isEmpty());

        // Setting a WeChat account is what lets the second share succeed.
        ShareSDK.setAccount(Wechat.NAME, "wx-42", "Ann", null);
        shareToWechat(page);
        List<ApiStandIn.Request> score = AppStart.sent(server, "/score/gainScore.do");
        // One successful share sends one request, even though the failed share came first on the
        // same page.
        assertEquals(1, score.size());
        assertEquals("share_PGCprofile", score.get(0).params.get("scoreCode"));
        assertEquals("42", score.get(0).params.get("objId"));
        assertEquals("Chef Lin", score.get(0).params.get("title"));
        // uid is the logged-in user's id, not the creator's 42.
        assertEquals("7100", score.get(0).params.get("uid"));
        assertEquals("分享成功\n获得风车叶+5", AppStart.toast());
    }
}
