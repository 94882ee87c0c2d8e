/*
 * Exercises ExchangePrizesActivity when reached from the points mall web page and when opened
 * directly. The first test logs in, opens the mall, makes its page call the prize link, follows
 * into the prize page and confirms, then checks the exchange request, the done dialog, the mall's
 * score refresh and where the go button leads. The second checks a refused exchange, the guard
 * against quick repeat taps, and a start with no extras. Each test gets its own server; tearDown
 * stops it and clears the shared account.
 */
package com.almelix.daydaycook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import api.ApiStandIn;

/** Exchanging windmill leaves for a prize from the points mall (the address part is the shop's). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ExchangePrizesFromMallTest {

    /**
     * Given without the server prefix; the second test prepends it when registering a one-off
     * answer.
     */
    static final String EXCHANGE = "/sign/signUserVoucher/voucher.do";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        Global.currentAccountModel = null;
    }

    @Test
    public void exchangingAVirtualPrizeShowsItRefreshesTheMallAndGoesShopping() throws Exception {
        BrowseSteps.logIn();
        Activity mall = WindMillH5ActivityTest.openMall();
        // The page's "wind"/"linkConverDtl" call with prize 5 makes the mall start the prize page,
        // which follow then opens.
        SignH5ActivityTest.callPage(WindMillH5ActivityTest.mallPage(mall), "wind", "linkConverDtl", "5", "1");
        Activity prize = AppStart.follow(mall);
        assertEquals("礼品兑换", ((TextView) prize.findViewById(R.id.toolbar_title)).getText().toString());
        TextView agree = (TextView) prize.findViewById(R.id.agreeButton);
        assertEquals("确认兑换", agree.getText().toString());

        // Score requests counted before confirming, so the check after the dialog sees exactly one
        // more.
        int scoreRequests = AppStart.sent(server, "/user/userScore.do").size();
        BrowseSteps.click(agree);
        Map<String, String> sent = AppStart.sent(server, EXCHANGE).get(0).params;
        assertEquals("7", sent.get("uid"));
        assertEquals("5", sent.get("prizeId"));
        // This prize goes out with an empty address.
        assertEquals("", sent.get("address"));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(SignH5ActivityTest.dialogTexts().contains("Ceramic tea set"));
        // the mall counts the leaves again
        assertEquals(scoreRequests + 1, AppStart.sent(server, "/user/userScore.do").size());

        BrowseSteps.click(done.findViewById(R.id.goButton));
        assertEquals(TabActivity_.class.getName(), AppStart.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRefusedExchangeShowsTheReasonAndATapTooSoonIsIgnored() throws Exception {
        BrowseSteps.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangePrizesActivity.class);
        intent.putExtra("PRIZE_ID", 6);
        intent.putExtra("EXCHAGE_OR_CERTIFICATE", 1);
        intent.putExtra("IS_NEED_WINDMILL", 1);
        intent.putExtra("PHYSICAL_OR_VIRTUAL", 100);
        Activity prize = AppStart.open(intent);
        TextView agree = (TextView) prize.findViewById(R.id.agreeButton);

        // A code 300 reply refuses the exchange, and its msg is shown as the toast.
        server.answerOnce("/daydaycook/server" + EXCHANGE, "{\"code\":\"300\",\"msg\":\"风车叶不足\"}");
        BrowseSteps.click(agree);
        assertEquals("风车叶不足", BrowseSteps.toast());
        // A second tap straight away is dropped, so only one request exists; the real sleep waits
        // MIN_CLICK_DELAY_TIME plus 100 ms so the third tap is sent.
        BrowseSteps.click(agree);
        assertEquals(1, AppStart.sent(server, EXCHANGE).size());
        Thread.sleep(ExchangePrizesActivity.MIN_CLICK_DELAY_TIME + 100);
        BrowseSteps.click(agree);
        assertEquals(2, AppStart.sent(server, EXCHANGE).size());

        // Opened with no extras, the page finishes at once and shows an error toast.
        Activity wrong = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), ExchangePrizesActivity.class));
        assertTrue(wrong.isFinishing());
        assertEquals("参数错误", BrowseSteps.toast());
    }
}
