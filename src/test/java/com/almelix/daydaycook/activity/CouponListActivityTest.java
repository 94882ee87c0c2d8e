/*
 * Drives CouponListActivity under Robolectric the way an order page opens it: with a chosen
 * coupon, an amount of 223 and coupon use turned on. It runs against the ApiStandIn server, which
 * records each request. setUp starts that server and logs in before any test opens the screen, and
 * tearDown clears the static account and stops the server. One test follows the rules button to
 * its page, then switches coupon use off and leaves through the toolbar, checking the result
 * handed back. The other empties the coupon list and checks the unchecked switch, the toast and
 * the empty view.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.*;
import static com.almelix.daydaycook.ShopHelp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.CouponModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import api.ApiStandIn;

/** The coupons of an order: the rules page, not using one, none that fits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CouponListActivityTest {

    /**
     * Started anew in each setUp and stopped in tearDown, so recorded requests and one-time
     * answers never carry from one test to the next.
     */
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        login();
    }

    @After
    public void tearDown() {
        // Global.currentAccountModel is static and outlives the activity, so it is nulled here;
        // otherwise the next test would start with this test's account.
        Global.currentAccountModel = null;
        server.stop();
    }

    /** As the order page opens it, with its coupon and amount. */
    private Activity openCoupons() throws Exception {
        CouponModel chosen = new CouponModel();
        chosen.id = "91";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponListActivity.class);
        intent.putExtra("coupon", chosen);
        // Passed as a float, so it reaches the coupon list request as the text "223.0".
        intent.putExtra("amount", 223f);
        intent.putExtra("isUseCoupon", true);
        intent.putExtra("isOrder", true);
        Activity coupons = open(intent);
        show(coupons);
        return coupons;
    }

    @Test
    public void rulesPageAndNotUsingACoupon() throws Exception {
        Activity coupons = openCoupons();
        // Compared through the map's string form, so both the key order and the float text must
        // match exactly for this line to pass.
        assertEquals("{amount=223.0, password=secret, username=cook@example.com}",
                last(server, "/ecom/appserver/coupon/list").params.toString());
        assertEquals("{prizeTypeId=1}", last(server, "/daydaycook/server/sign/signPrize/queryByTypeId.do").params.toString());

        // Drains any launch already recorded, so the call after the click returns the screen
        // started by the rules button.
        nextStarted();
        coupons.findViewById(R.id.instructionbutton).performClick();
        settle(1);
        Intent rules = nextStarted();
        assertEquals("LoadUrl2Activity_", target(rules));
        Activity page = open(rules);
        show(page);
        assertTrue(texts(page.getWindow().getDecorView(), new ArrayList<>()).contains("使用说明"));

        // switched off, then back: the order is told not to use one
        SwitchCompat use = coupons.findViewById(R.id.switchCompat);
        use.performClick();
        settle(1);
        assertEquals("不使用", use.getText().toString());
        back(coupons, R.id.toolbar);
        settle(1);
        assertTrue(coupons.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(coupons).getResultCode());
        // The default of true makes this fail both when the extra is missing and when it is true.
        assertFalse(shadowOf(coupons).getResultIntent().getBooleanExtra("isUseCoupon", true));
    }

    @Test
    public void noCouponFitsTheOrder() throws Exception {
        // Must be set before openCoupons, because the list is requested while the screen opens.
        server.answerOnce("/ecom/appserver/coupon/list", "{\"code\":\"200\",\"data\":[]}");
        Activity coupons = openCoupons();
        SwitchCompat use = coupons.findViewById(R.id.switchCompat);
        assertFalse(use.isChecked());
        // Sends a raw down touch at (1, 1) to the switch instead of a click; with an empty list,
        // the toast and empty view below are the expected outcome.
        use.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("不符合条件", toast());
        assertEquals(android.view.View.VISIBLE, coupons.findViewById(R.id.nothingLayout).getVisibility());
    }
}
