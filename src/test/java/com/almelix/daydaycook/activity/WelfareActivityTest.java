/*
 * Checks the rewards screen, WelfareActivity, under Robolectric: its voucher and prize list, the
 * rules page from the menu, a prize's detail page, and redeeming codes. setUp logs in before every
 * test, and the requests carry uid 7 from that account. Screens started from rewards are read with
 * nextStarted and then opened by hand with open. redeem waits out the screen's tap throttle before
 * each code.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.*;
import static com.almelix.daydaycook.ShopHelp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import api.ApiStandIn;

/** Rewards: my vouchers and prizes, the rules, redeem a code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class WelfareActivityTest {

    /**
     * Both endpoints are matched by last on their full path.
     */
    private static final String BY_CODE = "/daydaycook/server/sign/signUserVoucher/voucherByCode.do";
    private static final String LIST = "/daydaycook/server/sign/signUserVoucher/userVoucherList.do";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        login();
    }

    @After
    public void tearDown() {
        Global.currentAccountModel = null;
        server.stop();
    }

    /** As the user page's rewards entry opens it. */
    private Activity openRewards() throws Exception {
        Activity rewards = open(new Intent(RuntimeEnvironment.getApplication(), WelfareActivity.class));
        show(rewards);
        return rewards;
    }

    /**
     * Each call costs 1.6 s of real time. The final settle lets the reply, and any screen it
     * starts, arrive before the caller checks.
     */
    private static void redeem(Activity rewards, String code) throws InterruptedException {
        ((EditText) rewards.findViewById(R.id.exchangeCode)).setText(code);
        // the screen drops taps closer than 1.5 s apart
        Thread.sleep(1600);
        rewards.findViewById(R.id.exchange).performClick();
        settle();
    }

    @Test
    public void vouchersRulesAndAPrize() throws Exception {
        Activity rewards = openRewards();
        assertEquals("{currentPage=1, pageSize=10, uid=7}",
                last(server, "/daydaycook/server/sign/signUserVoucher/userVoucherList.do").params.toString());
        // Texts are gathered from the whole list, so both used and unused vouchers and the
        // validity range must appear.
        List<String> shown = texts(rewards.findViewById(R.id.pullToRefreshListView), new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(List.of("10 off orders over 50", "未使用", "5 off any order", "已使用")));
        assertTrue(shown.toString(), shown.contains("2030/01/01至2030/12/31"));
        // The list's adapter counts two entries beyond the rewards, so subtracting them leaves
        // three rewards.
        assertEquals(3, ((ListView) rewards.findViewById(android.R.id.list)).getAdapter().getCount() - 2);

        // the rules
        nextStarted();
        shadowOf(rewards).clickMenuItem(R.id.instruction);
        settle(1);
        Intent rules = nextStarted();
        assertEquals("LoadUrl2Activity_", target(rules));
        assertTrue(rules.getStringExtra("string").contains("One voucher per order."));

        // the prize: where it was sent
        ListView list = rewards.findViewById(R.id.pullToRefreshListView).findViewById(android.R.id.list);
        // The prize sits at position 3, and selecting it brings the row into view so its texts can
        // be read.
        list.setSelection(3);
        settle(1);
        assertTrue(texts(list, new ArrayList<>()).containsAll(List.of("Bamboo cutting board", "已发货", "快递单号：EX987654321")));
        // A null view is enough for the click. The prize id 23 and the value 110 travel as extras.
        list.performItemClick(null, 3, 3);
        Intent prize = nextStarted();
        assertEquals("ExchangePrizesActivity", target(prize));
        assertEquals(23, prize.getIntExtra("PRIZE_ID", 0));
        assertEquals(110, prize.getIntExtra("PHYSICAL_OR_VIRTUAL", 0));
        // The prize page is opened from its intent, asks for voucher detail 23, and shows the
        // delivery address.
        Activity sent = open(prize);
        show(sent);
        assertEquals("{id=23}", last(server, "/daydaycook/server/sign/signUserVoucher/voucherDetail.do").params.toString());
        assertEquals("Beijing/Beijing/Chaoyang 88 Park Street", text(sent, R.id.addressTv));
    }

    @Test
    public void redeemACode() throws Exception {
        Activity rewards = openRewards();
        // Drains what was started on opening, so the null check after the wrong code is
        // meaningful.
        nextStarted();

        // nothing typed
        rewards.findViewById(R.id.exchange).performClick();
        settle(1);
        assertEquals("请输入兑换码", toast());
        // An empty code is stopped on the device: a toast appears and no request is sent.
        assertNull(last(server, BY_CODE));

        // a wrong code: the server's message
        server.answerOnce(BY_CODE, "{\"code\":\"500\",\"msg\":\"This code is not valid\"}");
        redeem(rewards, "NOPE");
        assertEquals("{code=NOPE, uid=7}", last(server, BY_CODE).params.toString());
        assertEquals("This code is not valid", toast());
        // A refused code starts no screen.
        assertNull(nextStarted());

        // a prize code, after a pull for the next page: claimed on the prize page, the list reloads from its start
        PullToRefreshListView list = rewards.findViewById(R.id.pullToRefreshListView);
        // Selecting the last row and pulling up loads page 2, so the reload after the prize can be
        // seen to start over.
        list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
        BrowseSteps.pullUp(list);
        assertEquals("{currentPage=2, pageSize=10, uid=7}", last(server, LIST).params.toString());
        redeem(rewards, "TEA2030");
        Intent prize = nextStarted();
        assertEquals("ExchangePrizesActivity", target(prize));
        assertEquals(31, prize.getIntExtra("PRIZE_ID", 0));
        // A redeemed code reaches the prize page with an exchange flag of 1 and the code itself.
        assertEquals(1, prize.getIntExtra("EXCHAGE_OR_CERTIFICATE", 0));
        assertEquals("TEA2030", prize.getStringExtra("CODE"));
        // After the prize code the list reloads from page 1, not page 3.
        assertEquals("{currentPage=1, pageSize=10, uid=7}", last(server, LIST).params.toString());
    }
}
