/*
 * Tests claiming a physical prize redeemed by code on ExchangePrizesActivity, opened with the
 * intent the rewards page would build. Before each test the server starts and a user is logged in;
 * after it the shared account in Global is cleared and the server stopped. One test picks another
 * address from the address list, submits, and follows the done dialog on to the voucher; the other
 * empties the address list and checks the claim is stopped before any request.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.*;
import static com.almelix.daydaycook.ShopHelp.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import api.ApiStandIn;

/** A prize redeemed by code, claimed to a delivery address. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ExchangePrizesActivityTest {

    /**
     * Full path of the claim request; last(server, CLAIM) is null until the claim has been sent.
     */
    private static final String CLAIM = "/daydaycook/server/sign/signUserVoucher/voucher.do";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        login();
    }

    @After
    public void tearDown() {
        // Resets the account held in Global so it does not carry into the next test.
        Global.currentAccountModel = null;
        server.stop();
    }

    /** The prize page as the rewards page opens it for a redeemed prize code. */
    private Activity openClaim() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangePrizesActivity.class);
        // The claim request later echoes PRIZE_ID as prizeId and CODE as code;
        // EXCHAGE_OR_CERTIFICATE is 1 here and 0 on the voucher page the done dialog starts.
        intent.putExtra("PRIZE_ID", 31);
        intent.putExtra("PHYSICAL_OR_VIRTUAL", 110);
        intent.putExtra("EXCHAGE_OR_CERTIFICATE", 1);
        intent.putExtra("CODE", "TEA2030");
        Activity claim = open(intent);
        show(claim);
        return claim;
    }

    @Test
    public void claimAPrizeToAnotherAddress() throws Exception {
        Activity claim = openClaim();
        assertEquals("礼品兑换", text(claim, R.id.toolbar_title));
        // Before any choice the page shows the default address's contact.
        assertEquals("Wang Tao", text(claim, R.id.addressNameTv));

        // another address from the address book
        nextStarted();
        claim.findViewById(R.id.addressSelectLayout).performClick();
        settle(1);
        // The nextStarted() call just above drained whatever was started while the page opened, so
        // this is the activity the tap started.
        Intent pick = nextStarted();
        assertEquals("AddressListActivity", target(pick));
        Activity addresses = open(pick);
        ListView rows = addresses.findViewById(android.R.id.list);
        // Row 2 of the address list is chosen; deliver hands the list's result back, and the claim
        // page then shows that entry's contact.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        settle(1);
        deliver(claim, addresses);
        assertEquals("Lin Mei", text(claim, R.id.addressNameTv));

        claim.findViewById(R.id.agreeButton).performClick();
        settle();
        // The whole params map is compared as text, so any added, missing or changed field fails
        // here; the address is the chosen entry's region parts joined by slashes, then a space and
        // the street.
        assertEquals("{address=Shanghai/Shanghai/Xuhui 12 Garden Road, flat 3, code=TEA2030, contact=Lin Mei, "
                + "mobile=13800000001, prizeId=31, uid=7, wxName=}", last(server, CLAIM).params.toString());
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertTrue(texts(done.getWindow().getDecorView(), new ArrayList<>()).contains("Ceramic tea set"));

        // on to the prize's voucher, which shows where it goes
        done.findViewById(R.id.goButton).performClick();
        settle(1);
        Intent voucher = nextStarted();
        // The go button restarts ExchangePrizesActivity in voucher mode, EXCHAGE_OR_CERTIFICATE 0,
        // and finishes the claim page.
        assertEquals("ExchangePrizesActivity", target(voucher));
        assertEquals(0, voucher.getIntExtra("EXCHAGE_OR_CERTIFICATE", -1));
        assertTrue(claim.isFinishing());
    }

    @Test
    public void claimNeedsAnAddress() throws Exception {
        // An empty address list leaves the add-address row visible, and confirming only shows a
        // toast with no claim request.
        server.answerOnce("/ecom/appserver/member/receiver/list", "{\"code\":\"200\",\"data\":[]}");
        Activity claim = openClaim();
        assertEquals(View.VISIBLE, claim.findViewById(R.id.addressAddLayout).getVisibility());
        claim.findViewById(R.id.agreeButton).performClick();
        settle(1);
        assertEquals("请先填写收货地址", toast());
        assertNull(last(server, CLAIM));
    }
}
