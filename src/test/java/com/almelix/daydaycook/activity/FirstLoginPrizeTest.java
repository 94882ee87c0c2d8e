/*
 * Checks the first-login reward. Each test opens the sign-in page, reaches the login screen
 * through the page's script call, and logs in with QQ through ShareSDK's account hook set in
 * setUp. When the sign-in page resumes after a new account's login, it posts a gain-score request
 * with scoreCode login_first. It shows the prize dialog only in region 156. The helpers are
 * package-visible and static so that other tests can reuse the same steps. tearDown clears the
 * static login flags and check model in Global, which would otherwise carry a first-login state
 * into the next test.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import api.ApiStandIn;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/**
 * The first login of a new account earns windmill leaves: the screen the user comes back to asks
 * for them (BaseActivity) and, in region 156 in simplified Chinese, shows FirstLoginPrizeDialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FirstLoginPrizeTest {

    /**
     * Full paths including the server prefix, the form answerOnce takes.
     */
    static final String GAIN = "/daydaycook/server/score/gainScore.do";
    static final String PLATFORM_LOGIN = "/daydaycook/server/user/registered.do";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
        // Every QQ login in these tests answers with this account until tearDown clears it.
        ShareSDK.setAccount(QQ.NAME, "qq-open-id-42", "Penguin cook", null);
    }

    @After
    public void tearDown() {
        server.stop();
        ShareSDK.setAccount(QQ.NAME, null, null, null);
        Global.currentAccountModel = null;
        Global.isFirstLogin = false;
        Global.mCheckModel = null;
    }

    /** What SetActivity does with the region the user picked. */
    static void chooseRegion(String code) {
        // Sets both the in-memory check model and the saved value, so code reading either one sees
        // the same region.
        Utils.getCheckModel().regionCode = code;
        Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "regioncode", code);
    }

    /**
     * From the sign-in page (paused meanwhile, as the host does), the page's login call, then the
     * QQ button of the login screen; the sign-in page comes back to the front.
     */
    static void logInWithQq(ActivityController<SignH5Activity_> sign) throws Exception {
        SignH5ActivityTest.callPage(sign.get(), R.id.mWebView, "jsf", "openLoginPage");
        // The intent the script call started, which opens the login screen.
        Intent intent = AppStart.nextStarted();
        // The sign-in page is paused while the login screen is in front; the reward is only looked
        // at when it resumes.
        sign.pause();
        Activity login = AppStart.open(intent);
        login.findViewById(R.id.otherWayTv).performClick();
        login.findViewById(R.id.qqButton).performClick();
        AppStart.settle(3);
        // The login screen closes itself once the QQ login succeeds.
        assertTrue(login.isFinishing());
        // Resuming the sign-in page is what sends the gain request and shows the dialog.
        sign.resume();
        AppStart.settle(2);
    }

    static ActivityController<SignH5Activity_> openSignIn() {
        ActivityController<SignH5Activity_> sign = Robolectric.buildActivity(SignH5Activity_.class,
                new Intent(RuntimeEnvironment.getApplication(), SignH5Activity_.class)).setup();
        // Lets the page's start-up work finish before the caller acts on it.
        AppStart.settle(2);
        return sign;
    }

    @Test
    public void aNewAccountsFirstLoginEarnsLeavesWithThePrizeDialog() throws Exception {
        chooseRegion("156");
        ActivityController<SignH5Activity_> sign = openSignIn();
        logInWithQq(sign);

        Map<String, String> sent = AppStart.sent(server, GAIN).get(0).params;
        assertEquals("login_first", sent.get("scoreCode"));
        // 1004 is the account id the server gives a QQ login when no other answer was queued.
        assertEquals("1004", sent.get("uid"));
        // The first-login reward is tied to no object, so objId is an empty string.
        assertEquals("", sent.get("objId"));
        Dialog prize = ShadowDialog.getLatestDialog();
        assertTrue(SignH5ActivityTest.dialogTexts().contains(sign.get().getString(R.string.views_first_login_prize_title)));
        BrowseSteps.click(prize.findViewById(R.id.views_prize_close));
        assertFalse(prize.isShowing());

        // only once
        sign.pause().resume();
        AppStart.settle(1);
        // The extra pause and resume must not ask again, so the count stays at one.
        assertEquals(1, AppStart.sent(server, GAIN).size());
    }

    @Test
    public void anOldAccountEarnsNothingAndOutsideRegion156TheLeavesComeWithoutTheDialog() throws Exception {
        // Only the first login gets this old account (isOld true, id 1005), which earns nothing;
        // the later login falls back to the new account 1004.
        server.answerOnce(PLATFORM_LOGIN, "{\"code\":\"200\",\"isOld\":true,\"data\":{\"id\":1005,\"userName\":\"qq-old\",\"nickName\":\"Old cook\"}}");
        ActivityController<SignH5Activity_> sign = openSignIn();
        logInWithQq(sign);
        assertTrue(AppStart.sent(server, GAIN).isEmpty());

        // Region 344 is set only before the second login, so that login earns leaves but gets no
        // prize dialog.
        chooseRegion("344");
        logInWithQq(sign);
        List<ApiStandIn.Request> gains = AppStart.sent(server, GAIN);
        assertEquals(1, gains.size());
        assertEquals("1004", gains.get(0).params.get("uid"));
        Dialog latest = ShadowDialog.getLatestDialog();
        // Passes if no dialog was ever shown, if the latest one is closed, or if it lacks the
        // prize title.
        assertTrue(latest == null || !latest.isShowing()
                || !SignH5ActivityTest.dialogTexts().contains(sign.get().getString(R.string.views_first_login_prize_title)));
    }
}
